// Stand-in for the Bukkit API's player: prints what it is sent and what is done to it on the server's console.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends Entity implements CommandSender {
    private final String name;
    private Location location;
    private InventoryView openView;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    // The offline-mode id: the same name gets the same id at every join.
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOp() {
        return Bukkit.getServer().getOperators().contains(name);
    }

    // By plugin.yml's default of the permission: true, false, op or not op; one it doesn't name is for operators.
    public boolean hasPermission(String permission) {
        String def = Bukkit.getServer().getPluginManager().getPermissionDefault(permission);
        switch (def) {
            case "true":
                return true;
            case "op":
                return isOp();
            case "not op":
                return !isOp();
            default:
                return false;
        }
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + withoutColors(message));
    }

    public Location getLocation() {
        return location.clone();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public boolean teleport(Location target) {
        location = target.clone();
        System.out.println(name + " is teleported to " + location);
        return true;
    }

    public void kickPlayer(String message) {
        System.out.println(name + " is kicked: " + message);
        Bukkit.getServer().getPluginManager().callEvent(new PlayerQuitEvent(this));
        Bukkit.getServer().getOnlinePlayers().remove(this);
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    public void openInventory(Inventory inventory) {
        InventoryView view = new InventoryView(inventory);
        if (Bukkit.getServer().getPluginManager().callEvent(new InventoryOpenEvent(this, view)).isCancelled()) {
            return;
        }
        openView = view;
        System.out.println(name + " opens \"" + view.getTitle() + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                String displayName = item.getItemMeta().getDisplayName();
                List<String> lore = item.getItemMeta().getLore();
                System.out.println("  " + slot + ": " + item.getType() + " x" + item.getAmount()
                        + (displayName == null ? "" : " \"" + withoutColors(displayName) + "\"")
                        + (lore == null ? "" : " " + lore));
            }
        }
    }

    public void closeInventory() {
        if (openView != null) {
            System.out.println(name + " closes \"" + openView.getTitle() + "\"");
            openView = null;
        }
    }

    // The console shows text without its colour codes.
    private static String withoutColors(String text) {
        return text.replaceAll("\u00A7.", "");
    }

    @Override
    public String toString() {
        return name;
    }
}
