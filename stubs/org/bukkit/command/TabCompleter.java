/* Stand-in for the game server's TabCompleter (stubs/, not part of the plug-in). */
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
