/*
 * Fabric client entry point that hands all client startup work to the shared mod initializer.
 */
package net.valrenex.smoothf5.fabric;

import net.valrenex.smoothf5.SmoothF5Mod;
import net.fabricmc.api.ClientModInitializer;

public final class SmoothF5Client implements ClientModInitializer {
    public static final String MOD_ID = "exampleuser_smooth_f5";

    @Override
    public void onInitializeClient() {
        // Fabric invokes this during client startup.
        SmoothF5Mod.init();
    }
}
