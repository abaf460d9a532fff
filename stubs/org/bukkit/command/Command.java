/* Stand-in for the game server's Command (stubs/, not part of the plug-in). */
package org.bukkit.command;

public class Command {
}
