/*
 * Serves as the NeoForge entry point; NeoForge constructs this @Mod class, which runs the shared
 * init.
 */
package net.valrenex.smoothf5.neoforge;

import net.valrenex.smoothf5.SmoothF5Mod;
import net.neoforged.fml.common.Mod;

@Mod(SmoothF5Mod.MOD_ID)
public final class SmoothF5ModNeoForge {
    public SmoothF5ModNeoForge() {
        SmoothF5Mod.init();
    }
}
