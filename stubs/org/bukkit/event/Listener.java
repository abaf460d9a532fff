/* Stand-in for the game server's Listener (stubs/, not part of the plug-in). */
package org.bukkit.event;

public interface Listener {
}
