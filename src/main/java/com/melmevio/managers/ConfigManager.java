/*
 * Wraps the plugin's configuration with typed getters, each reading a fixed key and supplying a
 * default when the key is absent. reload re-reads the file from disk and replaces the stored
 * configuration, so later getter calls see the new values without rebuilding this object.
 */
package com.melmevio.managers;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

    private final JavaPlugin plugin;
    private FileConfiguration config;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        // Loading in the constructor means config is set before any getter can run.
        reload();
    }

    public void reload() {
        plugin.reloadConfig();
        this.config = plugin.getConfig();
    }

    public int getMaxTeamSize() {
        return config.getInt("limits.max-team-size", 10);
    }

    public int getMaxTeamsPerPlayer() {
        int configValue = config.getInt("limits.max-teams-per-player", 1);
        // Any other configured value is only reported in the log, and callers still get 1.
        if (configValue != 1) {
            plugin.getLogger().warning("max-teams-per-player is set to " + configValue + " but only 1 is supported. Using 1.");
        }
        return 1; // Always return 1 as we only support single-team membership
    }

    /**
     * Always returns false as multi-team membership is not supported.
     * @return false
     */
    public boolean allowMultipleTeams() {
        return false;
    }

    /**
     * The value is in minutes. InvitationManager converts it to milliseconds, so the default 5
     * becomes 300000 ms.
     */
    public long getInvitationExpiryMinutes() {
        return config.getLong("invitations.expiry-minutes", 5L);
    }

    public boolean requirePermissionToCreate() {
        return config.getBoolean("permissions.require-create-permission", false);
    }

    public boolean requirePermissionToInvite() {
        return config.getBoolean("permissions.require-invite-permission", false);
    }

    public int getMinTeamNameLength() {
        return config.getInt("validation.min-team-name-length", 3);
    }

    public int getMaxTeamNameLength() {
        return config.getInt("validation.max-team-name-length", 16);
    }

    public String getTeamNamePattern() {
        return config.getString("validation.team-name-pattern", "^[a-zA-Z0-9_-]+$");
    }

    public String getPlaceholderFormat() {
        // Lower-casing lets "MiniMessage" or "MINIMESSAGE" in the file match the check in
        // useMiniMessagePlaceholders.
        return config.getString("placeholderapi.format", "legacy").toLowerCase();
    }

    public boolean useMiniMessagePlaceholders() {
        return "minimessage".equals(getPlaceholderFormat());
    }

    /**
     * Keys are looked up under the messages section, so getMessage("team-chat-format") reads
     * messages.team-chat-format.
     */
    public String getMessage(String key) {
        return config.getString("messages." + key, "");
    }

    public String getPrefix() {
        return config.getString("messages.prefix", "&6[Teams]&r ");
    }
}
