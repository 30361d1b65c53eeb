// Stand-in for the Paper server: a world of blocks set by its caller; it traces rays and records sounds.
package org.bukkit;

import java.util.*;
import org.bukkit.block.Block;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {
    public record PlayedSound(Location location, Sound sound, float volume, float pitch) {}

    public final List<PlayedSound> sounds = new ArrayList<>();
    private final Map<List<Integer>, Material> types = new HashMap<>();

    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Material getType(int x, int y, int z) { return types.getOrDefault(List.of(x, y, z), Material.AIR); }
    public void setType(int x, int y, int z, Material type) { types.put(List.of(x, y, z), type); }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(new PlayedSound(location, sound, volume, pitch));
    }

    /**
     * Any cell that is not air counts as a full cube here, unlike the server, which tests block
     * collision shapes; the hit point is where the ray enters that cell.
     */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
                                         FluidCollisionMode fluidCollisionMode, boolean ignorePassableBlocks) {
        double[] from = {start.getX(), start.getY(), start.getZ()};
        double[] dir = {direction.getX(), direction.getY(), direction.getZ()};
        double length = Math.hypot(Math.hypot(dir[0], dir[1]), dir[2]);
        int[] cell = new int[3];
        for (int i = 0; i < 3; i++) {
            dir[i] /= length;
            cell[i] = (int) Math.floor(from[i]);
        }
        for (double t = 0; t <= maxDistance; ) {
            Block block = getBlockAt(cell[0], cell[1], cell[2]);
            if (block.isLiquid() ? fluidCollisionMode != FluidCollisionMode.NEVER
                    : block.getType() != Material.AIR && !(ignorePassableBlocks && block.isPassable())) {
                return new RayTraceResult(new Vector(from[0] + dir[0] * t, from[1] + dir[1] * t, from[2] + dir[2] * t), block);
            }
            int axis = 0;
            t = Double.POSITIVE_INFINITY;
            for (int i = 0; i < 3; i++) {
                double face = ((dir[i] > 0 ? cell[i] + 1 : cell[i]) - from[i]) / dir[i];
                if (dir[i] != 0 && face < t) {
                    t = face;
                    axis = i;
                }
            }
            cell[axis] += dir[axis] > 0 ? 1 : -1;
        }
        return null;
    }
}
