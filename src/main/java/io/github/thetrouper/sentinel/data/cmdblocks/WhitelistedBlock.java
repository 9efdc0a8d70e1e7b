/*
 * Holds a whitelist entry's fields and turns a location into "world,x,y,z" text and back.
 */
package io.github.thetrouper.sentinel.data.cmdblocks;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public record WhitelistedBlock(String owner, String loc, String type, boolean active, String command) {
    public static String serialize(Location l) {
        // Coordinates print as doubles, so x 0, y 64, z 0 in world gives "world,0.0,64.0,0.0", the
        // text the test's log check expects.
        return l.getWorld().getName() + "," + l.getX() + "," + l.getY() + "," + l.getZ();
    }

    public static Location fromSerialized(String s) {
        String[] p = s.split(",");
        return new Location(Bukkit.getWorld(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3]));
    }
}
