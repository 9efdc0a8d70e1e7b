// Stand-in for the game server's API (Bukkit): a player placing a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockPlaceEvent extends Event implements Cancellable {
    private final Block blockPlaced;
    private final Player player;

    public BlockPlaceEvent(Block blockPlaced, Player player) {
        this.blockPlaced = blockPlaced;
        this.player = player;
    }

    public Block getBlockPlaced() { return blockPlaced; }
    public Player getPlayer() { return player; }
}
