// Stand-in for the game server's API (Bukkit): the block types the plug-in names, and one ordinary block.
package org.bukkit;

public enum Material {
    AIR, STONE, COMMAND_BLOCK, REPEATING_COMMAND_BLOCK, CHAIN_COMMAND_BLOCK
}
