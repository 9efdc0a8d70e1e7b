/*
 * Stops players who are not trusted from placing command, repeating command or chain command
 * blocks. For each placement it checks, in order, the preventCmdBlockPlace setting, an optional
 * operator filter, the placed material, and Sentinel.isTrusted. If all of these let it through, it
 * cancels the placement and runs a denied Action whose deop, punish and log flags come from
 * config. Each group of static accessors rereads Sentinel.mainConfig, so edits apply to the next
 * placement.
 */
package sentinel;

import io.github.itzispyder.pdk.events.CustomListener;
import io.github.thetrouper.sentinel.Sentinel;
import io.github.thetrouper.sentinel.data.config.MainConfig;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockPlaceEvent;

public class CommandBlockPlaceListener implements CustomListener {

    @EventHandler
    private void onBlockPlace(BlockPlaceEvent e) {
        // Debug checkpoints mark how far the event got past each guard.
        DebugLog.log((xorTextEight(xorTextSeven(xorTextSix(xorTextFive(("")))))));
        // With preventCmdBlockPlace off, every placement is ignored before any other check.
        if (!isPreventCmdBlockPlace(getPlacePluginSettings(getConfigForPlaceCheck())))
            return;

        DebugLog.log((xorTextEight(xorTextSeven(xorTextSix(xorTextFive(("")))))));
        // With cmdBlockOpCheck on, placements by non-ops return here, so only operators are acted
        // on; for example opCheck true and isOp false returns. With the check off, every placer
        // goes on.
        if (isCmdBlockOpCheck(getOpPluginSettings(getConfigForOpCheck())) && !e.getPlayer().isOp())
            return;

        DebugLog.log((xorTextEight(xorTextSeven(xorTextSix(xorTextFive(("")))))));
        // Only COMMAND_BLOCK, REPEATING_COMMAND_BLOCK and CHAIN_COMMAND_BLOCK pass the next check;
        // any other type returns.
        Block block = e.getBlockPlaced();

        // Make sure material is a cmd block
        if (!block.getType().equals(getCommandBlockMaterial()) && !block.getType().equals(getRepeatingCommandBlockMaterial()) && !block.getType().equals(getChainCommandBlockMaterial()))
            return;

        DebugLog.log((xorTextEight(xorTextSeven(xorTextSix(xorTextFive(("")))))));
        Player player = e.getPlayer();

        // The trust check comes after the material check, so it only runs for command blocks;
        // trusted players place them normally.
        if (Sentinel.isTrusted(player))
            return;

        DebugLog.log((xorTextEight(xorTextSeven(xorTextSix(xorTextFive(("")))))));
        // Cancelling here stops the placement no matter which flags the Action gets.
        e.setCancelled(true); // Cancel Event

        // No command is set, unlike the execute listener; deop, punish and log each read their own
        // config flag, while denied and both notify flags are always true.
        new Action.Builder()
                .setActionType(getPlaceActionType())
                .setEvent(e)
                .setBlock(block)
                .setPlayer(player)
                .setDenied(true)
                .setDeoped(isDeop(getDeopPluginSettings(getConfigForDeop())))
                .setPunished(isCmdBlockPunish(getPunishPluginSettings(getConfigForPunish())))
                .setLogged(isLogCmdBlocks(getLoggingPluginSettings(getConfigForLogging())))
                .setNotifyConsole(true)
                .setNotifyTrusted(true)
                .execute();
    }

    /**
     * XORs each char with a fixed 16-bit key; output is the same length as the input, and the same
     * key applied twice restores it.
     */
    private static String xorTextFive(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x02b4;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * Same per-char XOR with a different key.
     */
    private static String xorTextSix(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x0181;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * Same per-char XOR with its own key.
     */
    private static String xorTextSeven(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x0686;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * Same per-char XOR; it is the outermost call in the debug chains above.
     */
    private static String xorTextEight(String s) {
        StringBuilder t = new StringBuilder();
        int key = 0x00c7;
        for (int i = 0; i < s.length(); i++) {
            t.append((char) (s.charAt(i) ^ key));
        }
        return t.toString();
    }

    /**
     * Each group of accessors reads one live flag from the shared config for one check in
     * onBlockPlace.
     */
    private static MainConfig getConfigForPlaceCheck() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getPlacePluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    private static boolean isPreventCmdBlockPlace(MainConfig.Plugin pluginSettings) { return pluginSettings.preventCmdBlockPlace; }

    private static MainConfig getConfigForOpCheck() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getOpPluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    private static boolean isCmdBlockOpCheck(MainConfig.Plugin pluginSettings) { return pluginSettings.cmdBlockOpCheck; }
    /**
     * These three materials are the only ones treated as command blocks.
     */
    private static Material getCommandBlockMaterial() { return Material.COMMAND_BLOCK; }
    private static Material getRepeatingCommandBlockMaterial() { return Material.REPEATING_COMMAND_BLOCK; }
    private static Material getChainCommandBlockMaterial() { return Material.CHAIN_COMMAND_BLOCK; }
    /**
     * Action type recorded for blocked command block placements.
     */
    private static ActionType getPlaceActionType() { return ActionType.COMMAND_BLOCK_PLACE; }

    private static MainConfig getConfigForDeop() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getDeopPluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    /**
     * Decides whether the Action is marked to deop the player.
     */
    private static boolean isDeop(MainConfig.Plugin pluginSettings) { return pluginSettings.deop; }

    private static MainConfig getConfigForPunish() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getPunishPluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    /**
     * Decides whether the Action is marked to punish the player.
     */
    private static boolean isCmdBlockPunish(MainConfig.Plugin pluginSettings) { return pluginSettings.cmdBlockPunish; }

    private static MainConfig getConfigForLogging() { return Sentinel.mainConfig; }
    private static MainConfig.Plugin getLoggingPluginSettings(MainConfig mainConfig) { return mainConfig.plugin; }
    /**
     * Decides whether the Action is logged.
     */
    private static boolean isLogCmdBlocks(MainConfig.Plugin pluginSettings) { return pluginSettings.logCmdBlocks; }
}
