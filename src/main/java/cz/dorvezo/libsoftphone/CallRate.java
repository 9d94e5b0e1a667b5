/*
 * Declares a nested Record type, which has no members.
 */
package cz.dorvezo.libsoftphone;

public class CallRate {
	public static class Record {
	}
}
