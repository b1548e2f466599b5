/*
 * Blocks commands from players who are not logged in unless the command's label is on a short
 * allowlist of login commands. The allowlist gains the pattern commands when allow_pattern is set.
 * A blocked sender gets the command_restrict language message and the command is cancelled.
 */
package craftbukkit.login.craftbukkitlogin.events;

import craftbukkit.login.craftbukkitlogin.Authenticate;
import craftbukkit.login.craftbukkitlogin.CraftBukkitLogin;
import craftbukkit.login.craftbukkitlogin.PlayerData;

import java.util.ArrayList;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class OnCommandRestrict implements Listener {

    @EventHandler
    public void onCommandSent(PlayerCommandPreprocessEvent event){
        Player player = event.getPlayer();
        PlayerData data = new PlayerData(player);

        // The allowlist is rebuilt on every command, so the allow_pattern value is read afresh
        // each time.
        ArrayList<String> AllowedCommands = new ArrayList<>();
        AllowedCommands.add("login");
        AllowedCommands.add("register");
        AllowedCommands.add("registercode");
        AllowedCommands.add("registerpass");
        AllowedCommands.add("logout");

        if(CraftBukkitLogin.Config.Get().getBoolean("allow_pattern")){
            AllowedCommands.add("pattern");
            AllowedCommands.add("p");
        }

        if(!Authenticate.PlayerIsLogged(data)){
            boolean Allow = false;

            // Label extraction example: "/CraftBukkitLogin:Login abc" loses its slash, is cut at
            // the first space to "CraftBukkitLogin:Login", is lowercased with Locale.ROOT so the
            // server locale cannot change letters, and has the plugin prefix stripped to "login",
            // which matches.
            String label = event.getMessage().trim();
            if(label.startsWith("/")){
                label = label.substring(1);
            }
            int space = label.indexOf(' ');
            if(space >= 0){
                label = label.substring(0, space);
            }
            label = label.toLowerCase(Locale.ROOT);
            if(label.startsWith("craftbukkitlogin:")){
                label = label.substring("craftbukkitlogin:".length());
            }

            // Only an exact match sets Allow, so labels such as "log" or "loginx" stay blocked.
            for (int i = 0; i < AllowedCommands.size() ; i++) {
                if(label.equals(AllowedCommands.get(i))){
                    Allow = true;
                }
            }

            if(!Allow){
                player.sendMessage(ChatColor.translateAlternateColorCodes('&',
                        CraftBukkitLogin.Language.Get().getString("command_restrict")));
                event.setCancelled(true);
            }
        }

    }
}
