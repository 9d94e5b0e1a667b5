/*
 * Declares a type that has no fields or methods.
 */
package cz.dorvezo.libsoftphone;

public class DNSSRVRecord {
}
