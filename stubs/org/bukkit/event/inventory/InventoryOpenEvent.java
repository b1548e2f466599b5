// Stand-in for the Bukkit API's InventoryOpenEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryOpenEvent extends Event {
    private final InventoryView view;

    public InventoryOpenEvent(Player player, InventoryView view) {
        super(player);
        this.view = view;
    }

    public InventoryView getView() {
        return view;
    }
}
