/*
 * Lists the six states that an account's registration can be in.
 */
package cz.dorvezo.libsoftphone;

public enum RegistrationState {
	None, Registering, Registered, Unregistering, NotRegistered, Error
}
