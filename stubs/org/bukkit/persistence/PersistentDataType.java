// Stand-in for the game server's API (Bukkit): the type of a value kept in a block's data.
package org.bukkit.persistence;

public final class PersistentDataType<T> {
    public static final PersistentDataType<Byte> BYTE = new PersistentDataType<>(Byte.class);

    final Class<T> type;

    private PersistentDataType(Class<T> type) { this.type = type; }
}
