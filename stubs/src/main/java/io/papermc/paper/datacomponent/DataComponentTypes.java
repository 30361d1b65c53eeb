// Stand-in for the Paper API.
package io.papermc.paper.datacomponent;

import io.papermc.paper.datacomponent.item.TooltipDisplay;
import org.bukkit.NamespacedKey;

public final class DataComponentTypes {
    public static final DataComponentType.Valued<Boolean> ENCHANTMENT_GLINT_OVERRIDE =
            () -> NamespacedKey.minecraft("enchantment_glint_override");
    public static final DataComponentType.Valued<TooltipDisplay> TOOLTIP_DISPLAY = () -> NamespacedKey.minecraft("tooltip_display");
    /**
     * Untyped here; Paper declares it valued, holding item enchantments.
     */
    public static final DataComponentType ENCHANTMENTS = () -> NamespacedKey.minecraft("enchantments");
    public static final DataComponentType UNBREAKABLE = () -> NamespacedKey.minecraft("unbreakable");
}
