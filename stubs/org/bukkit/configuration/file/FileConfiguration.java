// Stand-in for the Bukkit API's configuration: the top-level keys of a YAML file and their values.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public abstract class FileConfiguration {
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String path, Object value) {
        if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public Object get(String path) {
        return values.get(path);
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(values.get(path));
    }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    // The stored list itself, so that the caller may change it and set it back.
    public List<?> getList(String path, List<?> def) {
        Object value = values.get(path);
        return value instanceof List ? (List<?>) value : def;
    }

    public Location getLocation(String path) {
        Object value = values.get(path);
        if (value instanceof Map) {
            return Location.deserialize((Map<?, ?>) value);
        }
        return value instanceof Location ? (Location) value : null;
    }

    public abstract void save(File file) throws IOException;
}
