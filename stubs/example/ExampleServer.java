// Stand-in for the game server's part in a run: enables the plug-in named in plugin.yml and sends it a few events.
package example;

import io.github.thetrouper.sentinel.Sentinel;
import java.util.Properties;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CommandBlock;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.java.JavaPlugin;
import sentinel.CommandBlockWhitelist;

public class ExampleServer {
    public static void main(String[] args) throws Exception {
        Properties description = new Properties();
        // Reads plugin.yml with java.util.Properties, which splits the "main: class" line into key
        // and value at the colon, whereas the server parses the file as YAML; it then makes the
        // plug-in by its no-argument constructor and calls onEnable itself.
        description.load(ExampleServer.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getProperty("main")).getDeclaredConstructor().newInstance();
        plugin.onEnable();

        Player admin = new Player("Admin", true);
        Player griefer = new Player("Griefer", true);
        Sentinel.mainConfig.plugin.trustedPlayers.add(admin.getUniqueId().toString());

        Block placed = commandBlock(0, "");
        print("Griefer places a command block", new BlockPlaceEvent(placed, griefer));
        System.out.println("  Griefer is op: " + griefer.isOp());

        Block whitelisted = commandBlock(1, "say hello");
        CommandBlockWhitelist.addWhitelistedBlock((CommandBlock) whitelisted.getState(), admin.getUniqueId());
        print("Admin's whitelisted command block runs 'say hello'", new ServerCommandEvent((BlockCommandSender) () -> whitelisted, "say hello"));

        Block unknown = commandBlock(2, "op Griefer");
        print("A command block not on the whitelist runs 'op Griefer'", new ServerCommandEvent((BlockCommandSender) () -> unknown, "op Griefer"));

        System.out.println("Admin was told: " + admin.messages);
        System.out.println("Log and whitelist: " + plugin.getDataFolder().getAbsolutePath());
    }

    private static Block commandBlock(int x, String command) {
        Block block = new Block(Material.COMMAND_BLOCK, new Location(Bukkit.getWorld("world"), x, 64, 0));
        ((CommandBlock) block.getState()).setCommand(command);
        return block;
    }

    private static void print(String what, Event event) {
        Bukkit.getPluginManager().callEvent(event);
        System.out.println(what + ": " + (event.isCancelled() ? "stopped" : "allowed"));
    }
}
