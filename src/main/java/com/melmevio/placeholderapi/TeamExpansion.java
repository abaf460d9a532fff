/*
 * Offers %teams_name%, %teams_colored_name%, %teams_members% and %teams_chat% to PlaceholderAPI for
 * the requesting player. colored_name follows placeholderapi.format: legacy colour codes, or the
 * MiniMessage tag of the team's colour.
 */
package com.melmevio.placeholderapi;

import com.melmevio.managers.ConfigManager;
import com.melmevio.managers.PlayerDataManager;
import com.melmevio.managers.TeamManager;
import com.melmevio.models.Team;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class TeamExpansion extends PlaceholderExpansion {

    private final JavaPlugin plugin;
    private final TeamManager teamManager;
    private final PlayerDataManager playerDataManager;
    private final ConfigManager configManager;

    public TeamExpansion(JavaPlugin plugin, TeamManager teamManager, PlayerDataManager playerDataManager, ConfigManager configManager) {
        this.plugin = plugin;
        this.teamManager = teamManager;
        this.playerDataManager = playerDataManager;
        this.configManager = configManager;
    }

    @Override
    public String getIdentifier() {
        // The identifier is the part before the first underscore, so %teams_name% reaches
        // onRequest with params "name".
        return "teams";
    }

    @Override
    public String getAuthor() {
        return "melmevio";
    }

    @Override
    public String getVersion() {
        // The version is read from the plug-in's description, so it follows whatever plugin.yml
        // declares.
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        // The team is looked up once for every request, and it is null when the player has no
        // team. Each team-based case turns that null into "" or 0, while "chat" does not use the
        // team at all.
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        switch (params) {
            case "name":
                return team != null ? team.getName() : "";
            case "colored_name":
                if (team == null) {
                    return "";
                }
                if (configManager.useMiniMessagePlaceholders()) {
                    // The tag is the colour constant's name in lower case, so RED gives
                    // <red>Red</red> and DARK_RED gives <dark_red>…</dark_red>.
                    String tag = team.getColor().name().toLowerCase();
                    return "<" + tag + ">" + team.getName() + "</" + tag + ">";
                }
                return team.getColoredName();
            case "members":
                // The size is returned as decimal text. A player without a team gets "0", not an
                // empty string.
                return String.valueOf(team != null ? team.getMembers().size() : 0);
            case "chat":
                // This gives "true" or "false" from the player's team-chat flag, whether or not
                // they are in a team.
                return String.valueOf(playerDataManager.isInTeamChat(player.getUniqueId()));
            default:
                // Null marks params this expansion does not know, so %teams_other% is left in the
                // text as it was written.
                return null;
        }
    }
}
