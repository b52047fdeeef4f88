/*
 * Defines the mod identifier constant and an initialization hook with an empty body.
 */
package net.valrenex.smoothf5;

public final class ExampleMod {
    public static final String MOD_ID = "smooth_f5";

    public static void init() {
    }
}
