// Stand-in for the Bukkit API's materials: the ones the plugin uses.
package org.bukkit;

public enum Material {
    BOOK, WRITABLE_BOOK, ENCHANTED_BOOK, NAME_TAG, ENDER_PEARL, PLAYER_HEAD, GREEN_WOOL, RED_WOOL, END_CRYSTAL, REDSTONE
}
