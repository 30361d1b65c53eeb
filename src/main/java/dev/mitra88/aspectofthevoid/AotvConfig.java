/*
 * Reads the plug-in's settings from a configuration section into package-visible fields that the
 * item builder and the event listener read directly. Each load call overwrites every field, so the
 * single instance the plug-in creates stays shared and a reload changes it in place. Names of
 * materials, enchantments, tooltip components, sounds and effects pass through resolve, which logs
 * any it cannot find. For a single value, resolve keeps the previous value, and on the first load
 * that previous value is null. Numbers and flags are read straight from the section.
 */
package dev.mitra88.aspectofthevoid;

import io.papermc.paper.datacomponent.DataComponentType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.logging.Logger;

import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffectType;

/** What config.yml sets for the builder and the listener; a reload refills the same object. */
public final class AotvConfig {

    Material material;
    String displayName;
    List<String> lore;
    Map<Enchantment, Integer> enchantments;
    Set<DataComponentType> hiddenTooltipComponents;
    double teleportDistance;
    int maxTargetBlockDistance;
    Sound teleportSound;
    float teleportSoundVolume;
    float teleportSoundPitch;
    Sound etherwarpSound;
    float etherwarpSoundVolume;
    float etherwarpSoundPitchMin;
    float etherwarpSoundPitchMax;
    PotionEffectType speedEffectType;
    int speedEffectDurationTicks;
    int speedEffectAmplifier;
    double itemDamage;
    boolean cancelFallDamage;

    /** An unknown name is logged, and the value it would replace kept (a list entry skipped). */
    void load(ConfigurationSection config, Logger logger) {
        material = resolve(config.getString("material"), Material::matchMaterial, material, logger);
        displayName = config.getString("display-name");
        lore = config.getStringList("lore");
        // A fresh map on each load, so enchantments dropped from the file don't linger after a
        // reload; the tooltip set below is rebuilt for the same reason.
        enchantments = new HashMap<>();
        ConfigurationSection levels = config.getConfigurationSection("enchantments");
        // A missing enchantments section loops over no keys instead of failing on null.
        for (String name : levels == null ? Set.<String>of() : levels.getKeys(false)) {
            // Each key names an enchantment and its value is the level; passing null as the
            // fallback makes an unknown name come back null, which the next line skips.
            Enchantment enchant = resolve(name, in(Registry.ENCHANTMENT), null, logger);
            if (enchant != null) enchantments.put(enchant, levels.getInt(name));
        }
        hiddenTooltipComponents = new HashSet<>();
        for (String name : config.getStringList("hidden-tooltip-components")) {
            DataComponentType type = resolve(name, in(Registry.DATA_COMPONENT_TYPE), null, logger);
            if (type != null) hiddenTooltipComponents.add(type);
        }
        teleportDistance = config.getDouble("teleport-distance");
        maxTargetBlockDistance = config.getInt("max-target-block-distance");
        teleportSound = resolve(config.getString("teleport-sound"), in(Registry.SOUNDS), teleportSound, logger);
        // Read as a double and narrowed, since the section offers no float getter.
        teleportSoundVolume = (float) config.getDouble("teleport-sound-volume");
        teleportSoundPitch = (float) config.getDouble("teleport-sound-pitch");
        etherwarpSound = resolve(config.getString("etherwarp-sound"), in(Registry.SOUNDS), etherwarpSound, logger);
        etherwarpSoundVolume = (float) config.getDouble("etherwarp-sound-volume");
        etherwarpSoundPitchMin = (float) config.getDouble("etherwarp-sound-pitch-min");
        etherwarpSoundPitchMax = (float) config.getDouble("etherwarp-sound-pitch-max");
        speedEffectType = resolve(config.getString("speed-effect-type"), in(Registry.EFFECT), speedEffectType, logger);
        speedEffectDurationTicks = config.getInt("speed-effect-duration-ticks");
        speedEffectAmplifier = config.getInt("speed-effect-amplifier");
        itemDamage = config.getDouble("item-damage");
        cancelFallDamage = config.getBoolean("cancel-fall-damage");
    }

    /**
     * Returns what lookup finds for name; when name is absent or unknown, it logs the name (null
     * if absent) and returns current. For example, teleport-sound: foo logs the warning and keeps
     * the sound loaded before.
     */
    private static <T> T resolve(String name, Function<String, T> lookup, T current, Logger logger) {
        T found = name == null ? null : lookup.apply(name);
        if (found == null) logger.warning("Unknown name in config.yml: " + name);
        return found == null ? current : found;
    }

    /** Takes "speed" or "minecraft:speed". */
    private static <T extends Keyed> Function<String, T> in(Registry<T> registry) {
        // Adapts a registry to the lookup shape resolve takes; a string that does not parse as a
        // key gives null, so it counts as unknown.
        return name -> {
            NamespacedKey key = NamespacedKey.fromString(name);
            return key == null ? null : registry.get(key);
        };
    }
}
