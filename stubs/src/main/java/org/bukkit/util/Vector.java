// Stand-in for the Paper API.
package org.bukkit.util;

public record Vector(double getX, double getY, double getZ) {}
