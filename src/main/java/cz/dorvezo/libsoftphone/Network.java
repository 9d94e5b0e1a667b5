/*
 * Lists the two network kinds an engine can use: Wi-Fi and 3G.
 */
package cz.dorvezo.libsoftphone;

public enum Network {
	Wifi, ThreeG
}
