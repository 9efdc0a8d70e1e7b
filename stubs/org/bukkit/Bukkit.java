// Stand-in for the game server's API (Bukkit): the one server, with its plugin manager, players and worlds.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final PluginManager pluginManager = new PluginManager();
    private static final List<Player> onlinePlayers = new ArrayList<>();
    private static final Map<String, World> worlds = new HashMap<>();

    public static PluginManager getPluginManager() { return pluginManager; }
    public static List<Player> getOnlinePlayers() { return onlinePlayers; }
    /**
     * Unknown names make a world; Bukkit gives null.
     */
    public static World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
}
