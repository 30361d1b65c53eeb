/*
 * Turns a config into a new item stack with a non-italic MiniMessage name and lore,
 * unbreakability, a byte marker under the plugin key, enchantments, a forced glint and hidden
 * tooltip components.
 */
package dev.mitra88.aspectofthevoid;

import io.papermc.paper.datacomponent.DataComponentType;
import io.papermc.paper.datacomponent.DataComponentTypes;
import io.papermc.paper.datacomponent.item.TooltipDisplay;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

/**
 * Builds fresh {@link ItemStack}s from a {@link AotvConfig}, applying every display, data, and
 * behaviour setting the config describes.
 */
public final class AotvBuilder {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    private AotvBuilder() {}

    public static ItemStack build(AotvConfig config) {
        ItemStack item = new ItemStack(config.material);
        item.editMeta(meta -> {
            meta.displayName(mm(config.displayName));

            // With empty config lore, the item's lore is left unset instead of becoming an empty
            // list.
            if (!config.lore.isEmpty()) {
                List<Component> lore = new ArrayList<>(config.lore.size());
                for (String line : config.lore) {
                    // Blank lines become empty components and skip parsing.
                    lore.add(line.isEmpty() ? Component.empty() : mm(line));
                }
                meta.lore(lore);
            }

            meta.setUnbreakable(true);
            meta.getPersistentDataContainer()
                    .set(AspectoftheVoid.AOTV_KEY, PersistentDataType.BYTE, (byte) 1);

            // Passing true lets levels exceed the enchantment's normal maximum.
            config.enchantments.forEach((enchant, level) -> meta.addEnchant(enchant, level, true));
        });

        // Forces the glint shimmer even with no enchantments.
        item.setData(DataComponentTypes.ENCHANTMENT_GLINT_OVERRIDE, true);

        // Empty lists skip the tooltip component, so the default display is unchanged.
        if (!config.hiddenTooltipComponents.isEmpty()) {
            DataComponentType[] hidden = config.hiddenTooltipComponents.toArray(new DataComponentType[0]);
            item.setData(
                    DataComponentTypes.TOOLTIP_DISPLAY,
                    TooltipDisplay.tooltipDisplay().addHiddenComponents(hidden).build());
        }

        return item;
    }

    /** Non-italic, MiniMessage-formatted display component. */
    private static Component mm(String input) {
        // Item names and lore render italic by default, so italics are switched off explicitly.
        return MM.deserialize(input).decoration(TextDecoration.ITALIC, false);
    }
}
