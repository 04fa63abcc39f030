// Stand-in for the host (not the real Minecraft/Forge/Brigadier): only what the mod calls; see README.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

/** Typed values with defaults and ranges over a night-config (TOML) config. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<Level> levelComments;
    private CommentedConfig config;

    /** A commented section (push after comment). */
    private record Level(List<String> path, String comment) {
    }

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<Level> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
    }

    /** Uses config from now on: missing or invalid values are replaced (a file config is then saved) and caches cleared. */
    public void setConfig(CommentedConfig config) {
        this.config = config;
        boolean changed = false;
        for (Level level : levelComments) {
            changed |= comment(config, level.path, level.comment);
        }
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            Object fixed = v.correct(raw);
            if (!Objects.equals(raw, fixed)) {
                config.set(v.path, fixed);
                changed = true;
            }
            changed |= comment(config, v.path, v.comment);
            v.cached = null;
        }
        if (changed && config instanceof FileConfig file) {
            file.save();
        }
    }

    private static boolean comment(CommentedConfig config, List<String> path, String text) {
        if (text == null || text.equals(config.getComment(path))) {
            return false;
        }
        config.setComment(path, text);
        return true;
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<Level> levelComments = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String path) {
            current.addAll(Arrays.asList(path.split("\\.")));
            if (comment != null) {
                levelComments.add(new Level(List.copyOf(current), comment));
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            return add(new ConfigValue<>(path(path), defaultValue));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max));
        }

        private List<String> path(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(Arrays.asList(path.split("\\.")));
            return full;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), List.copyOf(levelComments));
            values.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        String comment;
        ForgeConfigSpec spec;
        T cached;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /** The value from the loaded config (already corrected), or the default before any config is loaded. */
        @Override
        public T get() {
            // Before build() has given this value a spec, this stub returns the default, whereas
            // Forge's ConfigValue.get fails a null check on the spec.
            if (spec == null || spec.config == null) {
                return defaultValue;
            }
            if (cached == null) {
                cached = convert(spec.config.get(path));
            }
            return cached;
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        /** The value to keep for raw: raw itself when valid, else a valid one. */
        Object correct(Object raw) {
            return defaultValue.getClass().isInstance(raw) ? raw : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        /** Out-of-range numbers are clamped; anything else becomes the default. */
        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) {
                return defaultValue;
            }
            return (int) Math.max(min, Math.min(max, ((Number) raw).longValue()));
        }
    }
}
