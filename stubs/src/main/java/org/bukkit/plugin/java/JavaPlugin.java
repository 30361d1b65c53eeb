// Stand-in for the Paper API: config.yml is read over the jar's copy.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.*;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private Server server;
    private File configFile;
    private ConfigurationSection config;

    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.configFile = new File(dataFolder, "config.yml");
    }

    public Server getServer() { return server; }
    public Logger getLogger() { return Logger.getLogger(getClass().getSimpleName()); }
    public void onEnable() {}
    public void onDisable() {}
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public ConfigurationSection getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void saveDefaultConfig() {
        configFile.getParentFile().mkdirs();
        try {
            if (!configFile.exists()) Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Throws UncheckedIOException if config.yml is absent from the data folder, where Paper falls
     * back to the jar defaults, so saveDefaultConfig must run first.
     */
    public void reloadConfig() {
        Yaml yaml = new Yaml();
        try {
            config = new ConfigurationSection(yaml.load(Files.readString(configFile.toPath())),
                    new ConfigurationSection(yaml.load(getClass().getResourceAsStream("/config.yml")), null));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
