// Stand-in for the Paper API: a player placed by its caller; it records what it is sent.
package org.bukkit.entity;

import java.util.*;
import net.kyori.adventure.text.Component;
import org.bukkit.*;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.*;
import org.bukkit.util.Vector;

public class Player implements Entity, CommandSender {
    public final List<Component> messages = new ArrayList<>();
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private Location location;
    private Vector velocity;
    private boolean sneaking;

    public Player(Location location) { this.location = location; }

    public UUID getUniqueId() { return uniqueId; }
    public PlayerInventory getInventory() { return inventory; }
    /**
     * Returns the live location, so setYaw or setPitch on it turns the player; Bukkit returns a
     * new copy on each call.
     */
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    /**
     * Unchanged by sneaking, unlike on the server.
     */
    public double getEyeHeight() { return 1.62; }
    public double getHeight() { return 1.8; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public Collection<PotionEffect> getActivePotionEffects() { return effects.values(); }
    @Override public void sendMessage(Component message) { messages.add(message); }

    public Location getEyeLocation() {
        return new Location(getWorld(), location.getX(), location.getY() + getEyeHeight(), location.getZ(),
                location.getYaw(), location.getPitch());
    }

    public Block getTargetBlockExact(int maxDistance, FluidCollisionMode fluidCollisionMode) {
        Location eye = getEyeLocation();
        var hit = getWorld().rayTraceBlocks(eye, eye.getDirection(), maxDistance, fluidCollisionMode, false);
        return hit == null ? null : hit.getHitBlock();
    }

    /**
     * Moves the player at once and always succeeds; the server first fires a cancellable
     * PlayerTeleportEvent.
     */
    public boolean teleport(Location destination, PlayerTeleportEvent.TeleportCause cause) {
        location = destination;
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }
}
