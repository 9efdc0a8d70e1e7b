/*
 * Guards command blocks against players who are not trusted. Two Bukkit event handlers, one for
 * clicks and one for block changes, run the same chain of checks: a prevention toggle, an optional
 * operator filter, a test against the three command block materials, and a trust check. A player
 * who passes all of them has the event cancelled, and an Action is built and executed. Every
 * setting is read fresh from Sentinel.mainConfig through small static getters, and
 * Sentinel.isTrusted decides who is exempt.
 */
package sentinel;

import io.github.itzispyder.pdk.events.CustomListener;
import io.github.thetrouper.sentinel.Sentinel;
import io.github.thetrouper.sentinel.data.config.MainConfig;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CommandBlock;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class CommandBlockListener implements CustomListener {
    /**
     * Handles a player clicking a block. Each early return leaves the event uncancelled, so the
     * click goes ahead as normal.
     */
    @EventHandler
    private void onPlayerInteract(PlayerInteractEvent e) {
        DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
        // With preventCmdBlockUse off, nothing further is checked or blocked.
        if (!isPreventCmdBlockUse(getUseCheckPlugin(getUseCheckConfig()))) return;
        DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
        // When cmdBlockOpCheck is on, a player who is not an operator returns here, so only
        // operators reach the trust check. When it is off, every player does.
        if (isCmdBlockOpCheckForInteract(getOpCheckPlugin(getOpCheckConfig())) && !e.getPlayer().isOp()) return;
        DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
        // A click with no block, such as a click on air, has nothing to guard.
        if (e.getClickedBlock() == null) return;
        DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
        Block b = e.getClickedBlock();
        // Only the three command block materials count. Any other block, such as a lever, leaves
        // the event alone.
        if (b.getType() == getCommandBlockType() || b.getType() == getRepeatingCommandBlockType() || b.getType() == getChainCommandBlockType()) {
            DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
            Player p = e.getPlayer();
            // Trusted players keep normal access and trigger no action.
            if (Sentinel.isTrusted(p)) return;
            DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
            // Cancelling comes before the Action is built, so the interaction is already refused
            // when the action runs.
            e.setCancelled(true);
            // The denied flag and both notify flags are always true. The punish, deop and log
            // flags follow the config as it is read at this moment.
            new Action.Builder()
                    .setActionType(getInteractSource())
                    .setEvent(e)
                    .setBlock(b)
                    .setPlayer(p)
                    .setDenied(true)
                    .setPunished(isCmdBlockPunishForInteract(getPunishPluginForInteract(getPunishConfigForInteract())))
                    .setDeoped(isDeopForInteract(getDeopPluginForInteract(getDeopConfigForInteract())))
                    .setLogged(isLogCmdBlocksForInteract(getLogPluginForInteract(getLogConfigForInteract())))
                    .setNotifyTrusted(true)
                    .setNotifyConsole(true)
                    .execute();
        }
    }
    /**
     * Handles any entity changing a block, then narrows the check to players.
     */
    @EventHandler
    private void onEntityChangeBlock(EntityChangeBlockEvent e) {
        DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
        // Entities that are not players, such as a falling block, pass through with no effect.
        if (e.getEntity() instanceof Player p) {
            DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
            // The change path has its own toggle, preventCmdBlockChange, separate from the toggle
            // for use.
            if (!isPreventCmdBlockChange(getChangePlugin(getChangeConfig()))) return;
            DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
            // This is the same operator filter as in the click path, and it reads the same
            // cmdBlockOpCheck field.
            if (isCmdBlockOpCheckForChange(getOpCheckPluginForChange(getOpCheckConfigForChange())) && !p.isOp()) return;
            DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
            Block b = e.getBlock();
            if (b.getType() == getCommandBlockTypeForChange() || b.getType() == getRepeatingCommandBlockTypeForChange() || b.getType() == getChainCommandBlockTypeForChange()) {
                DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
                // The cast holds because the material check above limits the block to the three
                // command block kinds. The state is read before the trust check so that the
                // block's stored command is ready for the action.
                CommandBlock cb = (CommandBlock) b.getState();
                if (Sentinel.isTrusted(p)) return;
                DebugLog.log(decodeTextA(decodeTextB(decodeTextC(decodeTextD("")))));
                e.setCancelled(true);
                // Unlike the click path, this action also carries the command text stored in the
                // block.
                new Action.Builder()
                        .setActionType(getChangeSource())
                        .setEvent(e)
                        .setBlock(b)
                        .setCommand(cb.getCommand())
                        .setPlayer(p)
                        .setDenied(true)
                        .setPunished(isCmdBlockPunishForChange(getPunishPluginForChange(getPunishConfigForChange())))
                        .setDeoped(isDeopForChange(getDeopPluginForChange(getDeopConfigForChange())))
                        .setLogged(isLogCmdBlocksForChange(getLogPluginForChange(getLogConfigForChange())))
                        .setNotifyTrusted(true)
                        .setNotifyConsole(true)
                        .execute();
            }
        }
    }

    // Each decoder XORs every character with its own fixed key.
    private static String decodeTextA(String text) {
        // The output has the same length as the input, and an empty input gives an empty output.
        // Running a decoder twice on its own result gives back the original text.
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            builder.append((char) (text.charAt(index) ^ 343));
        }
        return builder.toString();
    }

    private static String decodeTextB(String text) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            builder.append((char) (text.charAt(index) ^ 1280));
        }
        return builder.toString();
    }

    private static String decodeTextC(String text) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            builder.append((char) (text.charAt(index) ^ 2003));
        }
        return builder.toString();
    }

    /**
     * This decoder is called innermost, so its key is applied first. Because XOR order does not
     * matter, the four nested calls equal a single pass with the keys combined.
     */
    private static String decodeTextD(String text) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < text.length(); index++) {
            builder.append((char) (text.charAt(index) ^ 884));
        }
        return builder.toString();
    }

    /**
     * Each getter returns the live Sentinel.mainConfig field, with no copy held in this class, so
     * a replaced config takes effect on the next event.
     */
    private static MainConfig getUseCheckConfig() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getUseCheckPlugin(MainConfig config) {
        return config.plugin;
    }

    private static boolean isPreventCmdBlockUse(MainConfig.Plugin plugin) {
        return plugin.preventCmdBlockUse;
    }

    private static MainConfig getOpCheckConfig() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getOpCheckPlugin(MainConfig config) {
        return config.plugin;
    }

    /**
     * The click and change paths both read cmdBlockOpCheck, so one setting controls the operator
     * filter for both.
     */
    private static boolean isCmdBlockOpCheckForInteract(MainConfig.Plugin plugin) {
        return plugin.cmdBlockOpCheck;
    }

    /**
     * The ForChange getters further down return the same three materials, so both handlers test
     * identical block kinds.
     */
    private static Material getCommandBlockType() {
        return Material.COMMAND_BLOCK;
    }

    private static Material getRepeatingCommandBlockType() {
        return Material.REPEATING_COMMAND_BLOCK;
    }

    private static Material getChainCommandBlockType() {
        return Material.CHAIN_COMMAND_BLOCK;
    }

    private static ActionType getInteractSource() {
        return ActionType.COMMAND_BLOCK_USE;
    }

    private static MainConfig getPunishConfigForInteract() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getPunishPluginForInteract(MainConfig config) {
        return config.plugin;
    }

    /**
     * cmdBlockPunish, deop and logCmdBlocks are also read by the change path, so each of these
     * settings governs both handlers.
     */
    private static boolean isCmdBlockPunishForInteract(MainConfig.Plugin plugin) {
        return plugin.cmdBlockPunish;
    }

    private static MainConfig getDeopConfigForInteract() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getDeopPluginForInteract(MainConfig config) {
        return config.plugin;
    }

    private static boolean isDeopForInteract(MainConfig.Plugin plugin) {
        return plugin.deop;
    }

    private static MainConfig getLogConfigForInteract() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getLogPluginForInteract(MainConfig config) {
        return config.plugin;
    }

    private static boolean isLogCmdBlocksForInteract(MainConfig.Plugin plugin) {
        return plugin.logCmdBlocks;
    }

    private static MainConfig getChangeConfig() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getChangePlugin(MainConfig config) {
        return config.plugin;
    }

    /**
     * Among the settings the two paths read, only this toggle differs from the click path.
     */
    private static boolean isPreventCmdBlockChange(MainConfig.Plugin plugin) {
        return plugin.preventCmdBlockChange;
    }

    private static MainConfig getOpCheckConfigForChange() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getOpCheckPluginForChange(MainConfig config) {
        return config.plugin;
    }

    private static boolean isCmdBlockOpCheckForChange(MainConfig.Plugin plugin) {
        return plugin.cmdBlockOpCheck;
    }

    private static Material getCommandBlockTypeForChange() {
        return Material.COMMAND_BLOCK;
    }

    private static Material getRepeatingCommandBlockTypeForChange() {
        return Material.REPEATING_COMMAND_BLOCK;
    }

    private static Material getChainCommandBlockTypeForChange() {
        return Material.CHAIN_COMMAND_BLOCK;
    }

    /**
     * Tags actions built by onEntityChangeBlock, just as COMMAND_BLOCK_USE tags actions built for
     * clicks.
     */
    private static ActionType getChangeSource() {
        return ActionType.COMMAND_BLOCK_CHANGE;
    }

    private static MainConfig getPunishConfigForChange() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getPunishPluginForChange(MainConfig config) {
        return config.plugin;
    }

    private static boolean isCmdBlockPunishForChange(MainConfig.Plugin plugin) {
        return plugin.cmdBlockPunish;
    }

    private static MainConfig getDeopConfigForChange() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getDeopPluginForChange(MainConfig config) {
        return config.plugin;
    }

    private static boolean isDeopForChange(MainConfig.Plugin plugin) {
        return plugin.deop;
    }

    private static MainConfig getLogConfigForChange() {
        return Sentinel.mainConfig;
    }

    private static MainConfig.Plugin getLogPluginForChange(MainConfig config) {
        return config.plugin;
    }

    private static boolean isLogCmdBlocksForChange(MainConfig.Plugin plugin) {
        return plugin.logCmdBlocks;
    }
}
