/* Stand-in for the game server's CommandSender (stubs/, not part of the plug-in). */
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    boolean hasPermission(String permission);
}
