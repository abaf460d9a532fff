/* Stand-in for the game server's OfflinePlayer (stubs/, not part of the plug-in). */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
