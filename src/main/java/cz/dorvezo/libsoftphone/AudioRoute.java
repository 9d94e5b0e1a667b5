/*
 * Lists three routes for call audio: receiver, speaker, or Bluetooth SCO.
 */
package cz.dorvezo.libsoftphone;

public enum AudioRoute {
	Receiver, Speaker, BluetoothSCO
}
