// Stand-in for Forge's ForgeConfigSpec: typed values with defaults and comments, read from a TOML file with
// night-config. A missing, ill-typed or out-of-range value takes its default, and the file is written back.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> v : values) v.set(config.get(v.path));
            for (ConfigValue<?> v : values) config.set(v.path, v.get());
            comments.forEach(config::setComment);
            config.save();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        private final Supplier<T> defaultSupplier;
        private final Predicate<Object> validator;
        /**
         * Stays null until load, so get() falls back to the default, where Forge's get() throws if
         * the config is not loaded yet.
         */
        private T value;

        ConfigValue(List<String> path, Supplier<T> defaultSupplier, Predicate<Object> validator) {
            this.path = path;
            this.defaultSupplier = defaultSupplier;
            this.validator = validator;
        }

        @SuppressWarnings("unchecked")
        void set(Object loaded) { value = validator.test(loaded) ? (T) loaded : defaultSupplier.get(); }

        /** The loaded value; the default before the file is loaded. */
        public T get() { return value != null ? value : defaultSupplier.get(); }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) { super(path, () -> defaultValue, o -> o instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, () -> defaultValue, o -> o instanceof Integer i && i >= min && i <= max);
        }
    }

    public static class Builder {
        private final List<String> group = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = " " + String.join("\n ", lines);
            return this;
        }

        public Builder push(String name) {
            group.add(name);
            note(List.copyOf(group));
            return this;
        }

        public Builder pop() {
            group.remove(group.size() - 1);
            return this;
        }

        private List<String> note(List<String> path) {
            if (comment != null) comments.put(path, comment);
            comment = null;
            return path;
        }

        /**
         * A dotted name stays one key here, where Forge splits it on dots into nested keys.
         */
        private List<String> path(String name) {
            List<String> p = new ArrayList<>(group);
            p.add(name);
            return note(p);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), () -> defaultValue, o -> defaultValue.getClass().isInstance(o)));
        }

        public BooleanValue define(String name, boolean defaultValue) { return add(new BooleanValue(path(name), defaultValue)); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            if (comment != null) comment += "\n Range: " + min + " ~ " + max;
            return add(new IntValue(path(name), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> name, Supplier<List<? extends T>> defaultSupplier,
                                                                       Predicate<Object> elementValidator) {
            List<String> p = new ArrayList<>(group);
            p.addAll(name);
            return add(new ConfigValue<>(note(p), defaultSupplier, o -> o instanceof List<?> l && l.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values, comments); }
    }
}
