// Stand-in for the game server's API (Bukkit): the values kept on a block, by key and type.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) { return type.type.isInstance(values.get(key)); }
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return has(key, type) ? type.type.cast(values.get(key)) : null; }
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { values.put(key, value); }
}
