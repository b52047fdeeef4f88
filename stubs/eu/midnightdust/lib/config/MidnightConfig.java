/*
 * Stand-in for the MidnightLib config library (not served here). init loads the @Entry static
 * fields of a config class from config/<modid>.json with Gson (enums by name), keeps the field
 * values for entries the file lacks, and writes the file back with every entry. The annotations
 * carry what the library's config screen reads; no screen is drawn here.
 */
package eu.midnightdust.lib.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class MidnightConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static void init(String modid, Class<? extends MidnightConfig> config) {
        Path file = Path.of("config", modid + ".json");
        try {
            JsonObject saved = Files.exists(file)
                    ? JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                    : new JsonObject();
            JsonObject written = new JsonObject();
            for (Field field : config.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) || !field.isAnnotationPresent(Entry.class)) {
                    continue;
                }
                if (saved.has(field.getName())) {
                    field.set(null, GSON.fromJson(saved.get(field.getName()), field.getGenericType()));
                }
                written.add(field.getName(), GSON.toJsonTree(field.get(null), field.getGenericType()));
            }
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(written));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Entry {
        String category() default "default";

        boolean isSlider() default false;

        double min() default Double.MIN_NORMAL;

        double max() default Double.MAX_VALUE;

        int precision() default 100;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Comment {
        String category() default "default";

        boolean centered() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Condition {
        String requiredOption();

        String[] requiredValue() default {};

        boolean visibleButLocked() default false;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Conditions {
        Condition[] value();
    }
}
