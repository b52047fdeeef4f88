/*
 * Holds the shared mod id, and init registers SmoothF5Config's static fields with MidnightConfig
 * under that id.
 */
package net.valrenex.smoothf5;

import eu.midnightdust.lib.config.MidnightConfig;

import net.valrenex.smoothf5.config.SmoothF5Config;

public final class SmoothF5Mod {
    public static final String MOD_ID = "smooth_f5";

    public static void init(){
        MidnightConfig.init(MOD_ID, SmoothF5Config.class);
    }
}
