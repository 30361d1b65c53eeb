// Stand-in for the Paper server: loads the plug-in that plugin.yml names and passes it commands.
package org.bukkit;

import java.io.File;
import java.util.*;
import net.kyori.adventure.text.Component;
import org.bukkit.command.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private Map<String, Map<String, String>> commands;
    private JavaPlugin plugin;

    public PluginManager getPluginManager() { return pluginManager; }
    public void shutdown() { plugin.onDisable(); }

    public JavaPlugin loadPlugin(File dataFolder) throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        commands = (Map<String, Map<String, String>>) description.get("commands");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder);
        plugin.onEnable();
        return plugin;
    }

    /**
     * No permission check happens here, unlike Bukkit, and words are split on each single space.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        if (!commands.containsKey(words[0])) return false;
        if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(Component.text(commands.get(words[0]).get("usage").replace("<command>", words[0])));
        }
        return true;
    }
}
