/*
 * Cancels damage to players who are not logged in and leaves damage to other entities untouched.
 */
package craftbukkit.login.craftbukkitlogin.events;

import craftbukkit.login.craftbukkitlogin.Authenticate;
import craftbukkit.login.craftbukkitlogin.PlayerData;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;

public class OnPlayerDamage implements Listener {

    @EventHandler
    public void onPlayerDamage(EntityDamageEvent event){
        Entity player = event.getEntity();

        // Only Player entities get a PlayerData and a login check; mobs and other entities pass
        // through unchanged.
        if(player instanceof Player){
            PlayerData data = new PlayerData((Player)player);

            if(!Authenticate.PlayerIsLogged(data)){
                event.setCancelled(true);
            }
        }
    }
}
