package cz.dorvezo.libsoftphone;

public enum CallState {
	Trying, Ringing, Established, Busy, Closed, Error;

	/** Busy, Closed and Error end a call. */
	public static boolean isTerminal(CallState state) {
		return state == Busy || state == Closed || state == Error;
	}
}
