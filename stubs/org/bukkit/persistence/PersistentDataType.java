// Stand-in for the game server's API (Bukkit): the type of a value kept in a block's data.
package org.bukkit.persistence;

public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class);

    final Class<C> type;

    private PersistentDataType(Class<C> type) { this.type = type; }
}
