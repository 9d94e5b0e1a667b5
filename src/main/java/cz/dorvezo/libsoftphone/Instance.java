package cz.dorvezo.libsoftphone;

import android.content.Context;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.sound.BluetoothSCO;
import cz.dorvezo.sound.VoiceUnit;
import cz.dorvezo.util.CpuFeatures;

import java.util.List;

/**
 * Java entry points into the native softphone library. The static block below loads that library
 * the first time this class is initialised.
 */
public class Instance
{
	/**
	 * Null until init(Context) runs.
	 */
	public static Context context;
	
	public static class System
	{
		public static native String getCpuVersion();
		public native static void savePersistentData();
		public static native void applicationDidEnterBackground();
		public static native void applicationDidBecomeActive();
		public static native void applicationWillResignActive();
		public static native void applicationWillEnterForeground();
		public static native boolean applicationIsInBackground();
		public static native boolean applicationIsActive();
	}

	public static class Log
	{
		public static native String getLog();
		public static native void clearLog();
	}

    public static class Settings
    {
        public native static void clearChanges();
        public native static String getOptionValue(String key);
        public native static void setOptionValue(String key,String value);
        public native static void triggerSettingsChanged();
        public native static void setUserAgent(String userAgent);
    }

	public static class Ringtones
	{
		public native static void registerGeneratedRingtone(int resId, String extension, String title, int param1, int param2);
		/** "default" until a default is set. */
		public native static String getDefaultHandle();
		public native static void setDefaultHandle(String handle);
		/** Sets the ringtone registered for this raw resource as the default. */
		public native static void setDefaultHandle(int resId);
		public native static void save();
		public native static void getRingtoneHandles(List<String> handles);
		public native static String getRingtoneTitle(String handle);
		public native static void playRingtonePreview(String handle);
		public native static void stopRingtonePreview();
	}

    public static class DNS
    {
        public native static long querySRV(String domain);
        public native static boolean cancelQuery(final long queryId);
    }
	
	private static native void init();
	/**
	 * The context and the Java helpers are set up before native init(). The Bluetooth SCO receiver
	 * is only registered on Froyo or later.
	 */
	public static void init(Context ctxt) {
		context = ctxt;
		AndroidUtil.init(context);
		VoiceUnit.init(context);
		init();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
            BluetoothSCO.Receiver.init(context);
	}

	public static native void setObserver(Observer observer);

	public static native String getUniqueId();
	
	public static native String getModel();
	public static native String getAndroidId();
	public static native String getApplicationId();
	public static native String getIMEI();
	public static native String getSerial();
	
	// Loads the native library, preferring the NEON build when the CPU supports it
	static {
		String library;
		try {
			// Reads the static String field Settings.library by reflection.
			library = (String)(Class.forName("cz.dorvezo.settings.Settings").getField("library").get(null));
		} catch (Exception e) {
			library = "softphone";
			AndroidUtil.log("Library", "Cannot load library name from Settings, falling back to \"libsoftphone\"");
			// Only checked reflection failures fall back to "softphone". Runtime errors are logged
			// and rethrown, for example a non-String field (ClassCastException) or an instance
			// field read with null (NullPointerException).
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
		}
		UnsatisfiedLinkError e = null;
        int features = CpuFeatures.getCpuFeatures();
        // The NEON bit in the CPU features selects the "-neon" variant first. Example: library
        // "softphone" tries libsoftphone-neon.so before libsoftphone.so.
        if((features & CpuFeatures.NEON) != 0) {
                try {
						AndroidUtil.log("Library", "Loading Softphone for Neon...");
						java.lang.System.loadLibrary(library + "-neon");
                        e = null;
                } catch (UnsatisfiedLinkError ee) {
                        e = ee;
						AndroidUtil.log("Library", "Failed to load Softphone for Neon, trying fallback\n.. " + e);
                }
        }
		// The plain library is loaded when the NEON variant failed or was never tried.
		if(e != null || (features & CpuFeatures.NEON) == 0)
		{
            try
            {
				AndroidUtil.log("Library", "Loading Softphone library...");
                java.lang.System.loadLibrary(library);
                e = null;
            }catch (UnsatisfiedLinkError ee) { e = ee; }
		}
		if (e != null)
		{
			AndroidUtil.log("Library", "Loading failed, do you have the correct one?\n.. " + e);
			// Throwing here fails class initialisation. Every later use of Instance then throws
			// NoClassDefFoundError instead of retrying the load.
			throw e;
		}
		else
		{
			AndroidUtil.log("Library", "Loaded");
		}
    }

	public static class Audio
	{
		/**
		 * Route names as plain strings.
		 */
		public static final String RECEIVER = "Receiver";
		public static final String SPEAKER = "Speaker";
        public static final String BLUETOOTHSCO = "BluetoothSCO";
		
		public native static boolean isMute();
		public native static void setMute(boolean mute);
        public native static boolean isDeviceMuted();

		public native static void dtmfOn(byte digit,boolean usingSipInfo);
		public native static void dtmfOff();

        public native static String getAvailableAudioRoutes();
        public native static AudioRoute getAudioRoute();
        public native static void setAudioRoute(AudioRoute route);
	}

	public static class Calls
	{
		//======================
		//= Call Control
		//======================

		/*
		 * Use this function to place calls. Returns the callId identifying
		 * this call.
		 */
		public native static String call(String number);	

		/*
		 * Use this function to answer an incoming call. The function returns true,
		 * if the call could be accepted, false otherwise.
		 */
		public native static boolean answerIncomingCall(String callId);
        public native static boolean notifyIncomingRinging(String callId);

		/*
		 * Use this function to reject an incoming call.
		 * The function reports if the rejection was successful.
		 */
		public native static boolean rejectIncomingCall(String callId);

		/*
		 * Use this function to disconnect a running call.
		 */
		public native static boolean close(String callId);

		//======================
		//= DTMF digits
		//======================
		public native static void clearDTMFDigits(String callId);
		public native static String getDTMFDigits(String callId);
		
		//======================
		//= Call State
		//======================
		public native static CallRate.Record getCallRate(String callId);
		public native static ResponseStatusLine getInviteResponseStatusLine(String callId);

		/*
		 * Use this function to get a copy of the current CallState of call.
		 */
		public native static CallState getCallState(String callId);

		/*
		 * Use this function to get a copy of the contact data known to this
		 * call.
		 */
		public native static Contact getContact(String callId);

		/*
		 * Puts the call on hold or takes it off hold.
		 */
		public native static boolean hold(String callId,boolean doHold); 
		
		//======================
		//= Microphone
		//======================
		public native static void startSimulatedMicrophone(int driverFrequencyToSwitchOn);
		public native static boolean isSimulatedMicrophone();
        public native static void stopSimulatedMicrophone();

		
		public native static boolean ignoreIncomingCall(String callId);

        public native static Call.Statistics getStatistics(String callId);

        public native static Call.PayloadNumbers getPayloadNumbers(String callId);
        public native static String getCodecString(String callId);

		public native static HoldStates getHoldStates(String callId);



        /*
         * Returns information about NAT traversal status.
         */
        public native static NatTraversalStatus getNatTraversalStatus(String callId);


        /*
         * Use this function to check if the callId is a valid call.
         */
        public native static boolean isValidCallId(String callId);

        public native static String findSipHeader(String callId, String headerName);


		public native static String readIncomingCall();
	}
	
	public static class Registration
	{
		public native static boolean updateAccount(String registrationName, boolean reregister);
		
		public native static RegistrationState getRegistrationState();

		public native static void unregister();
		
		public native static void networkParametersChanged(Network networkParams);
		
		public native static void includeNonStandardSipHeader(String registrationName, String headerName, String headerValue, String headerParam);
		public native static void excludeNonStandardSipHeader(String registrationName, String headerName, String headerValue);
		
		/*	Use this function to access the balance information. */
		public native static Balance.Record getBalance();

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
