// Stand-in for the game server's API (Bukkit): a command block running a command.
package org.bukkit.command;

import org.bukkit.block.Block;

public interface BlockCommandSender extends CommandSender {
    Block getBlock();
}
