/*
 * Holds a balance record whose only field is the balance text.
 */
package cz.dorvezo.libsoftphone;

public class Balance {
	public static class Record {
		public String balanceString;
	}
}
