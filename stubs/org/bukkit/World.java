// Stand-in for the Bukkit API's world: a name and a spawn point.
package org.bukkit;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64.0, 0.5, 0f, 0f);
    }
}
