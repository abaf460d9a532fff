/* Stand-in for the game server's Plugin type (stubs/, not part of the plug-in). */
package org.bukkit.plugin;

public interface Plugin {
}
