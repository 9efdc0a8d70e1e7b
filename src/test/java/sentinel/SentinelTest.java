/*
 * Tests the plug-in end to end. Each test starts it fresh with only Admin trusted, builds blocks
 * and players, fires events through the plugin manager and checks whether each event was
 * cancelled, what players were told and what the files hold. Order in setup matters: the online
 * list is cleared before players are made, since making one adds it there, and config.json is
 * written before onEnable so the trusted list gets loaded. restart drops every registered handler
 * before enabling again; otherwise each event would reach every earlier set of listeners.
 */
package sentinel;

import static org.junit.jupiter.api.Assertions.*;

import io.github.thetrouper.sentinel.Sentinel;
import io.github.thetrouper.sentinel.data.config.MainConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.CommandBlock;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SentinelTest {
    private Path folder;
    private Player admin;
    private Player griefer;

    @BeforeEach
    void start() throws IOException {
        Bukkit.getOnlinePlayers().clear();
        admin = new Player("Admin", true);
        griefer = new Player("Griefer", true);
        // This Sentinel is never enabled; it only names the data folder.
        File dataFolder = new Sentinel().getDataFolder();
        dataFolder.mkdirs();
        // Removes the log and whitelist an earlier test left, so each test starts with no log and
        // an empty whitelist; only files directly in the folder go.
        for (File file : dataFolder.listFiles()) file.delete();
        folder = dataFolder.toPath();
        // Only trustedPlayers is given; load fills in every other setting with its default and
        // writes the file back, which the first test checks.
        Files.writeString(folder.resolve("config.json"), "{\"plugin\": {\"trustedPlayers\": [\"" + admin.getUniqueId() + "\"]}}");
        restart();
    }

    private static void restart() {
        Bukkit.getPluginManager().clearPlugins();
        new Sentinel().onEnable();
    }

    /**
     * Changes made through this act on the loaded settings at once but are not saved, so the next
     * restart reads config.json again and loses them.
     */
    private static MainConfig.Plugin settings() { return Sentinel.mainConfig.plugin; }

    private static Block block(Material type, int x, String command) {
        Block block = new Block(type, new Location(Bukkit.getWorld("world"), x, 64, 0));
        // Only command-block types give a CommandBlock state, so a STONE block takes no command
        // and a null command is harmless there.
        if (block.getState() instanceof CommandBlock cb) cb.setCommand(command);
        return block;
    }

    private static ServerCommandEvent run(Block block) {
        // A lambda serves as the command block sender's getBlock, and the command sent is the one
        // currently set on the block.
        return call(new ServerCommandEvent((BlockCommandSender) () -> block, ((CommandBlock) block.getState()).getCommand()));
    }

    private static <E extends Event> E call(E event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private void whitelist(Block block) {
        // The owner is Admin's UUID; the last test shows that clearing the trusted list makes such
        // an entry fail.
        CommandBlockWhitelist.addWhitelistedBlock((CommandBlock) block.getState(), admin.getUniqueId());
    }

    @Test
    void startWritesTheDefaultSettingsBesideTheTrustedList() throws IOException {
        // The spaced "key": value form comes from the pretty-printing Gson writing the file back.
        assertTrue(Files.readString(folder.resolve("config.json")).contains("\"preventCmdBlockPlace\": true"));
        assertTrue(Sentinel.isTrusted(admin));
        assertFalse(Sentinel.isTrusted(griefer));
    }

    @Test
    void untrustedPlayerPlacingACommandBlockIsStoppedDeopedLoggedAndReported() throws IOException {
        // Griefer starts as op and untrusted; with default settings the place is expected to be
        // cancelled, Griefer deoped, one line logged and Admin told once, while Griefer hears
        // nothing.
        assertTrue(call(new BlockPlaceEvent(block(Material.REPEATING_COMMAND_BLOCK, 0, ""), griefer)).isCancelled());
        assertFalse(griefer.isOp());
        // strip() drops the line separator written after the message.
        assertEquals("COMMAND_BLOCK_PLACE by Griefer at world,0.0,64.0,0.0", Files.readString(folder.resolve("log.txt")).strip());
        assertEquals(1, admin.messages.size());
        assertTrue(griefer.messages.isEmpty());
    }

    @Test
    void untrustedPlayerUsingACommandBlockIsStoppedAndKickedWhenPunished() {
        // Off by default; a kick removes Griefer from the online list, which the next assertion
        // checks.
        settings().cmdBlockPunish = true;
        assertTrue(call(new PlayerInteractEvent(griefer, block(Material.COMMAND_BLOCK, 0, ""))).isCancelled());
        assertFalse(Bukkit.getOnlinePlayers().contains(griefer));
    }

    @Test
    void untrustedPlayerChangingACommandBlockIsStoppedAndItsCommandReported() {
        assertTrue(call(new EntityChangeBlockEvent(griefer, block(Material.CHAIN_COMMAND_BLOCK, 0, "op Griefer"))).isCancelled());
        // The command shows in the message because the block was built with it.
        assertEquals("COMMAND_BLOCK_CHANGE by Griefer at world,0.0,64.0,0.0 with command op Griefer", admin.messages.get(0));
    }

    @Test
    void onlyWhitelistedCommandBlocksRunAndOthersTurnToAirWhenSet() {
        // Off by default; with it on, the unknown block is expected to become AIR while the
        // whitelisted one keeps its type.
        settings().deleteUnauthorizedCmdBlocks = true;
        Block allowed = block(Material.COMMAND_BLOCK, 0, "say hi");
        whitelist(allowed);
        Block unknown = block(Material.COMMAND_BLOCK, 1, "op Griefer");
        assertFalse(run(allowed).isCancelled());
        assertTrue(run(unknown).isCancelled());
        assertEquals(Material.COMMAND_BLOCK, allowed.getType());
        assertEquals(Material.AIR, unknown.getType());
    }

    @Test
    void theWhitelistIsKeptAcrossARestartUntilRemoved() {
        // Same coordinates as the next block but another world, so removing that block's entry by
        // location is expected to leave this one in place.
        Block nether = new Block(Material.COMMAND_BLOCK, new Location(Bukkit.getWorld("world_nether"), 0, 64, 0));
        ((CommandBlock) nether.getState()).setCommand("say nether");
        whitelist(nether);
        Block block = block(Material.COMMAND_BLOCK, 0, "say hi");
        whitelist(block);
        // restart reloads whitelist.json, so entries found afterwards were saved to disk, not just
        // kept in memory.
        restart();
        assertEquals("say hi", CommandBlockWhitelist.findWhitelistedBlock(block.getLocation()).command());
        assertTrue(CommandBlockWhitelist.isWhitelisted(block));
        CommandBlockWhitelist.removeWhitelistedBlock(block.getLocation());
        restart();
        assertNull(CommandBlockWhitelist.findWhitelistedBlock(block.getLocation()));
        assertFalse(CommandBlockWhitelist.isWhitelisted(block));
        assertTrue(CommandBlockWhitelist.isWhitelisted(nether));
    }

    @Test
    void whitelistingAChangedBlockAgainReplacesItsEntry() {
        Block block = block(Material.COMMAND_BLOCK, 0, "say hi");
        whitelist(block);
        ((CommandBlock) block.getState()).setCommand("say bye");
        whitelist(block);
        assertFalse(run(block).isCancelled());
        assertEquals(1, Sentinel.whitelistStorage.whitelistedCMDBlocks.size());
    }

    @Test
    void settingsTurnedOffLetEverythingThrough() {
        settings().preventCmdBlockPlace = false;
        settings().preventCmdBlockUse = false;
        settings().preventCmdBlockChange = false;
        // With all four checks off, even the block that ops Griefer is expected to pass every
        // event.
        settings().cmdBlockWhitelist = false;
        Block block = block(Material.COMMAND_BLOCK, 0, "op Griefer");
        assertFalse(call(new BlockPlaceEvent(block, griefer)).isCancelled());
        assertFalse(call(new PlayerInteractEvent(griefer, block)).isCancelled());
        assertFalse(call(new EntityChangeBlockEvent(griefer, block)).isCancelled());
        assertFalse(run(block).isCancelled());
    }

    @Test
    void theOpCheckLeavesPlayersWhoAreNotOpAlone() {
        // This player is made with op false; of the four events only the op Griefer's place is
        // expected to be stopped.
        settings().cmdBlockOpCheck = true;
        Player player = new Player("Player", false);
        Block block = block(Material.COMMAND_BLOCK, 0, "");
        assertFalse(call(new BlockPlaceEvent(block, player)).isCancelled());
        assertFalse(call(new PlayerInteractEvent(player, block)).isCancelled());
        assertFalse(call(new EntityChangeBlockEvent(player, block)).isCancelled());
        assertTrue(call(new BlockPlaceEvent(block, griefer)).isCancelled());
    }

    @Test
    void trustedPlayersOrdinaryBlocksAndClicksOnNothingAreLetThrough() {
        Block commandBlock = block(Material.COMMAND_BLOCK, 0, "");
        assertFalse(call(new BlockPlaceEvent(commandBlock, admin)).isCancelled());
        assertFalse(call(new PlayerInteractEvent(admin, commandBlock)).isCancelled());
        assertFalse(call(new EntityChangeBlockEvent(admin, commandBlock)).isCancelled());
        // A null command is fine here because STONE gives a plain BlockState.
        Block stone = block(Material.STONE, 1, null);
        assertFalse(call(new BlockPlaceEvent(stone, griefer)).isCancelled());
        assertFalse(call(new PlayerInteractEvent(griefer, stone)).isCancelled());
        assertFalse(call(new EntityChangeBlockEvent(griefer, stone)).isCancelled());
        // A click on nothing carries a null block and is expected to pass.
        assertFalse(call(new PlayerInteractEvent(griefer, null)).isCancelled());
        // None of these actions is reported, so Admin got no message.
        assertTrue(admin.messages.isEmpty());
    }

    @Test
    void aWhitelistEntryThatNoLongerMatchesIsStopped() {
        Block changed = block(Material.COMMAND_BLOCK, 0, "say hi");
        whitelist(changed);
        ((CommandBlock) changed.getState()).setCommand("op Griefer");
        assertTrue(run(changed).isCancelled());

        Block madeActive = block(Material.COMMAND_BLOCK, 1, "say hi");
        whitelist(madeActive);
        ((CommandBlock) madeActive.getState()).getPersistentDataContainer().set(new NamespacedKey(Sentinel.getInstance(), ""), PersistentDataType.BYTE, (byte) 1);
        assertTrue(run(madeActive).isCancelled());

        Block ownerGone = block(Material.COMMAND_BLOCK, 2, "say hi");
        whitelist(ownerGone);
        assertFalse(run(ownerGone).isCancelled());
        // Clearing trustedPlayers leaves Admin, the entry's owner, untrusted, so the same block
        // that just ran is then expected to be stopped.
        settings().trustedPlayers.clear();
        assertTrue(run(ownerGone).isCancelled());
    }
}
