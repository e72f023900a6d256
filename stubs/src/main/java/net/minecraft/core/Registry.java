// Stand-in for Minecraft: an id <-> value registry (optionally defaulted), with tags from data files.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultId;
    private final Supplier<? extends T> defaultValue;
    private final Map<ResourceLocation, Set<ResourceLocation>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null, null); }
    /** A defaulted registry: unknown ids give {@code defaultValue} (e.g. air), unknown values give {@code defaultId}. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId, Supplier<? extends T> defaultValue) {
        this.key = key; this.defaultId = defaultId; this.defaultValue = defaultValue;
    }

    public static <V, T extends V> T register(Registry<V> registry, String id, T value) { return register(registry, ResourceLocation.parse(id), value); }
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) { registry.add(id, value); return value; }
    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) { return registry.add(id, value); }

    public synchronized Holder.Reference<T> add(ResourceLocation id, T value) {
        Holder.Reference<T> old = byId.get(id);
        // The same value under the same id returns the old entry; Minecraft's registry throws on
        // any duplicate id and is frozen after loading.
        if (old != null && old.value() == value) return old;
        if (old != null) throw new IllegalStateException("Duplicate registration: " + id + " in " + key);
        Holder.Reference<T> ref = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, ref);
        // A value already held under another id is silently remapped; Minecraft throws on a
        // duplicate value.
        byValue.put(value, ref);
        return ref;
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }
    public T get(ResourceLocation id) {
        Holder.Reference<T> r = id == null ? null : byId.get(id);
        return r != null ? r.value() : defaultValue != null ? defaultValue.get() : null;
    }
    public Optional<T> getOptional(ResourceLocation id) { return getHolder(id).map(Holder.Reference::value); }
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) { return Optional.ofNullable(byId.get(id)); }
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r.key().location() : defaultId;
    }
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null ? r : Holder.direct(value);
    }

    /** Stand-in helper: tag membership from data/<ns>/tags/<registry path>/<tag path>.json (values, #tags, {id}). */
    public boolean isInTag(TagKey<T> tag, T value) {
        Holder.Reference<T> r = byValue.get(value);
        return r != null && tagIds(tag.location(), new HashSet<>()).contains(r.key().location());
    }

    private synchronized Set<ResourceLocation> tagIds(ResourceLocation tag, Set<ResourceLocation> visiting) {
        if (tags.containsKey(tag) || !visiting.add(tag)) return tags.getOrDefault(tag, Set.of());
        Set<ResourceLocation> out = new HashSet<>();
        String file = "data/" + tag.getNamespace() + "/tags/" + key.location().getPath() + "/" + tag.getPath() + ".json";
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources(file))) {
                try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    // All matching classpath files are merged and "replace" is ignored; in
                    // Minecraft a replace file drops earlier entries.
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        // Unregistered ids are kept without error, required or not; Minecraft
                        // fails a tag that names a missing required entry.
                        String s = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (s.startsWith("#")) out.addAll(tagIds(ResourceLocation.parse(s.substring(1)), visiting));
                        else out.add(ResourceLocation.parse(s));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read tag " + file, e);
        }
        tags.put(tag, out);
        return out;
    }

    @Override public String toString() { return "Registry[" + key.location() + "]"; }
}
