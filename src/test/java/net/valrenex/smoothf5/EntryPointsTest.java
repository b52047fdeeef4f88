/*
 * Checks that creating each loader entry point loads config/smooth_f5.json into SmoothF5Config and
 * writes the file back with every entry, and that PlatformMethods reports the NeoForge target. The
 * file path is relative to the working directory, and the config fields are static and persist
 * between tests, so each test first writes its own partial JSON.
 */
package net.valrenex.smoothf5;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import architectury_inject_smooth_f5_common_0b248ebaebe54b108ff96eb018132e0d_206fee81bfafe393810e5b729027a269b1d6d158c535e759ef34cb9a29bb6ecesmooth_f5common140devjar.PlatformMethods;
import net.valrenex.smoothf5.config.FollowSpace;
import net.valrenex.smoothf5.config.SmoothF5Config;
import net.valrenex.smoothf5.config.SmoothingMode;
import net.valrenex.smoothf5.fabric.ExampleModFabric;
import net.valrenex.smoothf5.fabric.SmoothF5Client;
import net.valrenex.smoothf5.neoforge.SmoothF5ModNeoForge;
import org.junit.jupiter.api.Test;

class EntryPointsTest {
    private static final Path CONFIG = Path.of("config", "smooth_f5.json");

    /**
     * The whole file is replaced, so only the keys in json override fields; init keeps the current
     * values for the rest.
     */
    private static void saveConfig(String json) throws Exception {
        Files.createDirectories(CONFIG.getParent());
        Files.writeString(CONFIG, json);
    }

    @Test
    void fabricEntryPointsRegisterTheConfig() throws Exception {
        saveConfig("{\"smoothingMode\": \"MOVEMENT\"}");
        new ExampleModFabric().onInitialize();
        assertEquals(SmoothingMode.MOVEMENT, SmoothF5Config.smoothingMode);

        // smoothingMode is absent here, so it keeps MOVEMENT from the previous load, while
        // followSpace changes only if the client entry point reads the file again.
        saveConfig("{\"followSpace\": \"WORLD\"}");
        new SmoothF5Client().onInitializeClient();
        assertEquals(FollowSpace.WORLD, SmoothF5Config.followSpace);
        // transitionDurationMs was not in the saved file, so finding it shows that the rewrite
        // adds entries the input lacked.
        assertTrue(Files.readString(CONFIG).contains("\"transitionDurationMs\": 300"));
    }

    @Test
    void neoForgeModClassRegistersTheConfig() throws Exception {
        saveConfig("{\"maxLagDistance\": 3.5}");
        new SmoothF5ModNeoForge();
        assertEquals(3.5F, SmoothF5Config.maxLagDistance);
        assertTrue(Files.readString(CONFIG).contains("\"smoothingMode\""));
    }

    @Test
    void platformIsNeoForge() {
        assertEquals("neoforge", PlatformMethods.getCurrentTarget());
    }
}
