package cz.dorvezo.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU features read from /proc/cpuinfo, in Java because it runs before the native library is loaded.
 */
public class CpuFeatures {
	public static final int NEON = 4;

	/** Returns a mask of the features; NEON (4) when the CPU lists neon, or asimd on 64-bit ARM. */
	public static int getCpuFeatures() {
		int features = 0;
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Features") && (line.contains(" neon") || line.contains(" asimd")))
					features |= NEON;
			}
			reader.close();
		} catch (IOException e) {
		}
		return features;
	}
}
