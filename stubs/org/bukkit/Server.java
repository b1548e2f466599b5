// Stand-in for the Bukkit API's server: one world, the players online, the operators and the plugin manager.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Server {
    private final File folder;
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final Set<String> operators = new HashSet<>();
    private final PluginManager pluginManager = new PluginManager();

    public Server(File folder) {
        this.folder = folder;
    }

    public File getWorldContainer() {
        return folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /**
     * This is the live list, which callers may change, unlike Bukkit's unmodifiable view.
     */
    public List<Player> getOnlinePlayers() {
        return players;
    }

    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Names only here; Bukkit's getOperators returns offline players.
     */
    public Set<String> getOperators() {
        return operators;
    }
}
