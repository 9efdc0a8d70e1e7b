// Stand-in for the game server's API (Bukkit): a plug-in, with its data folder and logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

public abstract class JavaPlugin {
    public void onEnable() {}

    public String getName() { return getClass().getSimpleName(); }
    public File getDataFolder() { return new File("plugins", getName()); }
    public Logger getLogger() { return Logger.getLogger(getName()); }
}
