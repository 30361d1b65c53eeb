package dev.mitra88.aspectofthevoid;

import static org.junit.jupiter.api.Assertions.*;

import io.papermc.paper.datacomponent.DataComponentTypes;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.*;
import org.bukkit.World.PlayedSound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.Event.Result;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.*;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in as the server does: loaded from plugin.yml, sent commands and events. */
class AspectoftheVoidTest {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    /**
     * JUnit supplies a new empty folder for each test, which serves as the plug-in's data folder.
     */
    @TempDir
    File dataFolder;
    private final Server server = new Server();
    private final World world = new World();
    /** Looks along +X, over a stone row at y 64. */
    private final Player player = new Player(new Location(world, 0.5, 65, 0.5, -90, 0));
    private ItemStack aotv;

    @BeforeEach
    void start() throws Exception {
        server.loadPlugin(dataFolder);
        // Unset blocks read as air, so this row is the only ground.
        for (int x = -12; x <= 12; x++) world.setType(x, 64, 0, Material.STONE);
        server.dispatchCommand(player, "aotv give");
        // The given item is taken from the main hand, and the tests use that stack as the Aspect.
        aotv = player.getInventory().getItemInMainHand();
    }

    private void reload(String... config) throws Exception {
        Files.write(new File(dataFolder, "config.yml").toPath(), List.of(config));
        server.dispatchCommand(player, "aotv reload");
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private PlayerInteractEvent click(Action action, ItemStack item, EquipmentSlot hand) {
        return call(new PlayerInteractEvent(player, action, item, hand));
    }

    private void rightClick(boolean sneaking) {
        player.setSneaking(sneaking);
        click(Action.RIGHT_CLICK_AIR, aotv, EquipmentSlot.HAND);
    }

    /**
     * An entity attack of 1 by an anonymous entity; the returned damage is what is left after the
     * listener ran.
     */
    private double hit() {
        return call(new EntityDamageByEntityEvent(player, new Entity() {}, DamageCause.ENTITY_ATTACK, 1)).getDamage();
    }

    private boolean cancelled(DamageCause cause) {
        return call(new EntityDamageEvent(player, cause, 5)).isCancelled();
    }

    /**
     * Serializes each message to MiniMessage and strips the tags, so colours play no part in
     * comparisons.
     */
    private static List<String> said(List<Component> messages) {
        return messages.stream().map(message -> MM.stripTags(MM.serialize(message))).toList();
    }

    private void assertAt(double x, double y) {
        Location at = player.getLocation();
        // Z is fixed at 0.5, the row every test moves along.
        assertArrayEquals(new double[] {x, y, 0.5}, new double[] {at.getX(), at.getY(), at.getZ()}, 1e-9);
    }

    @Test
    void giveBuildsTheConfiguredItemForPlayersOnly() {
        assertEquals(Material.DIAMOND_SHOVEL, aotv.getType());
        ItemMeta meta = aotv.getItemMeta();
        assertEquals("<!italic><dark_purple>Aspect of the Void", MM.serialize(meta.displayName()));
        assertEquals(Component.empty(), meta.lore().get(1));
        assertTrue(meta.isUnbreakable());
        assertEquals((byte) 1, meta.getPersistentDataContainer().get(AspectoftheVoid.AOTV_KEY, PersistentDataType.BYTE));
        assertEquals(10, meta.getEnchantLevel(Enchantment.EFFICIENCY));
        assertTrue(aotv.getData(DataComponentTypes.ENCHANTMENT_GLINT_OVERRIDE));
        assertEquals(Set.of(DataComponentTypes.ENCHANTMENTS, DataComponentTypes.UNBREAKABLE),
                aotv.getData(DataComponentTypes.TOOLTIP_DISPLAY).hiddenComponents());
        List<Component> console = new ArrayList<>();
        server.dispatchCommand(console::add, "aotv give");
        assertEquals(List.of("Only a player can be given the Aspect of the Void."), said(console));
    }

    @Test
    void reloadReachesTheRegisteredListener() throws Exception {
        reload("item-damage: 3", "teleport-distance: 4");
        assertEquals(List.of("Aspect of the Void config reloaded."), said(player.messages));
        assertEquals(3.0, hit());
        rightClick(false);
        assertAt(4.5, 65);
    }

    @Test
    void rightClickTeleportsForward() {
        rightClick(false);
        // 8.5 is the start at 0.5 plus the packaged teleport distance (the reload test shows 4
        // giving 4.5), and y stays 65 because the look is level.
        assertAt(8.5, 65);
        assertEquals(List.of(-90f, 0f), List.of(player.getLocation().getYaw(), player.getLocation().getPitch()));
        assertEquals(new Vector(0, 0, 0), player.getVelocity());
        assertEquals(List.of(new PlayedSound(player.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1, 1)), world.sounds);
        assertEquals(List.of(new PotionEffect(PotionEffectType.SPEED, 60, 1)), List.copyOf(player.getActivePotionEffects()));
    }

    @Test
    void sneakRightClickWarpsOntoTheTargetedBlock() {
        world.setType(20, 66, 0, Material.STONE);
        rightClick(true);
        // The eye ray at y 66.62 along +X meets the block at (20, 66, 0), so the player lands
        // centred on its top face at y 67.
        assertAt(20.5, 67);
        PlayedSound sound = world.sounds.get(0);
        assertEquals(Sound.ENTITY_ENDER_DRAGON_HURT, sound.sound());
        assertTrue(sound.pitch() >= 0.5f && sound.pitch() <= 0.8f, "pitch " + sound.pitch());
    }

    @Test
    void offHandUseIsDeniedAndSwapIsNotified() {
        PlayerInteractEvent event = click(Action.RIGHT_CLICK_AIR, aotv, EquipmentSlot.OFF_HAND);
        assertEquals(List.of(Result.DENY, Result.DENY), List.of(event.useInteractedBlock(), event.useItemInHand()));
        assertAt(0.5, 65);
        Player swapper = new Player(player.getLocation());
        call(new PlayerSwapHandItemsEvent(swapper, aotv));
        List<String> notice = List.of("The Aspect of the Void only works in your main hand.");
        // The first notice came from the off-hand click above, the second from the swap event sent
        // for the other player.
        assertEquals(List.of(notice, notice), List.of(said(player.messages), said(swapper.messages)));
    }

    @Test
    void meleeHitDealsTheConfiguredDamage() {
        assertEquals(7.0, hit());
    }

    @Test
    void fallDamageIsCancelledWithTheItemInEitherHand() {
        assertTrue(cancelled(DamageCause.FALL));
        player.getInventory().setItemInMainHand(null);
        player.getInventory().setItemInOffHand(aotv);
        assertTrue(cancelled(DamageCause.FALL));
    }

    @Test
    void quitResendsANoticeInsideItsCooldown() {
        // This block fills head height one block ahead, so every right-click here is refused. The
        // second refusal sends nothing because the notice is on cooldown, and after the quit event
        // the third sends it again.
        world.setType(1, 66, 0, Material.STONE);
        rightClick(false);
        rightClick(false);
        call(new PlayerQuitEvent(player));
        rightClick(false);
        assertEquals(List.of("Not enough room ahead to teleport.", "Not enough room ahead to teleport."), said(player.messages));
    }

    @Test
    void aWallStopsTheTeleportShortAndAnotherNoticeIsNotHeldBack() {
        world.setType(5, 66, 0, Material.STONE);
        rightClick(false);
        // The wall face is at x 5, so the full 8 blocks can't be covered.
        assertAt(4.4, 65);
        rightClick(false);
        player.getLocation().setPitch(-90);
        // Nothing lies above, so the warp is refused as too far. This notice arrives even though
        // the room notice was just sent.
        rightClick(true);
        assertEquals(List.of("Not enough room ahead to teleport.", "Too far away, try targeting a block within 50 blocks."),
                said(player.messages));
    }

    @Test
    void landingClimbsAStepOrRefusesWithoutSafeRoom() {
        world.setType(8, 65, 0, Material.STONE);
        rightClick(false);
        // The block at (8, 65, 0) occupies the landing spot, so the player is lifted onto its top
        // at y 66.
        assertAt(8.5, 66);
        player.getLocation().setYaw(90);
        // Facing -X, the landing spot 8 blocks back at x 0.5 is now filled with water, so the
        // teleport is refused and the position is unchanged.
        for (int y = 65; y <= 70; y++) world.setType(0, y, 0, Material.WATER);
        rightClick(false);
        assertAt(8.5, 66);
        assertEquals(List.of("There's no safe space to teleport to."), said(player.messages));
    }

    @Test
    void leftClicksAndOtherOffHandItemsAreLeftAlone() {
        PlayerInteractEvent left = click(Action.LEFT_CLICK_AIR, aotv, EquipmentSlot.HAND);
        PlayerInteractEvent other = click(Action.RIGHT_CLICK_AIR, new ItemStack(Material.STONE), EquipmentSlot.OFF_HAND);
        assertEquals(List.of(Result.DEFAULT, Result.DEFAULT), List.of(left.useItemInHand(), other.useItemInHand()));
        assertAt(0.5, 65);
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void damageIsLeftAloneWhenNotAFallOrSwitchedOff() throws Exception {
        assertFalse(cancelled(DamageCause.ENTITY_ATTACK));
        reload("item-damage: 0", "cancel-fall-damage: false");
        // An item-damage of 0 leaves the hit at the 1 it was sent with.
        assertEquals(1.0, hit());
        assertFalse(cancelled(DamageCause.FALL));
    }
}
