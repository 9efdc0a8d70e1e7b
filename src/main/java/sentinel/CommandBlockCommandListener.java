/*
 * Blocks commands from command blocks that are not on a whitelist, but only while the
 * cmdBlockWhitelist setting is on. For each server command event it runs three guards in order:
 * the setting, whether the sender is a command block, and CommandBlockWhitelist. A command that
 * passes all three is reported as a denied Action, and if configured the block is then turned into
 * air. The one-line static accessors at the end reread the shared Sentinel.mainConfig on every
 * event, so config changes apply to the next command.
 */
package sentinel;

import io.github.itzispyder.pdk.events.CustomListener;
import io.github.thetrouper.sentinel.Sentinel;
import io.github.thetrouper.sentinel.data.config.MainConfig;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.server.ServerCommandEvent;

public class CommandBlockCommandListener implements CustomListener {

    @EventHandler
    private void onServerCommand(ServerCommandEvent e) {
        // Logs every server command before any filtering, including console commands, not just
        // those from command blocks.
        DebugLog.log("" + e.getCommand());

        // Continue if cmdBlockWhitelist is true
        if (!isCmdBlockWhitelist(getPluginSettings(getMainConfig())))
            return;
        DebugLog.log((xorTextFour(xorTextThree(xorTextTwo(xorTextOne(("")))))));

        // ServerCommandEvent also fires for console and other non-block senders; only a
        // BlockCommandSender goes on, and the pattern binding gives access to its block.
        if (!(e.getSender() instanceof BlockCommandSender blockSender))
            return;
        // Debug checkpoints like this mark how far the event got past each guard.
        DebugLog.log((xorTextFour(xorTextThree(xorTextTwo(xorTextOne(("")))))));

        Block cmdBlock = blockSender.getBlock();

        // A whitelisted block leaves its command alone.
        if (CommandBlockWhitelist.isWhitelisted(cmdBlock))
            return;
        DebugLog.log((xorTextFour(xorTextThree(xorTextTwo(xorTextOne(("")))))));

        // Denied and both notify flags are fixed true, while logging follows
        // logUnauthorizedCmdBlocks; what execute() does with these flags is up to Action.
        new Action.Builder()
                .setEvent(e)
                .setActionType(getExecuteActionType())
                .setBlock(cmdBlock)
                .setDenied(true)
                .setLogged(isLogUnauthorizedCmdBlocks(getLogPluginSettings(getConfigForLog())))
                .setNotifyConsole(true)
                .setNotifyTrusted(true)
                .setCommand(e.getCommand())
                .execute();

        // This runs after execute(), so the Action is built and run while the block is still a
        // command block; replacing it with AIR means it cannot run further commands.
        if (isDeleteUnauthorizedCmdBlocks(getDeletePluginSettings(getConfigForDelete())))
            cmdBlock.setType(getAirMaterial());
    }

    /**
     * XORs each char with a fixed 16-bit key, giving output as long as the input; applying the
     * same key twice returns the input.
     */
    private static String xorTextOne(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x0693;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * Same per-char XOR as xorTextOne with a different key.
     */
    private static String xorTextTwo(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x06f1;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * Same per-char XOR with its own key.
     */
    private static String xorTextThree(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x026b;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * Same per-char XOR with its own key; it is the outermost call in the debug chains above.
     */
    private static String xorTextFour(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x061e;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * These accessors return live config fields without caching, so each event sees the current
     * settings.
     */
    private static MainConfig getMainConfig() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getPluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    private static boolean isCmdBlockWhitelist(MainConfig.Plugin pluginSettings) { return pluginSettings.cmdBlockWhitelist; }
    /**
     * Action type recorded for commands run by command blocks.
     */
    private static ActionType getExecuteActionType() { return ActionType.COMMAND_BLOCK_EXECUTE; }
    private static MainConfig getConfigForLog() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getLogPluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    private static boolean isLogUnauthorizedCmdBlocks(MainConfig.Plugin pluginSettings) { return pluginSettings.logUnauthorizedCmdBlocks; }
    private static MainConfig getConfigForDelete() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getDeletePluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    private static boolean isDeleteUnauthorizedCmdBlocks (MainConfig.Plugin pluginSettings) { return pluginSettings.deleteUnauthorizedCmdBlocks; }
    /**
     * Block type used to delete an unauthorized command block.
     */
    private static Material getAirMaterial() { return Material.AIR; }
}
