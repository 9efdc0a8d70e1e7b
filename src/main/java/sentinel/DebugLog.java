/*
 * Writes text to the plug-in's logger at FINE level; it needs onEnable to have set the instance.
 */
package sentinel;

import io.github.thetrouper.sentinel.Sentinel;

public class DebugLog {
    public static void log(String text) { Sentinel.getInstance().getLogger().fine(text); }
}
