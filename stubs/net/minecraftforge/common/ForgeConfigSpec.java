// Stand-in for Forge's ForgeConfigSpec (swh's stand-in host): named values with comments, defaults and
// ranges, kept in a TOML file through night-config. Loading writes a missing file with the defaults and
// the comments, and puts a value that is missing, of another type or out of its range back to its
// default. A value reads as its default until its file is loaded; save() writes the file again.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(v -> v.spec = this);
    }

    public void load(Path path) {
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        for (ConfigValue<?> value : values) {
            value.read(file.get(value.path));
            file.setComment(value.path, value.comment);
        }
        save();
    }

    void save() {
        if (file == null) return;
        for (ConfigValue<?> value : values) file.set(value.path, value.get());
        file.save();
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /** Applies to the next value defined. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, takeComment(""), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, takeComment(range(min, max)), defaultValue,
                    v -> v instanceof Integer i && i >= min && i <= max ? i : null));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, takeComment(range(min, max)), defaultValue,
                    v -> v instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }

        private static String range(Object min, Object max) {
            return "\n Range: " + min + " ~ " + max;
        }

        private String takeComment(String suffix) {
            String taken = " " + comment + suffix;
            comment = "";
            return taken;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        final String path;
        final String comment;
        private final T defaultValue;
        /** The value a file holds, or null where it is not a valid one. */
        private final Function<Object, T> check;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(String path, String comment, T defaultValue, Function<Object, T> check) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.check = check;
        }

        public T get() { return value != null ? value : defaultValue; }

        public void set(T value) { this.value = value; }

        /** Writes this value's file. */
        public void save() { spec.save(); }

        void read(Object stored) {
            T checked = check.apply(stored);
            value = checked != null ? checked : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String comment, boolean defaultValue) {
            super(path, comment, defaultValue, v -> v instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, String comment, int defaultValue, Function<Object, Integer> check) {
            super(path, comment, defaultValue, check);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, String comment, double defaultValue, Function<Object, Double> check) {
            super(path, comment, defaultValue, check);
        }
    }
}
