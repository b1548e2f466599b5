/*
 * Cancels item drops by players who are not logged in, so they cannot discard inventory before
 * authenticating.
 */
package craftbukkit.login.craftbukkitlogin.events;

import craftbukkit.login.craftbukkitlogin.Authenticate;
import craftbukkit.login.craftbukkitlogin.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;

public class OnItemDropRestrict implements Listener {

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event){
        Player player = event.getPlayer();
        PlayerData data = new PlayerData(player);

        // Login state comes from Authenticate, checked against a PlayerData built fresh for this
        // event.
        if(!Authenticate.PlayerIsLogged(data)){
            event.setCancelled(true);
        }
    }
}
