/*
 * Holds the mod's identifier string and an empty static init method.
 */
package net.valrenex.smoothf5;

public final class ExampleMod {
	public static final String MOD_ID = "moddev_smooth_f5";

	public static void init() {
	}

}
