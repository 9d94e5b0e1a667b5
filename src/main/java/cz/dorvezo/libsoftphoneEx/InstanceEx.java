package cz.dorvezo.libsoftphoneEx;

import cz.dorvezo.libsoftphone.Balance;

/**
 * Native access to the engine's accounts.
 */
public class InstanceEx {
	public static class Registration {
		public native static String getDefaultAccountId();
		public native static int getAccountCount();
		/** The account's XML, as new Account(String) reads it. */
		public native static String getAccount(int index);
		public native static String getAccountId(int index);
		public native static void unregisterAll();
		/** Null when the engine has no balance for the account. */
		public native static Balance.Record getBalance(String accountId);
	}
}
