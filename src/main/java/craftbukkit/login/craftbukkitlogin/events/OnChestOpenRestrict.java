/*
 * Cancels inventory opening for players who are not logged in. When the allow_pattern config flag
 * is on, the inventory titled "Pattern @Login" is exempt, so the pattern login screen can still
 * open.
 */
package craftbukkit.login.craftbukkitlogin.events;

import craftbukkit.login.craftbukkitlogin.Authenticate;
import craftbukkit.login.craftbukkitlogin.CraftBukkitLogin;
import craftbukkit.login.craftbukkitlogin.PlayerData;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryOpenEvent;

public class OnChestOpenRestrict implements Listener {

    @EventHandler
    public void onChestOpen(InventoryOpenEvent event){

        Player player = (Player) event.getPlayer();
        PlayerData data = new PlayerData(player);

        if(CraftBukkitLogin.Config.Get().getBoolean("allow_pattern")){
            if(!event.getView().getTitle().equals("Pattern @Login")){
                if(!Authenticate.PlayerIsLogged(data)){
                    event.setCancelled(true);
                }
            }
        }else{
            // With patterns disabled, no title is exempt, so every inventory is blocked before
            // login.
            if(!Authenticate.PlayerIsLogged(data)){
                event.setCancelled(true);
            }
        }
    }
}
