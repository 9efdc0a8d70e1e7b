// Stand-in for the game server's API (Bukkit): a block in a world; a command block's command and data live here.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.persistence.PersistentDataContainer;

public class Block {
    private final Location location;
    private Material type;
    String command = "";
    final PersistentDataContainer data = new PersistentDataContainer();

    public Block(Material type, Location location) {
        this.type = type;
        this.location = location;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public Location getLocation() { return location; }

    /**
     * Writes through at once; Bukkit snapshots need update().
     */
    public BlockState getState() {
        return type.name().endsWith("COMMAND_BLOCK") ? new CommandBlock(this) : new BlockState(this);
    }
}
