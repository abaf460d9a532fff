/* Stand-in for the game server's OfflinePlayer (stubs/, not part of the plug-in). An id the server has never seen has no name. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    default String getName() {
        return null;
    }
}
