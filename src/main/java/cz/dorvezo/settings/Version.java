/*
 * Holds one build-wide integer version constant for other code to read.
 */
package cz.dorvezo.settings;

public class Version {
	public final static int version = 72195;
}
