// Stand-in for the game server's API (Bukkit): a place in a world.
package org.bukkit;

public class Location {
    private final World world;
    private final double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    // Like the server, measures only within one world.
    public double distance(Location other) {
        if (world == null || other.world != world) throw new IllegalArgumentException("Cannot measure distance between worlds");
        return Math.sqrt(Math.pow(x - other.x, 2) + Math.pow(y - other.y, 2) + Math.pow(z - other.z, 2));
    }
}
