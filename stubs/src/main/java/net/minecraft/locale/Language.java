// Stand-in for Minecraft: the en_us translation table, from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    /**
     * Built lazily from the class path in this stub, while Minecraft's client swaps in the chosen
     * language through Language.inject.
     */
    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    /** Namespaces are the folders under each class-path "assets" directory (resources are folders in a build). */
    private Language() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            TreeSet<String> namespaces = new TreeSet<>();
            for (URL url : Collections.list(cl.getResources("assets"))) {
                String[] names = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
                if (names != null) Collections.addAll(namespaces, names);
            }
            for (String ns : namespaces) {
                for (URL url : Collections.list(cl.getResources("assets/" + ns + "/lang/en_us.json"))) {
                    try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().entrySet())
                            table.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load translations", e);
        }
    }
}
