// Stand-in for the PDK library: a listener of the server's events.
package io.github.itzispyder.pdk.events;

import org.bukkit.event.Listener;

public interface CustomListener extends Listener {
}
