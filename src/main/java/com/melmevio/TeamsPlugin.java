/*
 * Bukkit plugin entry point that builds the team system's managers, wires them into the chat
 * listener, the /team command and an optional PlaceholderAPI expansion, and tears them down again
 * on disable. The managers are created in a fixed order because each later manager receives
 * earlier ones through its constructor. The command, listener and expansion all share these same
 * manager instances, so team, invitation and chat state stays consistent across them.
 */
package com.melmevio;

import com.melmevio.commands.TeamsCommand;
import com.melmevio.listeners.AsyncPlayerChatListener;
import com.melmevio.managers.ChatManager;
import com.melmevio.managers.ConfigManager;
import com.melmevio.managers.InvitationManager;
import com.melmevio.managers.PlayerDataManager;
import com.melmevio.managers.TeamManager;
import com.melmevio.placeholderapi.TeamExpansion;

import org.bukkit.plugin.java.JavaPlugin;

public class TeamsPlugin extends JavaPlugin {
    
    /**
     * Every manager stays null until onEnable runs, which is why onDisable and reload check each
     * one before use.
     */
    private ConfigManager configManager;
    private PlayerDataManager playerDataManager;
    private TeamManager teamManager;
    private InvitationManager invitationManager;
    private ChatManager chatManager;
    
    @Override
    public void onEnable() {
        // Save default config
        saveDefaultConfig();
        
        // Initialize managers
        configManager = new ConfigManager(this);
        playerDataManager = new PlayerDataManager(this);
        // Depends on the config and player-data managers above, so it must be constructed after
        // them.
        teamManager = new TeamManager(this, configManager, playerDataManager);
        invitationManager = new InvitationManager(this, configManager, teamManager);
        chatManager = new ChatManager(this, teamManager, playerDataManager, configManager);
        
        // Register listeners
        getServer().getPluginManager().registerEvents(
            new AsyncPlayerChatListener(chatManager, playerDataManager), 
            this
        );
        
        // Register commands
        if (getCommand("team") != null) {
            TeamsCommand teamsCommand = new TeamsCommand(
                this, 
                teamManager, 
                invitationManager, 
                chatManager, 
                configManager
            );
            getCommand("team").setExecutor(teamsCommand);
            getCommand("team").setTabCompleter(teamsCommand);
        } else {
            getLogger().warning("Failed to register 'team' command! Check plugin.yml");
        }
        
        // Register PlaceholderAPI expansion if available
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            new TeamExpansion(this, teamManager, playerDataManager, configManager).register();
            getLogger().info("PlaceholderAPI integration enabled!");
        }
        
        getLogger().info("Teams plugin has been enabled!");
    }
    
    @Override
    public void onDisable() {
        // Shutdown managers
        if (chatManager != null) {
            chatManager.shutdown();
        }
        if (invitationManager != null) {
            invitationManager.shutdown();
        }
        if (teamManager != null) {
            teamManager.shutdown();
        }
        if (playerDataManager != null) {
            playerDataManager.shutdown();
        }
        
        getLogger().info("Teams plugin has been disabled!");
    }
    
    /**
     * Reloads the config before the teams, the same order that /team admin reload uses.
     */
    public void reload() {
        if (configManager != null) {
            configManager.reload();
        }
        if (teamManager != null) {
            teamManager.reload();
        }
        getLogger().info("Configuration reloaded");
    }
    
    /**
     * Like the other accessors, returns null if called before onEnable has run.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }
    
    public TeamManager getTeamManager() {
        return teamManager;
    }
    
    public InvitationManager getInvitationManager() {
        return invitationManager;
    }
    
    public ChatManager getChatManager() {
        return chatManager;
    }
}
