/*
 * Settings read from config.json: all of them sit in the nested plugin object, so the JSON nests
 * them under "plugin", and each initializer is the value used when the file leaves that setting
 * out.
 */
package io.github.thetrouper.sentinel.data.config;

import java.util.ArrayList;
import java.util.List;

public class MainConfig {
    public Plugin plugin = new Plugin();

    public static class Plugin {
        public List<String> trustedPlayers = new ArrayList<>();
        public boolean preventCmdBlockPlace = true;
        public boolean preventCmdBlockUse = true;
        public boolean preventCmdBlockChange = true;
        public boolean cmdBlockOpCheck = false;
        public boolean cmdBlockPunish = false;
        public boolean deop = true;
        public boolean logCmdBlocks = true;
        public boolean cmdBlockWhitelist = true;
        public boolean logUnauthorizedCmdBlocks = true;
        public boolean deleteUnauthorizedCmdBlocks = false;
    }
}
