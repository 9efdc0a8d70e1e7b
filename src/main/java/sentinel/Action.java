/*
 * Builds and carries out the response to one command-block event. The setters gather the event,
 * block, player, command and the steps to take, and execute() composes one message and applies
 * each chosen step in turn. Every flag starts false, so only the steps set true happen.
 */
package sentinel;

import io.github.thetrouper.sentinel.Sentinel;
import io.github.thetrouper.sentinel.data.cmdblocks.WhitelistedBlock;

import java.nio.file.StandardOpenOption;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class Action {
    public static class Builder {
        private ActionType actionType;
        private Cancellable event;
        private Block block;
        private Player player;
        private String command;
        private boolean denied;
        private boolean deoped;
        private boolean punished;
        private boolean logged;
        private boolean notifyTrusted;
        private boolean notifyConsole;

        public Builder setActionType(ActionType actionType) { this.actionType = actionType; return this; }
        public Builder setEvent(Cancellable event) { this.event = event; return this; }
        public Builder setBlock(Block block) { this.block = block; return this; }
        public Builder setPlayer(Player player) { this.player = player; return this; }
        public Builder setCommand(String command) { this.command = command; return this; }
        public Builder setDenied(boolean denied) { this.denied = denied; return this; }
        public Builder setDeoped(boolean deoped) { this.deoped = deoped; return this; }
        public Builder setPunished(boolean punished) { this.punished = punished; return this; }
        public Builder setLogged(boolean logged) { this.logged = logged; return this; }
        public Builder setNotifyTrusted(boolean notifyTrusted) { this.notifyTrusted = notifyTrusted; return this; }
        public Builder setNotifyConsole(boolean notifyConsole) { this.notifyConsole = notifyConsole; return this; }

        public void execute() {
            // Type, then " by" and the name if there is a player, the serialized place, then the
            // command if one is set; the test expects "COMMAND_BLOCK_PLACE by Griefer at
            // world,0.0,64.0,0.0".
            String message = actionType + (player == null ? "" : " by " + player.getName())
                    + " at " + WhitelistedBlock.serialize(block.getLocation())
                    + (command == null ? "" : " with command " + command);
            // Preconditions: block is always needed, event when denied, and a player when deoped
            // or punished; without them these steps throw a NullPointerException.
            if (denied) event.setCancelled(true);
            if (deoped) player.setOp(false);
            if (punished) player.kickPlayer(message);
            // CREATE with APPEND adds one line per action to log.txt, making the file if it is
            // absent.
            if (logged) Sentinel.write("log.txt", message + System.lineSeparator(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            if (notifyTrusted) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    // Only online players whose UUID is in trustedPlayers get the message, so an
                    // untrusted actor is not told.
                    if (Sentinel.isTrusted(p)) p.sendMessage(message);
                }
            }
            if (notifyConsole) Sentinel.getInstance().getLogger().warning(message);
        }
    }
}
