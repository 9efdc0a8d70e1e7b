// Stand-in for the game server's API (Bukkit): a command block's view; a new command is set on the block at once.
package org.bukkit.block;

import org.bukkit.persistence.PersistentDataContainer;

public class CommandBlock extends BlockState {
    CommandBlock(Block block) { super(block); }

    public String getCommand() { return block.command; }
    public void setCommand(String command) { block.command = command; }
    public PersistentDataContainer getPersistentDataContainer() { return block.data; }
}
