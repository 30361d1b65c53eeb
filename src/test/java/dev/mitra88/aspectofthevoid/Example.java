package dev.mitra88.aspectofthevoid;

import java.nio.file.Files;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Does the server's part with the stand-in in stubs/: loads the plug-in and has a player use the item. */
public final class Example {

    private static final MiniMessage MM = MiniMessage.miniMessage();
    private static final Server SERVER = new Server();
    private static final World WORLD = new World();
    private static final Player PLAYER = new Player(new Location(WORLD, 0.5, 65, 0.5, -90, 0));

    public static void main(String[] args) throws Exception {
        SERVER.loadPlugin(Files.createTempDirectory("aotv").toFile());
        // A floor, and a wall ahead at x 9.
        for (int x = -5; x <= 9; x++) WORLD.setType(x, 64, 0, Material.STONE);
        WORLD.setType(9, 65, 0, Material.STONE);
        WORLD.setType(9, 66, 0, Material.STONE);

        SERVER.dispatchCommand(PLAYER, "aotv give");
        ItemMeta meta = PLAYER.getInventory().getItemInMainHand().getItemMeta();
        System.out.println("/aotv give: " + MM.serialize(meta.displayName()) + " " + meta.lore().stream().map(MM::serialize).toList()
                + ", marker " + meta.getPersistentDataContainer().get(AspectoftheVoid.AOTV_KEY, PersistentDataType.BYTE));
        click("right-click ahead", EquipmentSlot.HAND, false);
        // Starting next to the wall, the player has no room ahead, as the wall test in the test
        // class shows.
        click("right-click at the wall", EquipmentSlot.HAND, false);
        // Sneaking aims at the wall block the eye ray meets at y 66.
        click("sneak-right-click the wall", EquipmentSlot.HAND, true);
        PLAYER.getLocation().setPitch(-90);
        // Straight up there is nothing to hit, so the warp is refused as too far.
        click("sneak-right-click the sky", EquipmentSlot.HAND, true);
        // The item is offered with the off hand, so the click is denied and the player stays put.
        click("right-click in the off hand", EquipmentSlot.OFF_HAND, false);

        EntityDamageEvent hit = new EntityDamageByEntityEvent(PLAYER, new Entity() {}, DamageCause.ENTITY_ATTACK, 1);
        EntityDamageEvent fall = new EntityDamageEvent(PLAYER, DamageCause.FALL, 6);
        SERVER.getPluginManager().callEvent(hit);
        SERVER.getPluginManager().callEvent(fall);
        System.out.println("a hit of 1 deals " + hit.getDamage() + "; fall damage cancelled: " + fall.isCancelled());
        SERVER.shutdown();
    }

    private static void click(String step, EquipmentSlot hand, boolean sneaking) {
        PLAYER.setSneaking(sneaking);
        // Cleared first so each printed line shows only that step's sounds and messages; potion
        // effects are not cleared and carry over.
        WORLD.sounds.clear();
        PLAYER.messages.clear();
        SERVER.getPluginManager().callEvent(new PlayerInteractEvent(PLAYER, Action.RIGHT_CLICK_AIR,
                PLAYER.getInventory().getItemInMainHand(), hand));
        Location at = PLAYER.getLocation();
        System.out.printf("%s: at %.2f %.2f %.2f, sounds %s, told %s, effects %s%n", step, at.getX(), at.getY(), at.getZ(),
                WORLD.sounds.stream().map(s -> s.sound().getKey() + " pitch " + s.pitch()).toList(),
                PLAYER.messages.stream().map(MM::serialize).toList(),
                PLAYER.getActivePotionEffects().stream().map(e -> e.getType().getKey() + " " + e.getAmplifier()).toList());
    }
}
