/*
 * Holds the whitelist entries as one list that Gson maps to whitelist.json; save() writes the
 * whole list back.
 */
package io.github.thetrouper.sentinel.data.cmdblocks;

import io.github.thetrouper.sentinel.Sentinel;

import java.util.ArrayList;
import java.util.List;

public class WhitelistStorage {
    public List<WhitelistedBlock> whitelistedCMDBlocks = new ArrayList<>();

    public void save() { Sentinel.save("whitelist.json", this); }
}
