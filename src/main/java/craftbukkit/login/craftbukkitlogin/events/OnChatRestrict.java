/*
 * Cancels the chat of a player whose PlayerData fails Authenticate.PlayerIsLogged, after sending
 * them the colour-translated "bad_logout_chat" text; chat from logged-in players is left alone.
 */
package craftbukkit.login.craftbukkitlogin.events;

import craftbukkit.login.craftbukkitlogin.Authenticate;
import craftbukkit.login.craftbukkitlogin.CraftBukkitLogin;
import craftbukkit.login.craftbukkitlogin.PlayerData;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class OnChatRestrict implements Listener {

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event){
        Player player = event.getPlayer();
        PlayerData data = new PlayerData(player);

        if(!Authenticate.PlayerIsLogged(data)){
            // The "&" codes of the language text are turned into colour codes before it is sent.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                    CraftBukkitLogin.Language.Get().getString("bad_logout_chat")));
            event.setCancelled(true);
        }
    }
}
