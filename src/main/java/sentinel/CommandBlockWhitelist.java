/*
 * Keeps a saved list of whitelisted command blocks, found by location, and checks live command
 * blocks against it. Adding a block records its owner, serialized location, type key,
 * always-active flag and command, drops the first existing entry for the same block, appends the
 * new one and saves. A block passes the check only if the entry at its location matches its flag,
 * command and type and its owner passes Sentinel.isTrusted. Every storage and list accessor
 * returns Sentinel.whitelistStorage or its whitelistedCMDBlocks list, so all methods read and
 * change one shared list, each lookup scanning it in order.
 */
package sentinel;

import io.github.thetrouper.sentinel.Sentinel;
import io.github.thetrouper.sentinel.data.cmdblocks.WhitelistStorage;
import io.github.thetrouper.sentinel.data.cmdblocks.WhitelistedBlock;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.block.CommandBlock;
import org.bukkit.persistence.PersistentDataType;

public class CommandBlockWhitelist {
    public static void addWhitelistedBlock(CommandBlock cb, UUID owner) {
        // The flag is read from the block's persistent data under the key string produced by the
        // decoder chain; isWhitelisted builds its key the same way, so the two must stay in step.
        boolean alwaysActive = isAlwaysActive(cb, xorDecodeOne(xorDecodeTwo(xorDecodeThree(xorDecodeFour("")))));
        WhitelistedBlock wb = new WhitelistedBlock(owner.toString(), WhitelistedBlock.serialize(cb.getLocation()), getBlockTypeKey(cb), alwaysActive, cb.getCommand());

        // Turning the stored form back into a Location compares the new entry in the same form as
        // the stored entries it is checked against.
        Location wbl = WhitelistedBlock.fromSerialized(wb.loc());

        for (WhitelistedBlock wl : getWhitelistedCMDBlocks(getWhitelistStorage())) {
            Location wll = WhitelistedBlock.fromSerialized(wl.loc());

            // The world check comes first because Bukkit's Location.distance throws when worlds
            // differ; block locations are whole numbers, so under 0.5 means the same block, e.g.
            // (10,64,10) against (11,64,10) is 1.0 and does not match.
            if (wll.getWorld() == wbl.getWorld() && wll.distance(wbl) < 0.5) {
                // Breaking right after removing keeps the for-each iterator from throwing
                // ConcurrentModificationException; only the first matching entry is dropped.
                getBlocksForRemoval(getStorageForRemoval()).remove(wl);
                break;
            }
        }

        // The new entry is appended whether or not an old one was found, then the whole storage is
        // saved.
        getBlocksForAdd(getStorageForAdd()).add(wb);
        getStorageForSave().save();
    }

    /**
     * Drops the first entry on the same block as where, then saves even when nothing matched.
     */
    public static void removeWhitelistedBlock(Location where) {
        for (WhitelistedBlock cb : getBlocksForScan(getStorageForScan())) {
            Location cbl = WhitelistedBlock.fromSerialized(cb.loc());
            if (cbl.getWorld() == where.getWorld() && cbl.distance(where) < 0.5) {
                getBlocksForDelete(getStorageForDelete()).remove(cb);
                break;
            }
        }
        getStorageForFinalSave().save();
    }

    public static boolean isWhitelisted(Block b) {
        // The cast requires the block's state to be a command block; any other block throws
        // ClassCastException.
        CommandBlock test = (CommandBlock) b.getState();
        String command = test.getCommand();
        boolean alwaysActive = isAlwaysActive(test, xorDecodeOne(xorDecodeTwo(xorDecodeThree(xorDecodeFour("")))));
        Location where = b.getLocation();

        for (WhitelistedBlock cb : getBlocksForMatch(getStorageForMatch())) {
            Location cbl = WhitelistedBlock.fromSerialized(cb.loc());
            if (cbl.getWorld() == where.getWorld() && cbl.distance(where) < 0.5) {
                // The first entry on this block decides the result: any mismatch returns false at
                // once without looking at later entries.
                if (cb.active() != alwaysActive) return false;
                if (!cb.command().equals(command)) return false;
                if (!cb.type().equals(getBlockTypeKey(test))) return false;
                // Trust is checked against the owner stored at add time, so the answer follows
                // that owner's current trust, not who placed the block.
                return Sentinel.isTrusted(cb.owner());
            }
        }
        // No entry on this block means not whitelisted.
        return false;
    }

    /**
     * Returns the first entry on the same block as where, or null when none is found.
     */
    public static WhitelistedBlock findWhitelistedBlock(Location where) {
        for (WhitelistedBlock cb : getBlocksForFind(getStorageForFind())) {
            Location cbl = WhitelistedBlock.fromSerialized(cb.loc());
            if (cbl.getWorld() == where.getWorld() && cbl.distance(where) < 0.5) return cb;
        }
        return null;
    }

    public static String getBlockTypeKey(CommandBlock cb) {
        switch (cb.getType()) {
            case COMMAND_BLOCK:
                return xorDecodeOne(xorDecodeTwo(xorDecodeThree(xorDecodeFour(""))));
            case REPEATING_COMMAND_BLOCK:
                return xorDecodeOne(xorDecodeTwo(xorDecodeThree(xorDecodeFour(""))));
            case CHAIN_COMMAND_BLOCK:
                return xorDecodeOne(xorDecodeTwo(xorDecodeThree(xorDecodeFour(""))));
        }
        // Any other material gives null, which never equals a stored type in isWhitelisted.
        return null;
    }

    // The flag counts as set only when the stored byte is 1.
    private static boolean isAlwaysActive(CommandBlock cmdBlock, String key) {
        // Reading only after has succeeds makes a missing value count as false instead of unboxing
        // a null Byte.
        if (cmdBlock.getPersistentDataContainer().has(createNamespacedKey(key), getByteTypeForCheck())) {
            Byte alwaysActiveByte = cmdBlock.getPersistentDataContainer().get(createNamespacedKey(key), getByteTypeForRead());
            return (alwaysActiveByte == 1);
        }
        return false;
    }

    private static NamespacedKey createNamespacedKey(String key) {
        // The key is namespaced to the plugin instance, so values stored by other plugins under
        // the same name are not read.
        return new NamespacedKey(Sentinel.getInstance(), key);
    }

    // Each decoder XORs every character with its own fixed key.
    private static String xorDecodeOne(String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            // XOR with a fixed key undoes itself, so applying the same decoder twice gives back
            // the input; the chain applies Four, Three, Two, then One.
            builder.append((char) (s.charAt(i) ^ 0x385));
        }
        return builder.toString();
    }

    private static String xorDecodeTwo(String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            builder.append((char) (s.charAt(i) ^ 0x41f));
        }
        return builder.toString();
    }

    private static String xorDecodeThree(String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            builder.append((char) (s.charAt(i) ^ 0x5d8));
        }
        return builder.toString();
    }

    private static String xorDecodeFour(String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            builder.append((char) (s.charAt(i) ^ 0x57c));
        }
        return builder.toString();
    }

    /**
     * The storage and list accessors below all return the same shared object, so changes through
     * one are seen through the others.
     */
    private static WhitelistStorage getWhitelistStorage() {
        return Sentinel.whitelistStorage;
    }

    private static List<WhitelistedBlock> getWhitelistedCMDBlocks(WhitelistStorage storage) {
        return storage.whitelistedCMDBlocks;
    }

    private static WhitelistStorage getStorageForRemoval() {
        return Sentinel.whitelistStorage;
    }

    private static List<WhitelistedBlock> getBlocksForRemoval(WhitelistStorage storage) {
        return storage.whitelistedCMDBlocks;
    }

    private static WhitelistStorage getStorageForAdd() {
        return Sentinel.whitelistStorage;
    }

    private static List<WhitelistedBlock> getBlocksForAdd(WhitelistStorage storage) {
        return storage.whitelistedCMDBlocks;
    }

    private static WhitelistStorage getStorageForSave() {
        return Sentinel.whitelistStorage;
    }

    private static WhitelistStorage getStorageForScan() {
        return Sentinel.whitelistStorage;
    }

    private static List<WhitelistedBlock> getBlocksForScan(WhitelistStorage storage) {
        return storage.whitelistedCMDBlocks;
    }

    private static WhitelistStorage getStorageForDelete() {
        return Sentinel.whitelistStorage;
    }

    private static List<WhitelistedBlock> getBlocksForDelete(WhitelistStorage storage) {
        return storage.whitelistedCMDBlocks;
    }

    private static WhitelistStorage getStorageForFinalSave() {
        return Sentinel.whitelistStorage;
    }

    private static WhitelistStorage getStorageForMatch() {
        return Sentinel.whitelistStorage;
    }

    private static List<WhitelistedBlock> getBlocksForMatch(WhitelistStorage storage) {
        return storage.whitelistedCMDBlocks;
    }

    private static WhitelistStorage getStorageForFind() {
        return Sentinel.whitelistStorage;
    }

    private static List<WhitelistedBlock> getBlocksForFind(WhitelistStorage storage) {
        return storage.whitelistedCMDBlocks;
    }

    /**
     * Both byte-type accessors return PersistentDataType.BYTE, so has and get in isAlwaysActive
     * use the same type.
     */
    private static PersistentDataType<Byte, Byte> getByteTypeForCheck() {
        return PersistentDataType.BYTE;
    }

    private static PersistentDataType<Byte, Byte> getByteTypeForRead() {
        return PersistentDataType.BYTE;
    }
}
