// Stand-in for the game server's API (Bukkit): an event that a listener can stop.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();
    void setCancelled(boolean cancelled);
}
