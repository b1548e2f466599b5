/*
 * Handles clicks in the two pattern inventories, told apart by view title. In "Pattern @Login",
 * each redstone click appends its display name to the player's sequence from
 * PatternLogin.CacheList. Once the sequence is as long as the stored PlayerPattern it is compared
 * piece by piece, and a match marks the player logged in, stamps the login date and teleports them
 * to their saved location. In "Pattern @Create", clicks build a sequence that is saved as the
 * player's pattern when Done is pressed with at least three pieces, or automatically at nine.
 */
package craftbukkit.login.craftbukkitlogin.pattern;

import craftbukkit.login.craftbukkitlogin.Authenticate;
import craftbukkit.login.craftbukkitlogin.CraftBukkitLogin;
import craftbukkit.login.craftbukkitlogin.PlayerData;
import craftbukkit.login.craftbukkitlogin.PlayerLocation;
import craftbukkit.login.craftbukkitlogin.PlayerPattern;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class OnPatternClick implements Listener {

    @EventHandler
    public void onPatternClick(InventoryClickEvent event){
        Player player = (Player) event.getWhoClicked();

        // Clicks with no current item are ignored before any title check.
        if(event.getCurrentItem() == null){
            return;
        }
        // The cached sequence is keyed by player name; when the map has no entry, an empty list is
        // used for this click.
        ArrayList<String> CacheList = PatternLogin.CacheList.getOrDefault(player.getName(), new ArrayList<String>());

        switch (event.getView().getTitle()){
            case "Pattern @Login":
                // Every click in a pattern window is cancelled so items cannot be taken out; other
                // titles match no case and pass through untouched.
                event.setCancelled(true);
                if(event.getCurrentItem().getItemMeta().getDisplayName() != null){

                    if(event.getCurrentItem().getItemMeta().getDisplayName().equals("Cancel")){
                        player.closeInventory();
                    }

                    if(event.getCurrentItem().getType().equals(Material.REDSTONE)){
                        CacheList.add(event.getCurrentItem().getItemMeta().getDisplayName());

                        PlayerPattern userPattern = new PlayerPattern(player);
                        userPattern.LoadFromYml();

                        // The comparison runs only when the lengths are equal: with a stored
                        // pattern of four pieces, the first three clicks just accumulate and the
                        // fourth triggers the check.
                        if(CacheList.size() == userPattern.pieces.size()){

                            boolean Hiba = false;

                            // Pieces are compared index by index, so the right pieces clicked in a
                            // different order count as a mismatch.
                            for (int i = 0; i < CacheList.size(); i++){
                                if(!CacheList.get(i).equals(userPattern.pieces.get(i))){
                                    Hiba = true;
                                }
                            }

                            if(!Hiba){

                                //Belépet jelölöm.
                                CraftBukkitLogin.Users.Reload();
                                // Users holds each registered player as a list of strings; index 4
                                // of that list receives the last login date.
                                ArrayList<ArrayList<String>> registeredPlayers = (ArrayList<ArrayList<String>>) CraftBukkitLogin.Users.Get().getList("users", new ArrayList<ArrayList<String>>());

                                for (int i = 0; i < registeredPlayers.size(); i++){
                                    PlayerData data = new PlayerData(registeredPlayers.get(i));

                                    // Users entries are matched to the display name with exact
                                    // case, unlike the case-insensitive checks in the join and
                                    // quit listeners.
                                    if(data.playerName.equals(player.getDisplayName())){
                                        // This check keeps the same player from being added to
                                        // LoggedPlayers twice.
                                        if(!Authenticate.PlayerIsLogged(data)){
                                            CraftBukkitLogin.LoggedPlayers.add(data);
                                        }

                                        //Utolsó Bejelentkezesi idő beállitása
                                        DateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd");
                                        // The date is written in yyyy/MM/dd form with zero-padded
                                        // month and day.
                                        registeredPlayers.get(i).set(4, dateFormat1.format(new Date()));

                                        CraftBukkitLogin.Users.Get().set("users", registeredPlayers);
                                        CraftBukkitLogin.Users.Save();

                                        //Ha van location teleportálok vissza.
                                        //Locationnál megnézem az adatok között a focationt.
                                        if(CraftBukkitLogin.Config.Get().getLocation("logout_player_spawn") != null){
                                            CraftBukkitLogin.Locations.Reload();
                                            ArrayList<ArrayList<Object>> VisitedPlayers = (ArrayList<ArrayList<Object>>) CraftBukkitLogin.Locations.Get().getList("locations", new ArrayList<ArrayList<Object>>());

                                            for (int j = 0; j < VisitedPlayers.size(); j++){
                                                PlayerLocation Loc = new PlayerLocation(VisitedPlayers.get(j));

                                                if(Loc.playerName.equals(player.getDisplayName())){
                                                    // Pitch and yaw are rounded through formatted
                                                    // strings, to six and five decimals respectively;
                                                    // Locale.US keeps a decimal point that
                                                    // Double.valueOf can parse back.
                                                    Double pitch = Double.valueOf(String.format(Locale.US, "%1$.6f", Loc.locPitch));
                                                    Double yaw = Double.valueOf(String.format(Locale.US, "%1$.5f", Loc.locYaw));

                                                    // The Location constructor takes yaw before pitch,
                                                    // matching the argument order here.
                                                    player.teleport(new Location(Bukkit.getServer().getWorld(Loc.locWorld), Loc.locX, Loc.locY, Loc.locZ, yaw.floatValue(), pitch.floatValue()));
                                                    break;
                                                }
                                            }
                                        }

                                        player.closeInventory();
                                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', CraftBukkitLogin.Language.Get().getString("success_login")));
                                        // This break leaves the registered-player loop after the
                                        // first name match.
                                        break;
                                    }
                                }
                            }else{
                                // A wrong sequence of the right length closes the window and sends
                                // the bad_login message.
                                player.closeInventory();
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', CraftBukkitLogin.Language.Get().getString("bad_login")));
                            }
                        }
                    }
                }
                break;
            case "Pattern @Create":
                event.setCancelled(true);

                if(event.getCurrentItem().getItemMeta().getDisplayName() != null){
                    if(event.getCurrentItem().getItemMeta().getDisplayName().equals("Cancel")){
                        player.closeInventory();
                    }

                    if(event.getCurrentItem().getItemMeta().getDisplayName().equals("Done")){
                        // Done saves only with at least three pieces; with fewer, the window stays
                        // open and min_pattern is sent.
                        if(CacheList.size() >= 3){
                            PlayerPattern newPattern = new PlayerPattern(player);
                            newPattern.maxClick = CacheList.size();
                            // pieces refers to the same list object as CacheList, which is cleared
                            // right after saving.
                            newPattern.pieces = CacheList;
                            newPattern.SaveToYml();

                            CacheList.clear();

                            player.closeInventory();
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', CraftBukkitLogin.Language.Get().getString("success_pattern")));
                        }else{
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', CraftBukkitLogin.Language.Get().getString("min_pattern")));
                        }
                    }

                    if(event.getCurrentItem().getType().equals(Material.REDSTONE)){
                        CacheList.add(event.getCurrentItem().getItemMeta().getDisplayName());

                        // Nine is the cap: the ninth piece saves the pattern and closes the window
                        // without waiting for Done.
                        if(CacheList.size() == 9){
                            PlayerPattern newPattern = new PlayerPattern(player);
                            newPattern.maxClick = CacheList.size();
                            newPattern.pieces = CacheList;
                            newPattern.SaveToYml();

                            CacheList.clear();

                            player.closeInventory();
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', CraftBukkitLogin.Language.Get().getString("success_pattern")));
                        }
                    }
                }
                break;
        }
    }
}
