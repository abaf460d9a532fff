/*
 * Routes team chat. Toggling flips a flag stored through PlayerDataManager. Sending looks up the
 * sender's team through TeamManager, fills the configured template and delivers the result to each
 * online member.
 */
package com.melmevio.managers;

import com.melmevio.models.Team;
import com.melmevio.utils.MessageHelper;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ChatManager {

    private final JavaPlugin plugin;
    private final TeamManager teamManager;
    private final PlayerDataManager playerDataManager;
    private final ConfigManager configManager;

    public ChatManager(JavaPlugin plugin, TeamManager teamManager, PlayerDataManager playerDataManager, ConfigManager configManager) {
        this.plugin = plugin;
        this.teamManager = teamManager;
        this.playerDataManager = playerDataManager;
        this.configManager = configManager;
    }

    /**
     * Returns the new state, so a player who had team chat off gets true. PlayerDataManager saves
     * the change at once.
     */
    public boolean toggleTeamChat(UUID playerId) {
        boolean current = playerDataManager.isInTeamChat(playerId);
        playerDataManager.setTeamChatMode(playerId, !current);
        return !current;
    }

    public boolean isInTeamChat(UUID playerId) {
        return playerDataManager.isInTeamChat(playerId);
    }

    public void sendTeamMessage(UUID playerId, String message) {
        Team team = getPlayerPrimaryTeam(playerId);
        // The chat listener has already cancelled the public message by this point. A player with
        // no team, or whose record names a team that is not loaded, therefore reaches nobody.
        if (team == null) {
            return;
        }

        Player sender = Bukkit.getPlayer(playerId);
        if (sender == null) {
            return;
        }

        String formattedMessage = formatTeamMessage(team, sender, message);

        for (UUID memberId : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            // Offline members are skipped, and nothing is queued for them.
            if (member != null && member.isOnline()) {
                member.sendMessage(formattedMessage);
            }
        }
    }

    private String formatTeamMessage(Team team, Player sender, String message) {
        // getMessage gives an empty template when the key is absent. The four key/value pairs are
        // passed to MessageHelper.format in name/value order.
        String format = configManager.getMessage("team-chat-format");
        return MessageHelper.format(format,
                "color", team.getColor().toString(),
                "player", sender.getName(),
                "message", message,
                "team", team.getName());
    }

    private Team getPlayerPrimaryTeam(UUID playerId) {
        return teamManager.getPlayerTeam(playerId);
    }

    public void shutdown() {
    }
}
