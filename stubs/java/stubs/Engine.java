package stubs;

/**
 * Control surface of the engine stand-in (stubs/softphone.c): sets what a registrar, a call's peer
 * or the device would answer, and reads state that the app's own API doesn't show. Test code only.
 */
public class Engine {
	public native static void setRegistrationState(String accountId, String state);
	/** A null balance removes it. */
	public native static void setBalance(String accountId, String balance);
	public native static void setCallState(String callId, String state);
	public native static String getNumber(String callId);
	public native static boolean isHeld(String callId);
	public native static void joinGroup(String callId, String otherCallId);
	public native static void setTransferring(String callId, boolean on);
	public native static void setForwarding(String callId, boolean on);
	public native static void setAvailableAudioRoutes(String routes);
	public native static void setCpuVersion(String cpuVersion);
	/** The handle whose preview plays, null when none. */
	public native static String getPreviewHandle();
	public native static int getSettingsChangedCount();
}
