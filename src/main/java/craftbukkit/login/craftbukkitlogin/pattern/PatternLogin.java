/*
 * Builds the 27-slot chest windows for drawing a login pattern. CreateWindow places nine "Piece n"
 * items in a 3x3 square and Cancel at slot 18, and resets the player's CacheList entry to an empty
 * list, so each opened window starts with no clicks. The create window adds Done at slot 26; the
 * login window has none.
 */
package craftbukkit.login.craftbukkitlogin.pattern;

import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PatternLogin {

    // For each player, the display names of the pieces clicked since their window opened.
    public static HashMap<String, ArrayList<String>> CacheList = new HashMap<String, ArrayList<String>>();

    public void SetPatternWindow(Player player){
        Inventory inv = CreateWindow(player, "Pattern @Create");
        inv.setItem(26, CreateItem(Material.GREEN_WOOL, "Done"));
        player.openInventory(inv);
    }

    public void GetPatternWindow(Player player){
        player.openInventory(CreateWindow(player, "Pattern @Login"));
    }

    // Nine pieces in a 3x3 square, and Cancel.
    private Inventory CreateWindow(Player player, String title){
        CacheList.put(player.getName(), new ArrayList<String>());
        Inventory inv = Bukkit.createInventory(player, 27, title);
        for (int i = 0; i < 9; i++){
            // The slot is 3, plus 9 per row, plus the column: piece 5 (i = 4) lands at 3 + 9 + 1 =
            // 13.
            inv.setItem(3 + (i / 3) * 9 + i % 3, CreateItem(Material.REDSTONE, "Piece " + (i + 1)));
        }
        inv.setItem(18, CreateItem(Material.RED_WOOL, "Cancel"));
        return inv;
    }

    private ItemStack CreateItem(Material material, String name){
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
