/*
 * Serves as the Fabric loader's mod entry point, forwarding the onInitialize callback directly to
 * SmoothF5Mod.init.
 */
package net.valrenex.smoothf5.fabric;

import net.valrenex.smoothf5.SmoothF5Mod;
import net.fabricmc.api.ModInitializer;

public final class ExampleModFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        SmoothF5Mod.init();
    }
}
