// Stand-in for the Paper API.
package org.bukkit.potion;

import org.bukkit.*;

public interface PotionEffectType extends Keyed {
    PotionEffectType SPEED = () -> NamespacedKey.minecraft("speed");
}
