// Stand-in for the Paper API.
package org.bukkit.block;

import org.bukkit.*;

public record Block(World getWorld, int getX, int getY, int getZ) {
    public Material getType() { return getWorld.getType(getX, getY, getZ); }
    public boolean isPassable() { return !getType().isSolid(); }
    /**
     * Unlike Bukkit, lava is not liquid here.
     */
    public boolean isLiquid() { return getType() == Material.WATER; }
}
