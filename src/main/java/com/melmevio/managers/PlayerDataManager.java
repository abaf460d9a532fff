/*
 * Stores per-player state in players.yml: the single team a player belongs to and whether team
 * chat is on. All reads and writes go through one in-memory YAML configuration loaded at
 * construction. Each setter writes the file at once, a repeating task saves again every five
 * minutes, and shutdown cancels that task before a final save. Reading a player's team can also
 * rewrite the file, because an older list-of-teams entry is converted into the single team field.
 */
package com.melmevio.managers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerDataManager {

    private final JavaPlugin plugin;
    private final File dataFile;
    private FileConfiguration dataConfig;
    private BukkitRunnable saveTask;

    public PlayerDataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "players.yml");

        loadData();
        startAutoSave();
    }

    private void loadData() {
        // A missing file is created empty so later saves have a target. If creation fails, the
        // error is only logged and loading continues.
        if (!dataFile.exists()) {
            try {
                dataFile.getParentFile().mkdirs();
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Failed to create players.yml: " + e.getMessage());
            }
        }
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    private void saveData() {
        try {
            // Save failures are logged, not thrown, so callers cannot tell whether the write
            // reached disk.
            dataConfig.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Failed to save players.yml: " + e.getMessage());
        }
    }

    private void startAutoSave() {
        saveTask = new BukkitRunnable() {
            @Override
            public void run() {
                saveData();
            }
        };
        // 6000 ticks is five minutes at 20 ticks per second, and the first run is also delayed by
        // that amount.
        saveTask.runTaskTimer(plugin, 6000L, 6000L);
    }

    /**
     * Gets the single team UUID for a player.
     * This enforces single-team membership as a design rule.
     * 
     * @param playerId The player's UUID
     * @return The team UUID the player belongs to, or null if they don't belong to a team
     */
    public UUID getPlayerTeam(UUID playerId) {
        // Try to get the single team field first
        String path = "players." + playerId.toString() + ".team";
        
        // Check for migration from old multi-team format
        if (dataConfig.contains("players." + playerId.toString() + ".teams")) {
            // Example: teams [A, B] becomes team A. The teams key is removed, the file is saved
            // and A is returned, so B is dropped.
            List<String> teamStrings = dataConfig.getStringList("players." + playerId.toString() + ".teams");
            if (!teamStrings.isEmpty()) {
                try {
                    // Migrate: take the first team and store it as single team
                    UUID firstTeam = UUID.fromString(teamStrings.get(0));
                    dataConfig.set(path, firstTeam.toString());
                    dataConfig.set("players." + playerId.toString() + ".teams", null);
                    saveData();
                    plugin.getLogger().warning("Migrated player " + playerId + " from multi-team to single-team format (kept first team)");
                    return firstTeam;
                } catch (IllegalArgumentException e) {
                    // If the first entry cannot be parsed, execution falls through: the list is
                    // cleared below and the single team field is read instead.
                    plugin.getLogger().warning("Invalid team UUID during migration: " + teamStrings.get(0));
                }
            }
            // If teams list was empty or invalid, clear it
            dataConfig.set("players." + playerId.toString() + ".teams", null);
            saveData();
        }
        
        // Data is laid out as players.<uuid>.team and players.<uuid>.team-chat.
        String teamStr = dataConfig.getString(path);
        if (teamStr == null || teamStr.isEmpty()) {
            return null;
        }
        
        try {
            return UUID.fromString(teamStr);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid team UUID in players.yml: " + teamStr);
            return null;
        }
    }

    /**
     * Adds a player to a team, replacing any existing team membership.
     * This enforces single-team membership as a design rule.
     * 
     * @param playerId The player's UUID
     * @param teamId The team UUID to join
     */
    public void addPlayerToTeam(UUID playerId, UUID teamId) {
        String path = "players." + playerId.toString() + ".team";
        // Overwrites any previous team value, so this method does not stop a second join by
        // itself. TeamManager checks before calling it.
        dataConfig.set(path, teamId.toString());
        saveData();
    }

    /**
     * Removes a player from their current team.
     * 
     * @param playerId The player's UUID
     * @param teamId The team UUID to leave (not checked)
     */
    public void removePlayerFromTeam(UUID playerId, UUID teamId) {
        String path = "players." + playerId.toString() + ".team";
        // Setting the path to null deletes the key, so getPlayerTeam then returns null.
        dataConfig.set(path, null);
        
        // Also remove from team chat if they were in it
        if (isInTeamChat(playerId)) {
            // setTeamChatMode saves on its own, and the save below writes the team removal as
            // well.
            setTeamChatMode(playerId, false);
        }
        
        saveData();
    }

    public boolean isInTeamChat(UUID playerId) {
        return dataConfig.getBoolean("players." + playerId.toString() + ".team-chat", false);
    }

    public void setTeamChatMode(UUID playerId, boolean enabled) {
        dataConfig.set("players." + playerId.toString() + ".team-chat", enabled);
        saveData();
    }

    public void shutdown() {
        if (saveTask != null) {
            saveTask.cancel();
        }
        saveData();
    }
}
