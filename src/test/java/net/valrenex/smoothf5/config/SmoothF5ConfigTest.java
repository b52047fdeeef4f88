/*
 * Checks the config against its file, its conditions and its language file. One test makes
 * SmoothF5Mod.init write defaults to a missing config/smooth_f5.json and then read back a partial
 * file. Another uses reflection to check that each @Condition names an @Entry field and real enum
 * constants. The last checks that en_us.json has a key for the title, each category and every
 * @Entry or @Comment field.
 */
package net.valrenex.smoothf5.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import eu.midnightdust.lib.config.MidnightConfig;
import net.valrenex.smoothf5.SmoothF5Mod;
import org.junit.jupiter.api.Test;

class SmoothF5ConfigTest {
    private static final Path CONFIG = Path.of("config", "smooth_f5.json");

    @Test
    void loadsDefaultsWhenAbsentAndReadsSavedValuesBack() throws Exception {
        // With no file, init has nothing to load and writes out the current field values.
        Files.deleteIfExists(CONFIG);
        SmoothF5Mod.init();
        JsonObject written = JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
        assertEquals("ALWAYS", written.get("smoothingMode").getAsString());
        assertEquals(300, written.get("transitionDurationMs").getAsInt());
        assertEquals(SmoothingMode.ALWAYS, SmoothF5Config.smoothingMode);

        // This file omits followSpace, among other entries, so that field keeps its value.
        Files.writeString(CONFIG, "{\"transitionStyle\": \"EASE_OUT\", \"transitionDurationMs\": 120,"
                + " \"posResponsiveness\": 7.5, \"smoothFrontView\": false}");
        SmoothF5Mod.init();
        assertEquals(TransitionStyle.EASE_OUT, SmoothF5Config.transitionStyle);
        assertEquals(120, SmoothF5Config.transitionDurationMs);
        assertEquals(7.5F, SmoothF5Config.posResponsiveness);
        assertFalse(SmoothF5Config.smoothFrontView);
        assertEquals(FollowSpace.ROTATION_CENTERED, SmoothF5Config.followSpace);
        // The match expects Gson's pretty-printed form, with a space after the colon.
        assertTrue(Files.readString(CONFIG).contains("\"followSpace\": \"ROTATION_CENTERED\""));
    }

    @Test
    void everyConditionNamesARealOptionAndValue() throws Exception {
        // getFields lists only public fields; a field may carry a single @Condition, a @Conditions
        // container or both, so both are collected.
        for (Field field : SmoothF5Config.class.getFields()) {
            List<MidnightConfig.Condition> conditions = new ArrayList<>();
            if (field.isAnnotationPresent(MidnightConfig.Condition.class)) {
                conditions.add(field.getAnnotation(MidnightConfig.Condition.class));
            }
            if (field.isAnnotationPresent(MidnightConfig.Conditions.class)) {
                conditions.addAll(Arrays.asList(field.getAnnotation(MidnightConfig.Conditions.class).value()));
            }
            for (MidnightConfig.Condition condition : conditions) {
                // getField throws if requiredOption names no public field, which fails the test.
                Field option = SmoothF5Config.class.getField(condition.requiredOption());
                assertTrue(option.isAnnotationPresent(MidnightConfig.Entry.class), field.getName());
                // A condition with no required values only checks that its option is an @Entry;
                // any listed value must be a constant of that option's enum type.
                for (String value : condition.requiredValue()) {
                    assertTrue(option.getType().isEnum(), field.getName());
                    assertTrue(Arrays.stream(option.getType().getEnumConstants())
                            .anyMatch(c -> ((Enum<?>) c).name().equals(value)), field.getName() + " " + value);
                }
            }
        }
    }

    @Test
    void langFileLabelsTheScreen() throws Exception {
        JsonObject lang;
        // A missing resource makes the reader throw, which fails the test before any key is
        // checked.
        try (var reader = new InputStreamReader(
                getClass().getResourceAsStream("/assets/smooth_f5/lang/en_us.json"), StandardCharsets.UTF_8)) {
            lang = JsonParser.parseReader(reader).getAsJsonObject();
        }
        // Every key has the form "<MOD_ID>.midnightconfig.<name>", for example the title key
        // "<MOD_ID>.midnightconfig.title".
        String prefix = SmoothF5Mod.MOD_ID + ".midnightconfig.";
        assertTrue(lang.has(prefix + "title"));
        for (String category : List.of(SmoothF5Config.GENERAL, SmoothF5Config.POSITION,
                SmoothF5Config.ROTATION, SmoothF5Config.TRANSITIONS)) {
            assertTrue(lang.has(prefix + "category." + category), category);
        }
        // Only @Entry and @Comment fields need a label; category constants are checked separately
        // above.
        for (Field field : SmoothF5Config.class.getFields()) {
            if (field.isAnnotationPresent(MidnightConfig.Entry.class)
                    || field.isAnnotationPresent(MidnightConfig.Comment.class)) {
                assertTrue(lang.has(prefix + field.getName()), field.getName());
            }
        }
    }
}
