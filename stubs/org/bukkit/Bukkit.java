// Stand-in for the Bukkit API (no registry here serves it): only what the plugin calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    private static Server server;

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    // A copy, so that a player can be kicked while the list is walked.
    public static Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(server.getOnlinePlayers());
    }

    public static Inventory createInventory(Player owner, int size, String title) {
        return new Inventory(size, title);
    }
}
