/*
 * Captures where a player stands and converts it to and from an eight-element list: UUID, name,
 * world name, then x, y, z, pitch and yaw as doubles. LoadArrayData accepts only that exact
 * length. convertToFloat narrows a boxed Double to Float for callers that need the float pitch and
 * yaw form.
 */
package craftbukkit.login.craftbukkitlogin;

import java.util.ArrayList;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerLocation {

    public String playerName, UUID, locWorld;
    public double locX, locY, locZ, locPitch, locYaw;

    public PlayerLocation(Player _player, Location _loc) {
        this.UUID = _player.getUniqueId().toString();
        this.playerName = _player.getDisplayName();
        this.locWorld = _loc.getWorld().getName();
        this.locX = _loc.getX();
        this.locY = _loc.getY();
        this.locZ = _loc.getZ();
        // Bukkit reports pitch and yaw as float, so they are widened to double here.
        this.locPitch = _loc.getPitch();
        this.locYaw = _loc.getYaw();
    }

    public PlayerLocation(ArrayList<Object> List){
        LoadArrayData(List);
    }

    public ArrayList<Object> GetArrayData() {
        ArrayList<Object> List = new ArrayList<Object>();
        List.add(this.UUID);
        List.add(this.playerName);
        List.add(this.locWorld);
        List.add(this.locX);
        List.add(this.locY);
        List.add(this.locZ);
        List.add(this.locPitch);
        List.add(this.locYaw);
        return List;
    }

    public void LoadArrayData(ArrayList<Object> List){
        // A list of another length leaves the fields unset: null strings and zero coordinates.
        if (List.size() == 8){
            this.UUID = List.get(0).toString();
            this.playerName = List.get(1).toString();
            this.locWorld = List.get(2).toString();
            // Elements 3 to 7 must be Double objects. An Integer stored in one of those slots
            // makes the cast throw ClassCastException.
            this.locX = (double) List.get(3);
            this.locY = (double) List.get(4);
            this.locZ = (double) List.get(5);
            this.locPitch = (double) List.get(6);
            this.locYaw = (double) List.get(7);
        }
    }

    /**
     * Null passes through as null. Any other value is narrowed, for example 1.5 becomes 1.5f.
     */
    public static Float convertToFloat(Double doubleValue) {
        return (doubleValue == null) ? null : doubleValue.floatValue();
    }
}
