// Stand-in for the Bukkit API's InventoryClickEvent: a click on a slot of the inventory that the player has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final int slot;

    public InventoryClickEvent(Player player, InventoryView view, int slot) {
        super(player);
        this.view = view;
        this.slot = slot;
    }

    public Player getWhoClicked() {
        return getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public ItemStack getCurrentItem() {
        return view.getTopInventory().getItem(slot);
    }
}
