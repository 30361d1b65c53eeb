package dev.mitra88.aspectofthevoid;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.FluidCollisionMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * Handles everything that happens to the player once they're holding (or interacting with, or
 * getting hurt by) the Aspect of the Void.
 *
 * <p>Behaviour is driven by an {@link AotvConfig} read on every event.
 *
 * <ul>
 *   <li><b>Teleport</b> – right-clicking with the Aspect in the main hand teleports forward, or
 *       onto the targeted block while sneaking. Interactions from the off hand are cancelled and
 *       notify the player; swapping the item to the off hand notifies the player.</li>
 *   <li><b>Fixed damage</b> – melee hits from a main-hand Aspect deal the configured amount.</li>
 *   <li><b>Fall negation</b> – holding the Aspect suppresses fall damage when configured.</li>
 * </ul>
 */
public final class AotvEventListener implements Listener {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    /** Player bounding-box half-width (0.6 wide) used for hitbox-aware landing checks. */
    private static final double PLAYER_HALF_WIDTH = 0.3;
    /** Distance kept back from the block hit by the forward raycast. */
    private static final double WALL_MARGIN = 0.6;
    /** Minimum travel distance still worth moving. Below this the teleport is skipped. */
    private static final double MIN_TRAVEL = 0.1;
    /** Most the teleport will settle below its target before giving up. */
    private static final double MAX_NUDGE_DOWN = 1.0;
    /** Most the forward teleport will climb to clear an obstruction. */
    private static final double MAX_NUDGE_UP_FORWARD = 2.0;

    /** Fired when a teleport can't move at all. */
    private static final Component NO_ROOM_MSG =
            MINI_MESSAGE.deserialize("<red>Not enough room ahead to teleport.");

    /** Fired when no non-suffocating landing spot is found. */
    private static final Component NO_SAFE_MSG =
            MINI_MESSAGE.deserialize("<red>There's no safe space to teleport to.");

    /** Fired when the Aspect is used from or swapped into the off hand. */
    private static final Component OFF_HAND_MSG =
            MINI_MESSAGE.deserialize("<red>The Aspect of the Void only works in your main hand.");

    /** Cooldown between repeats of the same teleport feedback notice. */
    private static final long FEEDBACK_NOTICE_COOLDOWN_MS = 750;

    /** The off-hand notice repeats less often than the teleport feedback notices. */
    private static final long OFF_HAND_NOTICE_COOLDOWN_MS = 5000;

    /**
     * Read on every event, so changes to this config object apply without re-registering the
     * listener.
     */
    private final AotvConfig config;

    /** Feedback notices, each with its own repeat cooldown. */
    private enum Notice {
        /**
         * NO_ROOM is shared by the short-raycast check and by the same-block check in
         * executeTeleport.
         */
        NO_ROOM(FEEDBACK_NOTICE_COOLDOWN_MS),
        NO_SAFE(FEEDBACK_NOTICE_COOLDOWN_MS),
        TOO_FAR(FEEDBACK_NOTICE_COOLDOWN_MS),
        OFF_HAND(OFF_HAND_NOTICE_COOLDOWN_MS);

        final long cooldownMs;

        Notice(long cooldownMs) {
            this.cooldownMs = cooldownMs;
        }
    }

    /** Last-sent timestamps (system ms) per player per notice; removed when the player quits. */
    private final Map<UUID, EnumMap<Notice, Long>> notices = new HashMap<>();

    /** Cached MiniMessage too-far notice, rebuilt only when the configured distance changes. */
    private Component tooFarMsg;
    /**
     * The sentinel makes the first tooFarMessage call build the component.
     */
    private int tooFarMsgDistance = Integer.MIN_VALUE;

    /** Cached speed effect, rebuilt only when its config inputs change. */
    private PotionEffect speedEffect;
    private PotionEffectType speedEffectType;
    /**
     * The sentinels, plus the null speedEffect, force a build on first use.
     */
    private int speedEffectDuration = Integer.MIN_VALUE;
    private int speedEffectAmplifier = Integer.MIN_VALUE;

    public AotvEventListener(AotvConfig config) {
        this.config = config;
    }

    // ---------------------------------------------------------------------------------------
    // Teleport
    // ---------------------------------------------------------------------------------------

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        // Only right-clicks trigger anything. Left-clicks and physical actions pass through
        // untouched.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

        // Off-hand interactions must not modify the Aspect, modify the block, or fall through to
        // the vanilla behavior of whatever item is actually held in the off hand.
        if (event.getHand() != EquipmentSlot.HAND) {
            // Off-hand events for other items return without any change, so their vanilla
            // behaviour runs.
            if (AspectoftheVoid.aotvMeta(event.getItem()) != null) {
                event.setUseInteractedBlock(Event.Result.DENY);
                event.setUseItemInHand(Event.Result.DENY);
                sendNotice(event.getPlayer(), Notice.OFF_HAND, OFF_HAND_MSG);
            }
            return;
        }

        if (AspectoftheVoid.aotvMeta(event.getItem()) == null) return;

        // The Aspect fires instead of the held item's vanilla use and the clicked block's
        // interaction.
        event.setUseInteractedBlock(Event.Result.DENY);
        event.setUseItemInHand(Event.Result.DENY);

        Player player = event.getPlayer();
        // Sneaking selects the targeted-block teleport. Otherwise the player moves forward along
        // the view direction.
        if (player.isSneaking()) {
            teleportToTargetedBlock(player);
        } else {
            teleportForward(player);
        }
    }

    /** Warns when the Aspect is swapped into the off hand. */
    @EventHandler(ignoreCancelled = true)
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        if (AspectoftheVoid.aotvMeta(event.getOffHandItem()) != null) {
            sendNotice(event.getPlayer(), Notice.OFF_HAND, OFF_HAND_MSG);
        }
    }

    /**
     * Raycasts along the view direction up to the configured distance, stops short of any block
     * hit, then looks for a safe landing height near the endpoint, climbing over obstructions if
     * needed. If no safe position is found the player doesn't move at all, just gets a notice.
     */
    private void teleportForward(Player player) {
        Location eye = player.getEyeLocation();
        World world = eye.getWorld();
        Vector dir = eye.getDirection();
        double travel = config.teleportDistance;

        // Fluids are ignored and passable blocks are skipped, so the ray only stops at blocks that
        // would obstruct the player.
        RayTraceResult hit =
                world.rayTraceBlocks(eye, dir, travel, FluidCollisionMode.NEVER, true);
        if (hit != null) {
            Vector hitPos = hit.getHitPosition();
            double dx = hitPos.getX() - eye.getX();
            double dy = hitPos.getY() - eye.getY();
            double dz = hitPos.getZ() - eye.getZ();
            // Stops WALL_MARGIN short of the hit. For example, a hit 5.0 away gives a travel of
            // 4.4, and any hit closer than 0.7 falls below MIN_TRAVEL.
            travel = Math.sqrt(dx * dx + dy * dy + dz * dz) - WALL_MARGIN;
        }

        if (travel < MIN_TRAVEL) {
            sendNotice(player, Notice.NO_ROOM, NO_ROOM_MSG);
            return;
        }

        double eyeHeight = player.getEyeHeight();
        double destX = eye.getX() + dir.getX() * travel;
        // eye Y + dir.Y * travel gives the ray's endpoint; subtracting the eye-to-feet offset
        // gives the feet Y where the new location should be placed.
        double destY = eye.getY() + dir.getY() * travel - eyeHeight;
        double destZ = eye.getZ() + dir.getZ() * travel;

        // Forward teleports may climb up to 2 blocks, then fall back to settling up to 1 block
        // down.
        double safeY = findSafeY(world, destX, destY, destZ, player.getHeight(),
                true, MAX_NUDGE_UP_FORWARD);
        if (Double.isNaN(safeY)) {
            sendNotice(player, Notice.NO_SAFE, NO_SAFE_MSG);
            return;
        }

        Location dest = new Location(world, destX, safeY, destZ);
        executeTeleport(player, dest,
                config.teleportSound, config.teleportSoundVolume, config.teleportSoundPitch);
    }

    /**
     * Teleports the player onto the top of the targeted block, centred on it. If no block is
     * targeted within range or there's no room on top, the player doesn't move at all, just
     * gets a notice.
     */
    private void teleportToTargetedBlock(Player player) {
        // Returns null when no block is hit within range, which is reported as too far.
        Block target = player.getTargetBlockExact(config.maxTargetBlockDistance, FluidCollisionMode.NEVER);
        if (target == null) {
            sendNotice(player, Notice.TOO_FAR, tooFarMessage());
            return;
        }

        World world = target.getWorld();
        // Centres on the block's X/Z. Feet Y is the top face of the block.
        double destX = target.getX() + 0.5;
        double destY = target.getY() + 1.0;
        double destZ = target.getZ() + 0.5;

        // No climbing here. Only settling up to MAX_NUDGE_DOWN below the top face is tried.
        double safeY = findSafeY(world, destX, destY, destZ, player.getHeight(), false, 0);
        if (Double.isNaN(safeY)) {
            sendNotice(player, Notice.NO_SAFE, NO_SAFE_MSG);
            return;
        }

        Location dest = new Location(world, destX, safeY, destZ);
        // Sorting the bounds tolerates a config with min and max swapped. nextFloat(origin, bound)
        // needs origin < bound, so equal values use a fixed pitch.
        float minPitch = Math.min(config.etherwarpSoundPitchMin, config.etherwarpSoundPitchMax);
        float maxPitch = Math.max(config.etherwarpSoundPitchMin, config.etherwarpSoundPitchMax);
        float randomPitch = minPitch >= maxPitch
                ? minPitch
                : ThreadLocalRandom.current().nextFloat(minPitch, maxPitch);
        executeTeleport(player, dest,
                config.etherwarpSound, config.etherwarpSoundVolume, randomPitch);
    }

    /**
     * Finds a feet-Y near {@code y} where a {@code height}-block column spanning the player's
     * X/Z footprint is free of solid and liquid blocks. Returns {@code y} itself if clear; with
     * {@code allowNudgeUp}, tries positions above the first blocked layer up to
     * {@code maxNudgeUp}; otherwise tries settling just below the blocked layer.
     *
     * @return the safe feet-Y, or {@code NaN} if nothing is found within the allowed offsets
     */
    private double findSafeY(World world, double x, double y, double z, double height,
                             boolean allowNudgeUp, double maxNudgeUp) {
        // The 1e-5 inset keeps an edge lying exactly on a block boundary from pulling in the
        // neighbour. For x=10.7, x+0.3 is 11.0, but maxX stays 10.
        int minX = (int) Math.floor(x - PLAYER_HALF_WIDTH + 1e-5);
        int maxX = (int) Math.floor(x + PLAYER_HALF_WIDTH - 1e-5);
        int minZ = (int) Math.floor(z - PLAYER_HALF_WIDTH + 1e-5);
        int maxZ = (int) Math.floor(z + PLAYER_HALF_WIDTH - 1e-5);
        int minY = (int) Math.floor(y + 1e-5);
        // For example, y=64.2 with height 1.8 reaches 66.0, but rows are 64..65 only.
        int maxY = (int) Math.floor(y + height - 1e-5);

        // Find the first blocked layer walking up from the feet; only the player's own block
        // rows matter.
        int firstBlockedY = Integer.MIN_VALUE;
        for (int by = minY; by <= maxY; by++) {
            if (isBlockRowBlocked(world, minX, maxX, minZ, maxZ, by)) {
                firstBlockedY = by;
                break;
            }
        }

        if (firstBlockedY == Integer.MIN_VALUE) {
            // All clear at the landing spot.
            return y;
        }

        // Try standing on top of the blocked layer, one block at a time up to maxNudgeUp.
        if (allowNudgeUp) {
            // Candidates are whole block tops above the blocked row, measured from y. For y=64.5
            // with row 64 blocked, 65 (+0.5) and 66 (+1.5) are tried, and 67 (+2.5) exceeds 2.
            for (double testY = firstBlockedY + 1; testY - y <= maxNudgeUp; testY++) {
                if (isClearAt(world, minX, maxX, minZ, maxZ, testY, height)) return testY;
            }
        }

        // Otherwise try fitting the whole hitbox just below the blocked layer.
        double downY = firstBlockedY - height;
        // Also reached when climbing fails. The drop from y must not exceed MAX_NUDGE_DOWN.
        return (y - downY <= MAX_NUDGE_DOWN && isClearAt(world, minX, maxX, minZ, maxZ, downY, height)) ? downY : Double.NaN;
    }

    /** Whether no block row overlaps a {@code height}-block hitbox starting at {@code y}. */
    private boolean isClearAt(World world, int minX, int maxX, int minZ, int maxZ,
            double y, double height) {
        int minY = (int) Math.floor(y + 1e-5);
        int maxY = (int) Math.floor(y + height - 1e-5);
        for (int by = minY; by <= maxY; by++) {
            if (isBlockRowBlocked(world, minX, maxX, minZ, maxZ, by)) return false;
        }
        return true;
    }

    /**
     * Whether any block in the X/Z footprint at {@code blockY} is solid or fluid. Rows below the
     * world count as blocked; rows at or above the build limit count as clear.
     */
    private boolean isBlockRowBlocked(World world, int minX, int maxX, int minZ, int maxZ, int blockY) {
        // Rows below the world can never be landed in. Rows above the build limit hold no blocks.
        if (blockY < world.getMinHeight()) return true;
        if (blockY >= world.getMaxHeight()) return false;
        for (int bx = minX; bx <= maxX; bx++) {
            for (int bz = minZ; bz <= maxZ; bz++) {
                Block block = world.getBlockAt(bx, blockY, bz);
                // Passable blocks such as grass count as clear, but liquids do not, even though
                // they are passable.
                if (!block.isPassable() || block.isLiquid()) return true;
            }
        }
        return false;
    }

    /** Cached too-far notice, rebuilt only when the configured distance changes. */
    private Component tooFarMessage() {
        int distance = config.maxTargetBlockDistance;
        if (distance != tooFarMsgDistance) {
            tooFarMsg = MINI_MESSAGE.deserialize("<red>Too far away, try targeting a block within <gold>" + distance + " <red>blocks.");
            tooFarMsgDistance = distance;
        }
        return tooFarMsg;
    }

    private boolean isHoldingAotv(Player p) {
        // Either hand counts, which is used for fall damage. Teleport and melee require the main
        // hand.
        return AspectoftheVoid.aotvMeta(p.getInventory().getItemInMainHand()) != null
                || AspectoftheVoid.aotvMeta(p.getInventory().getItemInOffHand()) != null;
    }

    /** Reconstructed only when a config edit changes the loaded effect parameters. */
    private PotionEffect speedEffect() {
        PotionEffectType type = config.speedEffectType;
        int duration = config.speedEffectDurationTicks;
        int amplifier = config.speedEffectAmplifier;

        // Objects.equals tolerates a null configured type.
        if (speedEffect == null
                || !Objects.equals(type, speedEffectType)
                || duration != speedEffectDuration
                || amplifier != speedEffectAmplifier) {
            speedEffectType = type;
            speedEffectDuration = duration;
            speedEffectAmplifier = amplifier;
            speedEffect = new PotionEffect(type, duration, amplifier);
        }

        return speedEffect;
    }

    /**
     * Applies a pre-computed destination: preserves view angles, kills momentum, plays the
     * given sound, and grants the configured speed effect.
     */
    private void executeTeleport(Player player, Location destination, Sound sound, float volume, float pitch) {
        Location current = player.getLocation();
        // A destination in the player's own block counts as no movement and gets the no-room
        // notice.
        if (isSameBlockPosition(current, destination)) {
            sendNotice(player, Notice.NO_ROOM, NO_ROOM_MSG);
            return;
        }

        float yaw = current.getYaw();
        float currentPitch = current.getPitch();
        destination.setYaw(yaw);
        destination.setPitch(currentPitch);
        // Clears momentum so the player does not keep falling or sliding after arriving.
        player.setVelocity(new Vector(0, 0, 0));

        // teleport returns false when another listener cancels it. In that case no sound or speed
        // effect is given.
        if (player.teleport(destination, PlayerTeleportEvent.TeleportCause.PLUGIN)) {
            player.setRotation(yaw, currentPitch);
            player.getWorld().playSound(destination, sound, volume, pitch);
            player.addPotionEffect(speedEffect());
        }
    }

    private boolean isSameBlockPosition(Location first, Location second) {
        if (first.getWorld() == null || second.getWorld() == null) return false;
        if (!first.getWorld().equals(second.getWorld())) return false;

        return first.getBlockX() == second.getBlockX()
                && first.getBlockY() == second.getBlockY()
                && first.getBlockZ() == second.getBlockZ();
    }

    // ---------------------------------------------------------------------------------------
    // Damage
    // ---------------------------------------------------------------------------------------

    /** Overrides the damage dealt by any melee hit from a main-hand Aspect when configured. */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onAotvMeleeDamage(EntityDamageByEntityEvent event) {
        // A value of 0 or less disables the override and leaves vanilla damage.
        if (config.itemDamage <= 0) return;
        // Only direct hits by a player entity count. Projectile damage has the projectile as its
        // damager.
        if (!(event.getDamager() instanceof Player player)) return;
        if (AspectoftheVoid.aotvMeta(player.getInventory().getItemInMainHand()) == null) return;
        event.setDamage(config.itemDamage);
    }

    // ---------------------------------------------------------------------------------------
    // Damage negation
    // ---------------------------------------------------------------------------------------

    /** Cancels every fall damage event while the player carries the Aspect in either hand. */
    @EventHandler
    public void onEntityDamage(EntityDamageEvent event) {
        // Cancels regardless of fall height.
        if (!config.cancelFallDamage) return;
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (!isHoldingAotv(player)) return;
        event.setCancelled(true);
    }

    // ---------------------------------------------------------------------------------------
    // Cleanup
    // ---------------------------------------------------------------------------------------

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Without this removal, the map would keep an entry for every player who ever triggered a
        // notice.
        notices.remove(event.getPlayer().getUniqueId());
    }

    /** Drops all per-player message state. */
    public void cleanup() {
        notices.clear();
    }

    /**
     * Sends a feedback notice at most once per {@link Notice#cooldownMs} per player. Player state
     * lives in in-memory maps — nothing is ever persisted.
     */
    private void sendNotice(Player player, Notice notice, Component message) {
        long now = System.currentTimeMillis();

        // The per-player map is created lazily on the first notice.
        EnumMap<Notice, Long> stamps = notices.computeIfAbsent(
                player.getUniqueId(),
                id -> new EnumMap<>(Notice.class));

        Long last = stamps.get(notice);
        // A first notice always sends. Each Notice has its own timestamp, so different notices
        // never suppress each other.
        if (last != null && now - last < notice.cooldownMs) return;

        stamps.put(notice, now);
        player.sendMessage(message);
    }
}
