// Stand-in for the Bukkit API's entity: here a vehicle that a player can sit in.
package org.bukkit.entity;

public class Entity {
    private Entity passenger;
    private Entity vehicle;

    public void addPassenger(Entity entity) {
        passenger = entity;
        entity.vehicle = this;
    }

    public boolean eject() {
        if (passenger == null) {
            return false;
        }
        System.out.println(passenger + " is ejected from the vehicle");
        passenger.vehicle = null;
        passenger = null;
        return true;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    public Entity getVehicle() {
        return vehicle;
    }
}
