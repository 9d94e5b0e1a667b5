/*
 * Declares two nested types, Statistics and PayloadNumbers, both with no members.
 */
package cz.dorvezo.libsoftphone;

public class Call {
	public static class Statistics {
	}

	public static class PayloadNumbers {
	}
}
