// Stand-in for the Paper API.
package org.bukkit.util;

import org.bukkit.block.Block;

public record RayTraceResult(Vector getHitPosition, Block getHitBlock) {}
