// Stand-in for the Paper API.
package org.bukkit;

import java.util.*;

public enum Material {
    AIR, STONE, SHORT_GRASS, WATER, DIAMOND_SHOVEL;

    public boolean isSolid() { return this == STONE; }

    public static Material matchMaterial(String name) {
        // Unlike Bukkit, spaces aren't made underscores.
        String wanted = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "");
        return Arrays.stream(values()).filter(m -> m.name().equals(wanted)).findFirst().orElse(null);
    }
}
