// Stand-in for the Paper API.
package org.bukkit.inventory;

import io.papermc.paper.datacomponent.DataComponentType;
import java.util.*;
import java.util.function.Consumer;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private final Map<DataComponentType, Object> data = new HashMap<>();
    private final ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) { this.type = type; }

    public Material getType() { return type; }
    /**
     * Returns the live meta rather than a copy as Paper does, so edits apply without setItemMeta.
     */
    public ItemMeta getItemMeta() { return meta; }
    public <T> void setData(DataComponentType.Valued<T> type, T value) { data.put(type, value); }
    public <T> T getData(DataComponentType.Valued<T> type) { return (T) data.get(type); }

    public boolean editMeta(Consumer<? super ItemMeta> consumer) {
        consumer.accept(meta);
        return true;
    }
}
