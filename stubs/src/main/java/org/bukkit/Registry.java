// Stand-in for the Paper API.
package org.bukkit;

import io.papermc.paper.datacomponent.*;
import java.util.Arrays;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.potion.PotionEffectType;

public interface Registry<T extends Keyed> {
    Registry<Sound> SOUNDS = of(Sound.ENTITY_ENDERMAN_TELEPORT, Sound.ENTITY_ENDER_DRAGON_HURT);
    Registry<Enchantment> ENCHANTMENT = of(Enchantment.EFFICIENCY);
    Registry<PotionEffectType> EFFECT = of(PotionEffectType.SPEED);
    Registry<DataComponentType> DATA_COMPONENT_TYPE = of(DataComponentTypes.ENCHANTMENTS, DataComponentTypes.UNBREAKABLE);

    T get(NamespacedKey key);

    /**
     * Holds only the listed entries, unlike the server's full registries.
     */
    private static <T extends Keyed> Registry<T> of(T... values) {
        return key -> Arrays.stream(values).filter(value -> value.getKey().equals(key)).findFirst().orElse(null);
    }
}
