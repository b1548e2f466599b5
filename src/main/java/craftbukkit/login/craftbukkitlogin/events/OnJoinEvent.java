/*
 * On join, sends the authenticate message. When a logout_player_spawn location is configured, it
 * also stores the player's join position in the locations file the first time that display name is
 * seen, then teleports them to that spawn. OnPatternClick later teleports the player back to this
 * stored position after login, and OnQuitEvent updates it when a logged-in player quits.
 */
package craftbukkit.login.craftbukkitlogin.events;

import craftbukkit.login.craftbukkitlogin.CraftBukkitLogin;
import craftbukkit.login.craftbukkitlogin.PlayerLocation;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class OnJoinEvent implements Listener{
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', CraftBukkitLogin.Language.Get().getString("authenticate")));

        if(CraftBukkitLogin.Config.Get().getLocation("logout_player_spawn") != null){
            //Ha nincs benn adat hozzá ees szöveges fájlba mentem a Player DisplayNevét.
            //OnDisconnectben mentem a focalitont.

            CraftBukkitLogin.Locations.Reload();

            Location playerLocation = player.getLocation();
            // Each entry is one serialized PlayerLocation list; a missing key yields an empty
            // list.
            ArrayList<ArrayList<Object>> VisitedPlayers = (ArrayList<ArrayList<Object>>) CraftBukkitLogin.Locations.Get().getList("locations", new ArrayList<ArrayList<Object>>());
            boolean haveLoc = false;

            for (int i = 0; i < VisitedPlayers.size(); i++){
                PlayerLocation Loc = new PlayerLocation(VisitedPlayers.get(i));

                // Names are compared ignoring case, and a matching entry only sets the flag, so an
                // existing position is never overwritten here; only unseen players get one
                // appended.
                if(Loc.playerName.equalsIgnoreCase(player.getDisplayName())){
                    haveLoc = true;
                }
            }

            //Ha nem volt még időpont róla
            if(!haveLoc){
                PlayerLocation newPlayer = new PlayerLocation(player, playerLocation);
                VisitedPlayers.add(newPlayer.GetArrayData());
                CraftBukkitLogin.Locations.Get().set("locations", VisitedPlayers);
                CraftBukkitLogin.Locations.Save();
            }

            Location locationSpawn = CraftBukkitLogin.Config.Get().getLocation("logout_player_spawn");

            if(locationSpawn != null){
                player.teleport(locationSpawn);
            }
        }
    }
}
