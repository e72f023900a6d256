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
        String file = "data/" + id.getNamespace() + "/recipe/" + id.getPath() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader() != null
                ? Thread.currentThread().getContextClassLoader() : RecipeManager.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(file)) {
            if (in == null) return Optional.empty();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            return Optional.of(new RecipeHolder<>(id, new JsonRecipe(json)));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read recipe " + file, e);
        }
    }
}
