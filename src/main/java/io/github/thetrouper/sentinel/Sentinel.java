/*
 * Starts the plug-in: on enable it keeps itself in a static field, loads config.json and
 * whitelist.json from its data folder into static fields through Gson, and registers three event
 * listeners. The static helpers reach the data folder through that instance, so load, save and
 * write only work once onEnable has set it. Trust is a lookup of a player's UUID string in the
 * configured list.
 */
package io.github.thetrouper.sentinel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import io.github.thetrouper.sentinel.data.cmdblocks.WhitelistStorage;
import io.github.thetrouper.sentinel.data.config.MainConfig;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import sentinel.CommandBlockCommandListener;
import sentinel.CommandBlockListener;
import sentinel.CommandBlockPlaceListener;

public class Sentinel extends JavaPlugin {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Sentinel instance;
    public static MainConfig mainConfig;
    public static WhitelistStorage whitelistStorage;

    @Override
    public void onEnable() {
        // Must come first, because path() reads the data folder through this instance; loading
        // before it would throw a NullPointerException.
        instance = this;
        mainConfig = load("config.json", MainConfig.class);
        whitelistStorage = load("whitelist.json", WhitelistStorage.class);
        PluginManager manager = Bukkit.getPluginManager();
        manager.registerEvents(new CommandBlockListener(), this);
        manager.registerEvents(new CommandBlockPlaceListener(), this);
        manager.registerEvents(new CommandBlockCommandListener(), this);
    }

    public static Sentinel getInstance() { return instance; }
    public static boolean isTrusted(Player player) { return isTrusted(player.getUniqueId().toString()); }
    public static boolean isTrusted(String uuid) { return mainConfig.plugin.trustedPlayers.contains(uuid); }

    // Reads a file of the data folder, its missing values taking their defaults, and writes it back whole.
    private static <T> T load(String name, Class<T> type) {
        Path path = path(name);
        try {
            // A missing file parses as an empty object, so every field keeps its initializer; a
            // file giving only trustedPlayers, as in the test, gets every other setting filled in
            // by the save below.
            T data = GSON.fromJson(Files.exists(path) ? Files.readString(path) : "{}", type);
            save(name, data);
            return data;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Path path(String name) { return instance.getDataFolder().toPath().resolve(name); }

    public static void save(String name, Object data) { write(name, GSON.toJson(data)); }

    /**
     * With no options Files.writeString creates or truncates the file; Action passes CREATE and
     * APPEND to add to the log instead. The parent folder is made first because the data folder
     * may not exist yet.
     */
    public static void write(String name, String text, OpenOption... options) {
        Path path = path(name);
        try {
            Files.createDirectories(path.getParent());
            Files.writeString(path, text, options);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
