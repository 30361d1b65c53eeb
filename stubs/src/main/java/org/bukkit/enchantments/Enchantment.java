// Stand-in for the Paper API.
package org.bukkit.enchantments;

import org.bukkit.*;

public record Enchantment(NamespacedKey getKey, int getMaxLevel) implements Keyed {
    public static final Enchantment EFFICIENCY = new Enchantment(NamespacedKey.minecraft("efficiency"), 5);
}
