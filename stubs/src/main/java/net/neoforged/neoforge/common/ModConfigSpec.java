// Stand-in for NeoForge: a config spec of typed values with defaults, loaded from a plain TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = Collections.unmodifiableMap(values);
    }

    /** Every value keyed by its dotted path, in definition order. */
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Puts every value back to its default (not loaded). */
    public void reset() {
        values.values().forEach(v -> v.value = null);
        loaded = false;
    }

    /**
     * Reads {@code key = value} lines under {@code [section]} / {@code [section.sub]} headers; values are matched by
     * their full dotted path. A missing file leaves the defaults; an invalid or out-of-range entry keeps its default.
     */
    public void load(Path tomlFile) {
        reset();
        // A missing file is neither created nor filled with defaults here, unlike NeoForge, which
        // writes out the default config file.
        if (Files.isRegularFile(tomlFile)) {
            try {
                load(parse(Files.readAllLines(tomlFile, StandardCharsets.UTF_8)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        loaded = true;
    }

    /** Takes raw values (numbers, booleans, strings, lists) keyed by dotted path. */
    public void load(Map<String, Object> raw) {
        raw.forEach((path, v) -> {
            ConfigValue<?> cv = values.get(path);
            if (cv != null)
                cv.accept(v);
        });
        loaded = true;
    }

    /**
     * Handles only single-line key = value entries and table headers, not the full TOML grammar
     * that NeoForge reads.
     */
    static Map<String, Object> parse(List<String> lines) {
        Map<String, Object> out = new LinkedHashMap<>();
        String section = "";
        for (String line : lines) {
            String l = stripComment(line).trim();
            if (l.isEmpty())
                continue;
            if (l.startsWith("[")) {
                section = l.replaceAll("^\\[+|]+$", "").trim();
                continue;
            }
            int eq = l.indexOf('=');
            if (eq < 0)
                continue;
            String key = unquote(l.substring(0, eq).trim());
            out.put(section.isEmpty() ? key : section + "." + key, parseValue(l.substring(eq + 1).trim()));
        }
        return out;
    }

    private static String stripComment(String line) {
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && (i == 0 || line.charAt(i - 1) != '\\'))
                quoted = !quoted;
            else if (c == '#' && !quoted)
                return line.substring(0, i);
        }
        return line;
    }

    private static String unquote(String s) {
        if (s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'")))
            return s.substring(1, s.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
        return s;
    }

    private static Object parseValue(String s) {
        if (s.startsWith("[") && s.endsWith("]")) {
            List<Object> list = new ArrayList<>();
            String inner = s.substring(1, s.length() - 1).trim();
            if (!inner.isEmpty())
                for (String part : inner.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)"))
                    if (!part.isBlank())
                        list.add(parseValue(part.trim()));
            return list;
        }
        if (s.startsWith("\"") || s.startsWith("'"))
            return unquote(s);
        if (s.equals("true") || s.equals("false"))
            return Boolean.parseBoolean(s);
        String n = s.replace("_", "");
        try {
            return n.matches("[+-]?\\d+") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
        } catch (NumberFormatException e) {
            return s;
        }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final List<String> path = new ArrayList<>();

        /**
         * The comment lines are dropped here, whereas NeoForge stores them with the next value and
         * writes them into the file.
         */
        public Builder comment(String... comment) {
            return this;
        }

        /**
         * The translation key is dropped, unlike NeoForge, which keeps it for the config screen.
         */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            path.addAll(Arrays.asList(name.split("\\.")));
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > path.size())
                throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + path.size() + " exist");
            for (int i = 0; i < count; i++)
                path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            ConfigValue<?> v = value;
            List<String> p = new ArrayList<>(path);
            p.addAll(Arrays.asList(name.split("\\.")));
            v.path = List.copyOf(p);
            if (values.put(String.join(".", p), v) != null)
                throw new IllegalArgumentException("Duplicate config value " + String.join(".", p));
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(name, new BooleanValue(defaultValue));
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(name, new IntValue(def, min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(name, new DoubleValue(def, min, max));
        }

        public ModConfigSpec build() {
            if (!path.isEmpty())
                throw new IllegalStateException("Unbalanced push/pop: " + path);
            return new ModConfigSpec(new LinkedHashMap<>(values));
        }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Function<Object, T> convert;
        List<String> path = List.of();
        T value;

        ConfigValue(T defaultValue, Function<Object, T> convert) {
            this.defaultValue = defaultValue;
            this.convert = convert;
        }

        /** The loaded or set value; the default until then. */
        public T get() {
            return value != null ? value : defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public void set(T value) {
            this.value = value;
        }

        void accept(Object raw) {
            value = raw == null ? null : convert.apply(raw);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def) {
            super(def, o -> o instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max) {
            super(def, o -> o instanceof Number n && n.doubleValue() == n.longValue() && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max) {
            super(def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }
    }
}
