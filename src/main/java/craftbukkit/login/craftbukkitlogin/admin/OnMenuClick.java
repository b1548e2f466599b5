/*
 * Runs an admin inventory menu: clicks in views whose titles match the switch are cancelled and
 * routed by the clicked item's material. "Main Menu @001" opens listings of logged-in players,
 * registered users or referral codes, a code-generation screen, or saves the clicker's position as
 * the logout spawn. Picking an entry in a listing opens a confirm screen whose slot 4 lore carries
 * the chosen name or code. The matching "Confirm" case reads that lore back and removes the entry
 * from memory or from the YAML file. The view title is what links each screen to the next.
 */
package craftbukkit.login.craftbukkitlogin.admin;

import craftbukkit.login.craftbukkitlogin.CraftBukkitLogin;
import craftbukkit.login.craftbukkitlogin.PlayerData;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Registered as an event listener; its one handler serves every player.
 */
public class OnMenuClick implements Listener {
    public Inventory LoggedListInventory;



    @EventHandler
    public void onMenuClick(final InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();
        // Clicking an empty slot gives a null item. Returning here keeps the getType calls below
        // from failing.
        if (event.getCurrentItem() == null) {
            return;
        }
        // Clicks from players without this permission return before cancellation, so they are left
        // to the normal inventory rules.
        if (!player.hasPermission("craftbukkitlogin.admin")) {
            return;
        }

        // Titles not listed here fall through without the click being cancelled.
        switch (event.getView().getTitle()){
            case "Main Menu @001":
            {
                // Cancelling first stops the admin from taking or moving menu icons, even when the
                // clicked material matches no branch below.
                event.setCancelled(true);
                // These checks are separate ifs, not else-ifs. An item has only one material, so
                // at most one branch runs per click.
                if (event.getCurrentItem().getType().equals(Material.BOOK)) {
                    // The listing has 45 slots and addItem fills the first free one. Entries
                    // beyond 45 are not shown.
                    Inventory inv = Bukkit.createInventory(player, 45, "Main Menu @002");
                    for (int i = 0; i < CraftBukkitLogin.LoggedPlayers.size(); i++){
                        // Each head shows the player's name, with lore giving the referral code
                        // and both dates as yyyy/MM/dd. Confirm screens later match on that
                        // display name.
                        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD,1);
                        ItemMeta meta = playerHead.getItemMeta();
                        meta.setDisplayName(CraftBukkitLogin.LoggedPlayers.get(i).playerName);
                        ArrayList<String> DetailsList = new ArrayList<>();
                        DetailsList.add("Referral code: " + CraftBukkitLogin.LoggedPlayers.get(i).regCode);
                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        DetailsList.add("Last login: " + dateFormat.format(CraftBukkitLogin.LoggedPlayers.get(i).lastLogin));
                        DetailsList.add("Register date: " + dateFormat.format(CraftBukkitLogin.LoggedPlayers.get(i).registerDate));
                        meta.setLore(DetailsList);
                        playerHead.setItemMeta(meta);
                        inv.addItem(playerHead);
                    }
                    player.openInventory(inv);
                }
                if (event.getCurrentItem().getType().equals(Material.WRITABLE_BOOK)) {
                    // Reloaded first so the listing shows the file's current contents rather than
                    // a cached copy.
                    CraftBukkitLogin.Users.Reload();
                    ArrayList<ArrayList<String>> registeredPlayers =
                            (ArrayList<ArrayList<String>>) CraftBukkitLogin.Users.Get().getList("users", new ArrayList<ArrayList<String>>());
                    Inventory inv = Bukkit.createInventory(player, 45, "Main Menu @003");
                    for (int i = 0; i < registeredPlayers.size(); i++) {
                        PlayerData data = new PlayerData(registeredPlayers.get(i));
                        ItemStack playerHead = new ItemStack(Material.PLAYER_HEAD, 1);
                        ItemMeta meta = playerHead.getItemMeta();
                        meta.setDisplayName(data.playerName);
                        ArrayList<String> DetailsList = new ArrayList<>();
                        DetailsList.add("Referral code: " + data.regCode);
                        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                        DetailsList.add("Last login: " + dateFormat.format(data.lastLogin));
                        DetailsList.add("Register date: " + dateFormat.format(data.registerDate));
                        meta.setLore(DetailsList);
                        playerHead.setItemMeta(meta);
                        inv.addItem(playerHead);
                    }
                    player.openInventory(inv);
                }
                if (event.getCurrentItem().getType().equals(Material.ENCHANTED_BOOK)) {
                    CraftBukkitLogin.Codes.Reload();
                    // Codes are stored as a flat list of strings under "codes". A missing key
                    // gives an empty listing.
                    ArrayList<String> codesList = (ArrayList<String>) CraftBukkitLogin.Codes.Get().getList("codes", new ArrayList<String>());
                    Inventory inv = Bukkit.createInventory(player, 45, "Main Menu @004");
                    for (int i = 0; i < codesList.size(); i++) {
                        ItemStack nameTag = new ItemStack(Material.NAME_TAG, 1);
                        ItemMeta meta = nameTag.getItemMeta();
                        meta.setDisplayName(codesList.get(i));
                        nameTag.setItemMeta(meta);
                        inv.addItem(nameTag);
                    }
                    player.openInventory(inv);
                }
                if (event.getCurrentItem().getType().equals(Material.NAME_TAG)) {
                    // On the generation screen, the stack size of the slot 0 name tag is the
                    // number of codes to create, starting at 10. Slot 7 raises it and slot 8
                    // generates, both handled under "Confirm @004".
                    Inventory inv = Bukkit.createInventory(player, 9, "Confirm @004");
                    ItemStack nameTag = new ItemStack(Material.NAME_TAG, 10);
                    ItemMeta meta = nameTag.getItemMeta();
                    meta.setDisplayName("Generated amount");
                    nameTag.setItemMeta(meta);
                    ItemStack Add = new ItemStack(Material.END_CRYSTAL);
                    ItemMeta MetaAdd = Add.getItemMeta();
                    MetaAdd.setDisplayName("Add more 10");
                    Add.setItemMeta(MetaAdd);
                    ItemStack Yes = new ItemStack(Material.GREEN_WOOL);
                    ItemMeta MetaYes = Yes.getItemMeta();
                    MetaYes.setDisplayName("Generate");
                    Yes.setItemMeta(MetaYes);
                    inv.setItem(0, nameTag);
                    inv.setItem(7, Add);
                    inv.setItem(8, Yes);
                    player.openInventory(inv);
                }
                if (event.getCurrentItem().getType().equals(Material.ENDER_PEARL)) {
                    // The clicker's current location is written to the config under
                    // "logout_player_spawn". The chat message text comes from the language file's
                    // "create_logout_spawn" key, with & color codes translated.
                    Location spawn = player.getLocation();
                    CraftBukkitLogin.Config.Get().set("logout_player_spawn", spawn);
                    CraftBukkitLogin.Config.Save();
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', CraftBukkitLogin.Language.Get().getString("create_logout_spawn")));
                    player.closeInventory();
                }
                break;
            }
            case "Main Menu @002":
            {
                event.setCancelled(true);
                // The clicked head's name goes into the lore of the book in slot 4. "Confirm @001"
                // reads it back from there to know which player to log out.
                if (event.getCurrentItem().getType().equals(Material.PLAYER_HEAD)){
                    LoggedListInventory = Bukkit.createInventory(player, 9, "Confirm @001");
                    ItemStack Yes = new ItemStack(Material.GREEN_WOOL);
                    ItemMeta MetaYes = Yes.getItemMeta();
                    MetaYes.setDisplayName("YES");
                    Yes.setItemMeta(MetaYes);
                    ItemStack Question = new ItemStack(Material.BOOK);
                    ItemMeta MetaQuest = Question.getItemMeta();
                    MetaQuest.setDisplayName("You are sure to log out the player?");
                    ArrayList<String> Lore = new ArrayList<>();
                    Lore.add(event.getCurrentItem().getItemMeta().getDisplayName());
                    MetaQuest.setLore(Lore);
                    Question.setItemMeta(MetaQuest);
                    ItemStack No = new ItemStack(Material.RED_WOOL);
                    ItemMeta MetaNo = No.getItemMeta();
                    MetaNo.setDisplayName("NO");
                    No.setItemMeta(MetaNo);
                    LoggedListInventory.setItem(0, Yes);
                    LoggedListInventory.setItem(4, Question);
                    LoggedListInventory.setItem(8, No);
                    player.openInventory(LoggedListInventory);
                }
                break;
            }
            case "Main Menu @003": {

                event.setCancelled(true);
                if(event.getCurrentItem().getType().equals(Material.PLAYER_HEAD)) {
                    // Same layout as the logout confirm, but titled so that "Confirm @002" deletes
                    // the registered account.
                    Inventory inv = Bukkit.createInventory(player, 9, "Confirm @002");
                    ItemStack Yes = new ItemStack(Material.GREEN_WOOL);
                    ItemMeta MetaYes = Yes.getItemMeta();
                    MetaYes.setDisplayName("YES");
                    Yes.setItemMeta(MetaYes);
                    ItemStack Question = new ItemStack(Material.BOOK);
                    ItemMeta MetaQuest = Question.getItemMeta();
                    MetaQuest.setDisplayName("You are sure to delete this registered player?");
                    ArrayList<String> Lore = new ArrayList<>();
                    Lore.add(event.getCurrentItem().getItemMeta().getDisplayName());
                    MetaQuest.setLore(Lore);
                    Question.setItemMeta(MetaQuest);
                    ItemStack No = new ItemStack(Material.RED_WOOL);
                    ItemMeta MetaNo = No.getItemMeta();
                    MetaNo.setDisplayName("NO");
                    No.setItemMeta(MetaNo);
                    inv.setItem(0, Yes);
                    inv.setItem(4, Question);
                    inv.setItem(8, No);
                    player.openInventory(inv);
                }
                break;
            }
            case "Main Menu @004": {
                event.setCancelled(true);
                // Same layout again, with the clicked code as lore, handled by "Confirm @003".
                if(event.getCurrentItem().getType().equals(Material.NAME_TAG)){
                    Inventory inv = Bukkit.createInventory(player, 9, "Confirm @003");
                    ItemStack Yes = new ItemStack(Material.GREEN_WOOL);
                    ItemMeta MetaYes = Yes.getItemMeta();
                    MetaYes.setDisplayName("YES");
                    Yes.setItemMeta(MetaYes);
                    ItemStack Question = new ItemStack(Material.NAME_TAG);
                    ItemMeta MetaQuest = Question.getItemMeta();
                    MetaQuest.setDisplayName("You are sure to delete this referral code?");
                    ArrayList<String> Lore = new ArrayList<>();
                    Lore.add(event.getCurrentItem().getItemMeta().getDisplayName());
                    MetaQuest.setLore(Lore);
                    Question.setItemMeta(MetaQuest);
                    ItemStack No = new ItemStack(Material.RED_WOOL);
                    ItemMeta MetaNo = No.getItemMeta();
                    MetaNo.setDisplayName("NO");
                    No.setItemMeta(MetaNo);
                    inv.setItem(0, Yes);
                    inv.setItem(4, Question);
                    inv.setItem(8, No);
                    player.openInventory(inv);
                }
                break;
            }
            case "Confirm @001":
            {
                event.setCancelled(true);
                if (event.getCurrentItem().getType().equals(Material.GREEN_WOOL)) {
                    // The name comes from slot 4 of the open top inventory. Clicking that middle
                    // book matches neither wool branch, so nothing happens.
                    String player_name = event.getView().getTopInventory().getItem(4).getItemMeta().getLore().get(0);
                    // -1 means no match. Only the first player with that name is removed.
                    int index = -1;
                    for (int i = 0; i < CraftBukkitLogin.LoggedPlayers.size(); i++) {
                        if (CraftBukkitLogin.LoggedPlayers.get(i).playerName.equals(player_name)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        // Only the in-memory list changes. Once removed, PlayerIsLogged reports
                        // the player as not logged in, and no file is written.
                        CraftBukkitLogin.LoggedPlayers.remove(index);
                    }
                    player.closeInventory();
                }
                if (event.getCurrentItem().getType().equals(Material.RED_WOOL)) {
                    player.closeInventory();
                }
                break;
            }
            case "Confirm @002":
            {
                event.setCancelled(true);
                if (event.getCurrentItem().getType().equals(Material.GREEN_WOOL)) {
                    // Reloading before the edit means the save writes back the file's current
                    // entries with just this one removed.
                    CraftBukkitLogin.Users.Reload();
                    ArrayList<ArrayList<String>> registeredPlayers =
                            (ArrayList<ArrayList<String>>) CraftBukkitLogin.Users.Get().getList("users", new ArrayList<ArrayList<String>>());
                    String player_name = event.getView().getTopInventory().getItem(4).getItemMeta().getLore().get(0);
                    int index = -1;
                    for (int i = 0; i < registeredPlayers.size(); i++) {
                        PlayerData data = new PlayerData(registeredPlayers.get(i));
                        if (data.playerName.equals(player_name)) {
                            index = i;
                            break;
                        }
                    }
                    // The file is saved only when a matching entry was found, so an unknown name
                    // leaves users.yml untouched.
                    if (index >= 0) {
                        registeredPlayers.remove(index);
                        CraftBukkitLogin.Users.Get().set("users", registeredPlayers);
                        CraftBukkitLogin.Users.Save();
                    }
                    // The deleted account is also dropped from the logged-in list, so it does not
                    // stay logged in for the rest of the session.
                    index = -1;
                    for (int i = 0; i < CraftBukkitLogin.LoggedPlayers.size(); i++) {
                        if (CraftBukkitLogin.LoggedPlayers.get(i).playerName.equals(player_name)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        CraftBukkitLogin.LoggedPlayers.remove(index);
                    }
                    player.closeInventory();
                }
                if (event.getCurrentItem().getType().equals(Material.RED_WOOL)) {
                    player.closeInventory();
                }
                break;
            }
            case "Confirm @003": {

                event.setCancelled(true);
                if (event.getCurrentItem().getType().equals(Material.GREEN_WOOL)) {
                    CraftBukkitLogin.Codes.Reload();
                    ArrayList<String> codesList =(ArrayList<String>) CraftBukkitLogin.Codes.Get().getList("codes", new ArrayList<String>());
                    // Codes are matched by exact string equality. Only the first equal entry is
                    // removed and saved.
                    String code = event.getView().getTopInventory().getItem(4).getItemMeta().getLore().get(0);
                    int index = -1;
                    for (int i = 0; i < codesList.size(); i++){
                        if (codesList.get(i).equals(code)){
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        codesList.remove(index);
                        CraftBukkitLogin.Codes.Get().set("codes",codesList);
                        CraftBukkitLogin.Codes.Save();
                    }
                    player.closeInventory();
                }
                if (event.getCurrentItem().getType().equals(Material.RED_WOOL)) {
                    player.closeInventory();
                }
                break;
            }
            case "Confirm @004": {
                event.setCancelled(true);
                if (event.getCurrentItem().getType().equals(Material.GREEN_WOOL)) {
                    CraftBukkitLogin.Codes.Reload();
                    ArrayList<String> codesList =(ArrayList<String>) CraftBukkitLogin.Codes.Get().getList("codes", new ArrayList<String>());
                    // The count is the current stack size in slot 0. For example, after two "Add
                    // more 10" clicks it is 30, so 30 codes are appended.
                    int amount = event.getView().getTopInventory().getItem(0).getAmount();
                    int leftLimit = 97; // letter 'a'
                    int rightLimit = 122; // letter 'z'
                    // Each code is five characters, each drawn from the 26 lowercase letters,
                    // giving 26^5 = 11,881,376 possible codes. A new code can equal one already in
                    // the list, since nothing compares them.
                    int targetStringLength = 5;
                    Random random = new SecureRandom();
                    for (int i = 0; i < amount; i++) {
                        // The upper bound of ints is exclusive, hence rightLimit + 1 so that 'z'
                        // can be drawn. appendCodePoint turns each int into its letter.
                        String generatedString = random.ints(leftLimit, rightLimit + 1)
                                .limit(targetStringLength)
                                .collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
                                .toString();
                        codesList.add(generatedString);
                    }
                    CraftBukkitLogin.Codes.Get().set("codes",codesList);
                    CraftBukkitLogin.Codes.Save();
                    player.closeInventory();
                }
                // Clicking the end crystal keeps the screen open, so the admin can raise the
                // amount several times before generating.
                if (event.getCurrentItem().getType().equals(Material.END_CRYSTAL)) {
                    // Starting from 10, each click adds 10 while the amount is at most 60. The
                    // sequence goes 20, 30 and so on up to 70, after which further clicks change
                    // nothing.
                    if (event.getView().getTopInventory().getItem(0).getAmount() <= 60) {
                        event.getView().getTopInventory().getItem(0).setAmount(event.getView().getTopInventory().getItem(0).getAmount() + 10);
                    }
                }
                break;
            }
        }
    }
}
