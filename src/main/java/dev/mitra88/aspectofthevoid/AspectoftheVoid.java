/*
 * Plug-in entry point: onEnable writes the default config.yml if there is none, loads it into the
 * single AotvConfig and registers one listener built over that object. The /aotv command accepts
 * give, which adds a freshly built item to a player's inventory, and reload, which rereads the
 * file into the same config object so the listener sees the new values without being rebuilt.
 * aotvMeta tells an Aspect from other items by its marker byte.
 */
package dev.mitra88.aspectofthevoid;

import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.NamespacedKey;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/** The plug-in's start: loads config.yml, registers the listener and serves /aotv. */
public final class AspectoftheVoid extends JavaPlugin {

    /** Key of the marker byte on every built Aspect. */
    public static final NamespacedKey AOTV_KEY = new NamespacedKey("aspectofthevoid", "aotv");

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();

    /** The listener holds this same object, so a reload reaches it. */
    private final AotvConfig config = new AotvConfig();
    private AotvEventListener listener;

    /** The meta of an item carrying the marker; otherwise null. */
    static ItemMeta aotvMeta(ItemStack item) {
        ItemMeta meta = item == null ? null : item.getItemMeta();
        // Only the marker's presence as a byte counts; its value is not checked.
        return meta != null && meta.getPersistentDataContainer().has(AOTV_KEY, PersistentDataType.BYTE) ? meta : null;
    }

    @Override
    public void onEnable() {
        saveDefaultConfig();
        config.load(getConfig(), getLogger());
        listener = new AotvEventListener(config);
        getServer().getPluginManager().registerEvents(listener, this);
    }

    @Override
    public void onDisable() {
        // listener stays null until onEnable creates it, hence the check.
        if (listener != null) listener.cleanup();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes the server send the command's usage text.
        if (args.length != 1) return false;
        if (args[0].equalsIgnoreCase("give")) {
            if (sender instanceof Player player) {
                player.getInventory().addItem(AotvBuilder.build(config));
            } else {
                sender.sendMessage(MINI_MESSAGE.deserialize("<red>Only a player can be given the Aspect of the Void."));
            }
            return true;
        }
        if (!args[0].equalsIgnoreCase("reload")) return false;
        // reloadConfig rereads config.yml from disk; load then copies it into the object the
        // listener already holds.
        reloadConfig();
        config.load(getConfig(), getLogger());
        sender.sendMessage(MINI_MESSAGE.deserialize("<green>Aspect of the Void config reloaded."));
        return true;
    }
}
