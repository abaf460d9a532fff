/* Stand-in for the game server's CommandExecutor (stubs/, not part of the plug-in). */
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
