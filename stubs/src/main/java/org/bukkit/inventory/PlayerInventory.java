// Stand-in for the Paper API.
package org.bukkit.inventory;

import java.util.*;

public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];
    private ItemStack offHand;

    public ItemStack getItemInMainHand() { return contents[0]; }
    public void setItemInMainHand(ItemStack item) { contents[0] = item; }
    public ItemStack getItemInOffHand() { return offHand; }
    public void setItemInOffHand(ItemStack item) { offHand = item; }

    /**
     * Fills only the first empty slots; unlike Paper, it never merges items into matching stacks.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = Arrays.asList(contents).indexOf(null);
            if (free < 0) leftover.put(i, items[i]);
            else contents[free] = items[i];
        }
        return leftover;
    }
}
