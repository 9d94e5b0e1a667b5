/*
 * Declares a nested callback interface that has no methods.
 */
package cz.dorvezo.rate;

public class RateCache {
	public interface RateQueryCallcack {
	}
}
