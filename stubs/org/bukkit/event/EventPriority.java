/* Stand-in for the game server's EventPriority (stubs/): handlers run in this order. */
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
