/*
 * Most look-ups here are native calls into the loaded engine library; in Calls, getCallState and
 * hold instead forward to Instance.Calls.
 */
package cz.dorvezo.libsoftphone;

/**
 * Look-ups of the engine's registrations, network and calls, which the engine keeps in groups.
 */
public class Softphone {
	public native static RegistrationState getRegistrationState(String accountId);
	public native static boolean isNetwork();
	public native static String getLibraryType();

	public static class Calls {
		public native static int getNonTerminalCallCount();
		/**
		 * Calls are reached in two steps: getGroup(i), for i below getGroupCount(), gives a group
		 * id, then getCallFromGroup(groupId, j), for j below getGroupSize(groupId), gives a call
		 * id.
		 */
		public native static int getGroupCount();
		public native static String getGroup(int index);
		public native static int getGroupSize(String groupId);
		public native static String getCallFromGroup(String groupId, int index);
		public native static String getGroupIdForCall(String callId);
		public native static boolean isTransferring(String callId);
		public native static boolean isForwarding(String callId);
		public native static void cancelTransfer(String callId);

		public static CallState getCallState(String callId) {
			return Instance.Calls.getCallState(callId);
		}

		public static boolean hold(String callId, boolean doHold) {
			return Instance.Calls.hold(callId, doHold);
		}
	}
}
