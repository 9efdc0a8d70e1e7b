// Stand-in for the game server's API (Bukkit): anything that lives in a world.
package org.bukkit.entity;

public interface Entity {
}
