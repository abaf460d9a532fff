/* Stand-in for the game server's Bukkit entry point (stubs/): hands on to the running Server. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    private Bukkit() {
    }

    public static Server getServer() {
        return Server.current;
    }

    public static Player getPlayer(UUID id) {
        return getServer().getPlayer(id);
    }

    public static Player getPlayer(String name) {
        return getServer().getPlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(UUID id) {
        return getServer().getOfflinePlayer(id);
    }

    public static Collection<Player> getOnlinePlayers() {
        return getServer().getOnlinePlayers();
    }
}
