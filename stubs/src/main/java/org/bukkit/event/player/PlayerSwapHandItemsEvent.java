// Stand-in for the Paper API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public record PlayerSwapHandItemsEvent(Player getPlayer, ItemStack getOffHandItem) implements Event {}
