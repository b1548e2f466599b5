/*
 * When a logged-in player quits, removes them from the shared LoggedPlayers list. If
 * logout_player_spawn is configured, it also replaces their stored entry in the locations file
 * with their position at quit. A player missing from LoggedPlayers leaves with nothing changed, so
 * their earlier stored position is kept rather than the spawn spot they were held at.
 */
package craftbukkit.login.craftbukkitlogin.events;

import craftbukkit.login.craftbukkitlogin.CraftBukkitLogin;
import craftbukkit.login.craftbukkitlogin.PlayerData;
import craftbukkit.login.craftbukkitlogin.PlayerLocation;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class OnQuitEvent implements Listener {

    @EventHandler
    public void onQuitEvent(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        PlayerData data = new PlayerData(player);
        // index stays -1 when the player is not in LoggedPlayers; the search stops at the first
        // case-insensitive name match.
        int index = -1;

        for (int i = 0; i < CraftBukkitLogin.LoggedPlayers.size(); i++){
            if(CraftBukkitLogin.LoggedPlayers.get(i).playerName.equalsIgnoreCase(data.playerName)){
                index = i;
                break;
            }
        }

        if(index >= 0){
            CraftBukkitLogin.LoggedPlayers.remove(index);

            if(CraftBukkitLogin.Config.Get().getLocation("logout_player_spawn") != null){

                //OnDisconnectben mentem a focalitont.

                CraftBukkitLogin.Locations.Reload();

                Location playerLocation = player.getLocation();
                ArrayList<ArrayList<Object>> VisitedPlayers = (ArrayList<ArrayList<Object>>) CraftBukkitLogin.Locations.Get().getList("locations", new ArrayList<ArrayList<Object>>());

                int locIndex = -1;
                PlayerLocation locPlayer = null;

                for (int i = 0; i < VisitedPlayers.size(); i++){
                    locPlayer = new PlayerLocation(VisitedPlayers.get(i));

                    if(locPlayer.playerName.equalsIgnoreCase(player.getDisplayName())){
                        // Only an entry matching the display name is changed; if none matches,
                        // locIndex stays -1 and the file is not saved.
                        locPlayer.locWorld = playerLocation.getWorld().getName();
                        locPlayer.locX = playerLocation.getX();
                        locPlayer.locY = playerLocation.getY();
                        locPlayer.locZ = playerLocation.getZ();
                        locPlayer.locPitch = playerLocation.getPitch();
                        locPlayer.locYaw = playerLocation.getYaw();
                        locIndex = i;
                        break;
                    }
                }

                // The updated entry is removed and appended rather than set in place, so it moves
                // to the end of the list. locPlayer still holds the match because the loop broke
                // on it.
                if(locIndex > -1){
                    VisitedPlayers.remove(locIndex);
                    VisitedPlayers.add(locPlayer.GetArrayData());
                    CraftBukkitLogin.Locations.Get().set("locations", VisitedPlayers);
                    CraftBukkitLogin.Locations.Save();
                }
            }
        }
    }
}
