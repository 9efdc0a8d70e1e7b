// Stand-in for the game server's API (Bukkit): whatever runs a command.
package org.bukkit.command;

public interface CommandSender {
}
