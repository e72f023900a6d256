// Stand-in for Minecraft: recipes by id, read from data/<ns>/recipe/<path>.json on the class path.
package net.minecraft.world.item.crafting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, Optional<RecipeHolder<?>>> cache = new HashMap<>();

    private record JsonRecipe(JsonObject json) implements Recipe<Object> {}

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return cache.computeIfAbsent(id, RecipeManager::load);
    }

    private static Optional<RecipeHolder<?>> load(ResourceLocation id) {
        JsonObject json = readJson("data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json");
        return json == null ? Optional.empty() : Optional.of(new RecipeHolder<>(id, new JsonRecipe(json)));
    }

    /** Stand-in helper: a JSON file on the class path, or null when there is none (also read for loot tables). */
    public static JsonObject readJson(String file) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : RecipeManager.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(file)) {
            if (in == null) return null;
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
