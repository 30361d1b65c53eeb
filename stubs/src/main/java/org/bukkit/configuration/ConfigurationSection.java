// Stand-in for the Paper API.
package org.bukkit.configuration;

import java.util.*;

public record ConfigurationSection(Map<String, Object> values, ConfigurationSection defaults) {

    public Object get(String path) {
        Object value = values.get(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) { return Objects.toString(get(path), null); }
    public int getInt(String path) { return get(path) instanceof Number n ? n.intValue() : 0; }
    public double getDouble(String path) { return get(path) instanceof Number n ? n.doubleValue() : 0; }
    public boolean getBoolean(String path) { return get(path) instanceof Boolean b && b; }
    public Set<String> getKeys(boolean deep) { return values.keySet(); }

    public List<String> getStringList(String path) {
        // Every entry becomes its string form here; Bukkit keeps only strings and primitive
        // wrappers.
        return get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new ConfigurationSection((Map<String, Object>) map, null) : null;
    }
}
