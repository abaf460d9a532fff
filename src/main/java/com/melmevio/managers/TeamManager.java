/*
 * Holds every team in memory and mirrors them to teams.yml. Two maps are kept in step: teams by
 * id, and team ids by lower-cased name, which gives case-insensitive lookup and uniqueness. Which
 * team a player is in comes only from PlayerDataManager's record. Create, join, leave and delete
 * therefore update both the Team object and that record, and then rewrite teams.yml in full.
 */
package com.melmevio.managers;

import com.melmevio.models.Team;
import com.melmevio.utils.MessageHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TeamManager {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final PlayerDataManager playerDataManager;
    private final File teamsFile;
    private FileConfiguration teamsConfig;
    private final Map<UUID, Team> teams;
    /**
     * Keys are always lower-case, so "Red" and "RED" map to the same entry.
     */
    private final Map<String, UUID> teamsByName;
    private BukkitRunnable saveTask;

    public TeamManager(JavaPlugin plugin, ConfigManager configManager, PlayerDataManager playerDataManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.playerDataManager = playerDataManager;
        this.teamsFile = new File(plugin.getDataFolder(), "teams.yml");
        this.teams = new HashMap<>();
        this.teamsByName = new HashMap<>();

        loadTeams();
        startAutoSave();
    }

    private void loadTeams() {
        if (!teamsFile.exists()) {
            try {
                teamsFile.getParentFile().mkdirs();
                teamsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create teams.yml: " + e.getMessage());
            }
        }

        teamsConfig = YamlConfiguration.loadConfiguration(teamsFile);

        ConfigurationSection teamsSection = teamsConfig.getConfigurationSection("teams");
        if (teamsSection != null) {
            // Each team is stored under its UUID key. A bad key, or a section that Team.fromConfig
            // cannot read, is logged and skipped, and the other teams still load.
            for (String teamIdStr : teamsSection.getKeys(false)) {
                try {
                    UUID teamId = UUID.fromString(teamIdStr);
                    Team team = Team.fromConfig(teamsSection.getConfigurationSection(teamIdStr));
                    teams.put(teamId, team);
                    // If a loaded name matches an earlier one in a different case, it replaces the
                    // earlier entry here, while both teams stay in the id map.
                    teamsByName.put(team.getName().toLowerCase(), teamId);
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to load team " + teamIdStr + ": " + e.getMessage());
                }
            }
        }

        plugin.getLogger().info("Loaded " + teams.size() + " teams");
    }

    public void saveTeams() {
        // Clearing the whole section first makes the file match the map exactly, so deleted teams
        // disappear from disk.
        teamsConfig.set("teams", null);

        for (Map.Entry<UUID, Team> entry : teams.entrySet()) {
            String path = "teams." + entry.getKey().toString();
            entry.getValue().saveToConfig(teamsConfig, path);
        }

        try {
            teamsConfig.save(teamsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save teams.yml: " + e.getMessage());
        }
    }

    private void startAutoSave() {
        saveTask = new BukkitRunnable() {
            @Override
            public void run() {
                saveTeams();
            }
        };
        // Runs every five minutes at 20 ticks per second, on top of the save after each change.
        saveTask.runTaskTimer(plugin, 6000L, 6000L);
    }

    /**
     * Returns the message for the first rule that fails, or null when the name passes. The checks
     * run in this order: minimum length, maximum length, then the pattern. With the defaults, "ab"
     * is too short, a 17-character name is too long, and "my team" fails the pattern because of
     * the space.
     */
    public String validateTeamName(String name) {
        int minLength = configManager.getMinTeamNameLength();
        int maxLength = configManager.getMaxTeamNameLength();
        String pattern = configManager.getTeamNamePattern();

        if (name.length() < minLength) {
            return MessageHelper.format(configManager.getMessage("team-name-too-short"),
                    "min", String.valueOf(minLength));
        }

        if (name.length() > maxLength) {
            return MessageHelper.format(configManager.getMessage("team-name-too-long"),
                    "max", String.valueOf(maxLength));
        }

        if (!name.matches(pattern)) {
            return configManager.getMessage("team-name-invalid-characters");
        }

        return null;
    }

    public Team createTeam(UUID ownerId, String name, ChatColor color) {
        // Every refusal returns null. TeamsCommand sends the validation text before calling this.
        String validationError = validateTeamName(name);
        if (validationError != null) {
            return null;
        }

        if (teamsByName.containsKey(name.toLowerCase())) {
            return null;
        }

        // The owner must not already have a team according to the players.yml record.
        if (!canPlayerJoinAnotherTeam(ownerId)) {
            return null;
        }

        UUID teamId = UUID.randomUUID();
        Team team = new Team(teamId, name, ownerId, color);
        team.addMember(ownerId);

        teams.put(teamId, team);
        teamsByName.put(name.toLowerCase(), teamId);

        playerDataManager.addPlayerToTeam(ownerId, teamId);

        saveTeams();
        return team;
    }

    public boolean deleteTeam(UUID teamId) {
        Team team = teams.get(teamId);
        if (team == null) {
            return false;
        }

        // Clearing each member's record also turns off their team chat.
        for (UUID memberId : team.getMembers()) {
            playerDataManager.removePlayerFromTeam(memberId, teamId);
        }

        teams.remove(teamId);
        teamsByName.remove(team.getName().toLowerCase());

        saveTeams();
        return true;
    }

    public boolean addMember(UUID teamId, UUID playerId) {
        Team team = teams.get(teamId);
        if (team == null) {
            return false;
        }

        if (!canPlayerJoinAnotherTeam(playerId)) {
            return false;
        }

        // With the default limit of 10, a team that already has 10 members refuses an eleventh.
        if (team.getMembers().size() >= configManager.getMaxTeamSize()) {
            return false;
        }

        team.addMember(playerId);
        playerDataManager.addPlayerToTeam(playerId, teamId);
        saveTeams();
        return true;
    }

    public boolean removeMember(UUID teamId, UUID playerId) {
        Team team = teams.get(teamId);
        if (team == null) {
            return false;
        }

        // The player's record is cleared whichever team it named.
        team.removeMember(playerId);
        playerDataManager.removePlayerFromTeam(playerId, teamId);

        // When the owner leaves, ownership passes to the remaining member with the earliest join
        // time. For example, members who joined at 100 and 50 give the one at 50. The notice is
        // sent only if that player is online.
        if (team.getOwner().equals(playerId) && !team.getMembers().isEmpty()) {
            UUID newOwner = team.getMembers().stream()
                    .min(Comparator.comparing(team::getJoinTime))
                    .orElse(null);

            if (newOwner != null) {
                team.setOwner(newOwner);
                Player newOwnerPlayer = Bukkit.getPlayer(newOwner);
                if (newOwnerPlayer != null && newOwnerPlayer.isOnline()) {
                    String message = MessageHelper.format(configManager.getMessage("ownership-transferred"),
                            "team", team.getName());
                    MessageHelper.sendMessage(newOwnerPlayer, message);
                }
            }
        }

        // When the last member leaves, the team is deleted. deleteTeam saves by itself, so the
        // else branch avoids a second write.
        if (team.getMembers().isEmpty()) {
            deleteTeam(teamId);
        } else {
            saveTeams();
        }

        return true;
    }

    public boolean renameTeam(UUID teamId, String newName) {
        Team team = teams.get(teamId);
        if (team == null) {
            return false;
        }

        String validationError = validateTeamName(newName);
        if (validationError != null) {
            return false;
        }

        // The new name must be free in every letter case. This includes the team's own current
        // name, so changing only the case of a name returns false.
        if (teamsByName.containsKey(newName.toLowerCase())) {
            return false;
        }

        // The old key is dropped before the new one is added, so the index keeps one entry per
        // team.
        teamsByName.remove(team.getName().toLowerCase());
        team.setName(newName);
        teamsByName.put(newName.toLowerCase(), teamId);

        saveTeams();
        return true;
    }

    public boolean setTeamColor(UUID teamId, ChatColor color) {
        Team team = teams.get(teamId);
        if (team == null) {
            return false;
        }

        team.setColor(color);
        saveTeams();
        return true;
    }

    public Team getTeam(UUID teamId) {
        return teams.get(teamId);
    }

    public Team getTeamByName(String name) {
        UUID teamId = teamsByName.get(name.toLowerCase());
        return teamId != null ? teams.get(teamId) : null;
    }

    public Collection<Team> getAllTeams() {
        // Returns a copy, so callers can iterate while teams are added or removed.
        return new ArrayList<>(teams.values());
    }

    /**
     * Gets the team that a player belongs to.
     * This method only checks the team field in players.yml (single source of truth).
     * No scanning of teams is performed - if players.yml says null, the player has no team.
     * 
     * @param playerId The player's UUID
     * @return The team the player belongs to, or null if they don't belong to a team
     */
    public Team getPlayerTeam(UUID playerId) {
        // The lookup goes through PlayerDataManager, which may migrate and save this player's
        // record along the way.
        UUID teamId = playerDataManager.getPlayerTeam(playerId);
        if (teamId == null) {
            return null;
        }
        // A record that names a team not in the map gives null here.
        return teams.get(teamId);
    }

    /**
     * Checks if a player can join another team.
     * Since single-team membership is enforced, this returns true only if the player doesn't already belong to a team.
     * 
     * @param playerId The player's UUID
     * @return true if the player can join another team (i.e., they don't belong to a team), false otherwise
     */
    private boolean canPlayerJoinAnotherTeam(UUID playerId) {
        // Only the stored record counts, so a record naming a team that is not loaded still blocks
        // joining.
        return playerDataManager.getPlayerTeam(playerId) == null;
    }

    public void reload() {
        // Both maps are emptied before reading, so teams no longer in the file do not remain in
        // memory.
        teams.clear();
        teamsByName.clear();
        loadTeams();
    }

    public void shutdown() {
        // The timer is cancelled first so that it does not fire after the final save.
        if (saveTask != null) {
            saveTask.cancel();
        }
        saveTeams();
    }
}
