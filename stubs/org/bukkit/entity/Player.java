// Stand-in for the game server's API (Bukkit): a player, online from the moment it is made until kicked.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Bukkit;

public class Player implements Entity {
    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private boolean op;
    public final List<String> messages = new ArrayList<>();

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
        Bukkit.getOnlinePlayers().add(this);
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public void sendMessage(String message) { messages.add(message); }
    /**
     * Ignores the reason, which Bukkit shows the player.
     */
    public void kickPlayer(String reason) { Bukkit.getOnlinePlayers().remove(this); }
}
