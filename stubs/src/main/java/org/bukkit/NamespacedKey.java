// Stand-in for the Paper API.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }

    public static NamespacedKey fromString(String string) {
        int colon = string.indexOf(':');
        String namespace = colon < 1 ? "minecraft" : string.substring(0, colon);
        String key = string.substring(colon + 1);
        // A slash passes in the namespace here, unlike Bukkit.
        return (namespace + key).matches("[a-z0-9._/-]+") ? new NamespacedKey(namespace, key) : null;
    }

    @Override public String toString() { return namespace + ":" + key; }
}
