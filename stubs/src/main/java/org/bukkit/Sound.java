// Stand-in for the Paper API.
package org.bukkit;

public interface Sound extends Keyed {
    Sound ENTITY_ENDERMAN_TELEPORT = () -> NamespacedKey.minecraft("entity.enderman.teleport");
    Sound ENTITY_ENDER_DRAGON_HURT = () -> NamespacedKey.minecraft("entity.ender_dragon.hurt");
}
