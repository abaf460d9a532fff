/*
 * Implements the /team player command and its tab completion, sending each subcommand to a handler
 * that checks permissions, arguments and team ownership before changing state through TeamManager,
 * InvitationManager or ChatManager. Each handler runs its checks in a fixed order and stops at the
 * first failure after sending a prefixed message from the config. Replies use MessageHelper.format
 * to fill named placeholders such as player, team and name. Team names given by players are
 * resolved with getTeamByName, while the sender's own team comes from getPlayerTeam.
 */
package com.melmevio.commands;

import com.melmevio.managers.ChatManager;
import com.melmevio.managers.ConfigManager;
import com.melmevio.managers.InvitationManager;
import com.melmevio.managers.TeamManager;
import com.melmevio.models.Team;
import com.melmevio.utils.ColorHelper;
import com.melmevio.utils.MessageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Each handler returns true on every path, so Bukkit never falls back to printing the usage string
 * from plugin.yml; usage errors are sent as messages instead.
 */
public class TeamsCommand implements CommandExecutor, TabCompleter {
    
    /**
     * These managers are the same instances the plugin passes in, so changes made here are visible
     * to the chat listener and the placeholder expansion.
     */
    private final JavaPlugin plugin;
    private final TeamManager teamManager;
    private final InvitationManager invitationManager;
    private final ChatManager chatManager;
    private final ConfigManager configManager;
    
    public TeamsCommand(JavaPlugin plugin, TeamManager teamManager, 
                       InvitationManager invitationManager, ChatManager chatManager,
                       ConfigManager configManager) {
        this.plugin = plugin;
        this.teamManager = teamManager;
        this.invitationManager = invitationManager;
        this.chatManager = chatManager;
        this.configManager = configManager;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }
        
        Player player = (Player) sender;
        
        if (args.length == 0) {
            sendHelp(player);
            return true;
        }
        
        // Lowercasing makes the subcommand case-insensitive, so "/team CREATE" reaches the same
        // case as "/team create"; later arguments keep their case.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "create":
                return handleCreate(player, args);
            case "delete":
                return handleDelete(player);
            case "invite":
                return handleInvite(player, args);
            case "accept":
                return handleAccept(player, args);
            case "decline":
                return handleDecline(player, args);
            case "leave":
                return handleLeave(player);
            case "info":
                return handleInfo(player, args);
            case "list":
                return handleList(player);
            case "chat":
                return handleChat(player);
            case "setcolor":
                return handleSetColor(player, args);
            case "rename":
                return handleRename(player, args);
            case "kick":
                return handleKick(player, args);
            case "admin":
                return handleAdmin(player, args);
            default:
                // An unknown subcommand shows the same help as a bare /team.
                sendHelp(player);
                return true;
        }
    }
    
    /**
     * Checks run in this order: the create permission if required, at least a name and a color, a
     * valid color, then a valid name; only after all pass is the team created.
     */
    private boolean handleCreate(Player player, String[] args) {
        // The permission node is only enforced when the config turns the requirement on; otherwise
        // any player may create a team.
        if (configManager.requirePermissionToCreate() && !player.hasPermission("teams.create")) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + "&cYou don't have permission to create teams.");
            return true;
        }
        
        if (args.length < 3) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + "&cUsage: /team create <name> <color>");
            return true;
        }
        
        String teamName = args[1];
        String colorName = args[2];
        
        // On an invalid color the reply lists every accepted color name, joined with commas.
        if (!ColorHelper.isValidColor(colorName)) {
            String colors = String.join(", ", ColorHelper.getColorNames());
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("invalid-color"),
                    "colors", colors
                ));
            return true;
        }
        
        // sendNameError has already sent the validator's message when it returns true.
        if (sendNameError(player, teamName)) {
            return true;
        }
        
        ChatColor color = ColorHelper.parseColor(colorName);
        Team team = teamManager.createTeam(player.getUniqueId(), teamName, color);
        
        // createTeam gives no reason for a null result, so the cause is inferred: if a team with
        // that name now exists the name was taken, otherwise the creation limit message is sent.
        if (team == null) {
            if (teamManager.getTeamByName(teamName) != null) {
                MessageHelper.sendMessage(player, 
                    configManager.getPrefix() + configManager.getMessage("team-name-taken"));
            } else {
                MessageHelper.sendMessage(player, 
                    configManager.getPrefix() + configManager.getMessage("team-create-limit"));
            }
            return true;
        }
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-created"),
                "name", teamName
            ));
        
        return true;
    }
    
    /**
     * Only the owner of the sender's current team may delete it; members get the not-owner
     * message.
     */
    private boolean handleDelete(Player player) {
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("no-team"));
            return true;
        }
        
        if (!team.isOwner(player.getUniqueId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-not-owner"));
            return true;
        }
        
        teamManager.deleteTeam(team.getId());
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + configManager.getMessage("team-deleted"));
        
        return true;
    }
    
    /**
     * Checks run in this order: invite permission if required, a player argument, the sender
     * owning a team, the target being online, not already a member and not already invited.
     */
    private boolean handleInvite(Player player, String[] args) {
        if (configManager.requirePermissionToInvite() && !player.hasPermission("teams.invite")) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + "&cYou don't have permission to invite players.");
            return true;
        }
        
        if (args.length < 2) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("must-provide-player"));
            return true;
        }
        
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("no-team"));
            return true;
        }
        
        if (!team.isOwner(player.getUniqueId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-not-owner"));
            return true;
        }
        
        // Bukkit.getPlayer with a name only finds players who are online, so offline names end
        // here with player-not-found.
        Player target = Bukkit.getPlayer(args[1]);
        
        if (target == null || !target.isOnline()) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("player-not-found"),
                    "player", args[1]
                ));
            return true;
        }
        
        // Only membership of this team is checked here.
        if (team.isMember(target.getUniqueId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("already-in-team"),
                    "player", target.getName()
                ));
            return true;
        }
        
        // A second invite to the same player for the same team is refused while the first one is
        // still held by InvitationManager.
        if (invitationManager.hasInvitation(target.getUniqueId(), team.getId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("already-invited"),
                    "player", target.getName()
                ));
            return true;
        }
        
        // Argument order here is team, target, inviter, while hasInvitation takes target before
        // team.
        invitationManager.createInvitation(team.getId(), target.getUniqueId(), player.getUniqueId());
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("invite-sent"),
                "player", target.getName()
            ));
        
        MessageHelper.sendMessage(target, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("invite-received"),
                "team", team.getName()
            ));
        
        return true;
    }
    
    /**
     * The team is looked up by the name the player typed, then the invitation for that team is
     * checked and accepted.
     */
    private boolean handleAccept(Player player, String[] args) {
        if (args.length < 2) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + "&cUsage: /team accept <team>");
            return true;
        }
        
        Team team = teamManager.getTeamByName(args[1]);
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("team-not-found"),
                    "team", args[1]
                ));
            return true;
        }
        
        // The expired message is also what a player sees when they were never invited to this
        // team.
        if (!invitationManager.hasInvitation(player.getUniqueId(), team.getId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("invite-expired"));
            return true;
        }
        
        boolean success = invitationManager.acceptInvitation(player.getUniqueId(), team.getId());
        
        // A false result from acceptInvitation is always reported as the team being full.
        if (!success) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-full"));
            return true;
        }
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("member-added"),
                "player", player.getName()
            ));
        
        // Notify team members
        for (UUID memberId : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline() && !member.equals(player)) {
                MessageHelper.sendMessage(member, 
                    configManager.getPrefix() + MessageHelper.format(
                        configManager.getMessage("invitation-accepted"),
                        "player", player.getName()
                    ));
            }
        }
        
        return true;
    }
    
    /**
     * The confirmation is sent once the team name resolves, whether or not the player held an
     * invitation to it.
     */
    private boolean handleDecline(Player player, String[] args) {
        if (args.length < 2) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + "&cUsage: /team decline <team>");
            return true;
        }
        
        Team team = teamManager.getTeamByName(args[1]);
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("team-not-found"),
                    "team", args[1]
                ));
            return true;
        }
        
        invitationManager.declineInvitation(player.getUniqueId(), team.getId());
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("invitation-declined"),
                "team", team.getName()
            ));
        
        return true;
    }
    
    private boolean handleLeave(Player player) {
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("no-team"));
            return true;
        }
        
        // The member is removed before the notification loop, so the loop walks the team's member
        // set as it stands after removal.
        teamManager.removeMember(team.getId(), player.getUniqueId());
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + configManager.getMessage("player-left-team"));
        
        // Notify team members
        for (UUID memberId : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberId);
            if (member != null && member.isOnline()) {
                MessageHelper.sendMessage(member, 
                    configManager.getPrefix() + MessageHelper.format(
                        configManager.getMessage("member-removed"),
                        "player", player.getName()
                    ));
            }
        }
        
        return true;
    }
    
    /**
     * With no team name the sender's own team is shown; with a name any team can be inspected.
     */
    private boolean handleInfo(Player player, String[] args) {
        Team team;
        
        if (args.length < 2) {
            team = teamManager.getPlayerTeam(player.getUniqueId());
            if (team == null) {
                MessageHelper.sendMessage(player, 
                    configManager.getPrefix() + configManager.getMessage("no-team"));
                return true;
            }
        } else {
            team = teamManager.getTeamByName(args[1]);
            if (team == null) {
                MessageHelper.sendMessage(player, 
                    configManager.getPrefix() + MessageHelper.format(
                        configManager.getMessage("team-not-found"),
                        "team", args[1]
                    ));
                return true;
            }
        }
        
        OfflinePlayer owner = Bukkit.getOfflinePlayer(team.getOwner());
        // getName can be null for a player the server has never seen, so "Unknown" is shown
        // instead.
        String ownerName = owner.getName() != null ? owner.getName() : "Unknown";
        
        List<String> memberNames = new ArrayList<>();
        // Members without a known name are left out of the list but still counted, so with three
        // members, one of them unknown, the line shows a count of 3 and two names.
        for (UUID memberId : team.getMembers()) {
            OfflinePlayer member = Bukkit.getOfflinePlayer(memberId);
            if (member.getName() != null) {
                memberNames.add(member.getName());
            }
        }
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-info-header"),
                "name", team.getColoredName()
            ));
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-info-owner"),
                "owner", ownerName
            ));
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-info-members"),
                "count", String.valueOf(team.getMembers().size()),
                "members", String.join(", ", memberNames)
            ));
        
        // The color is passed twice: toString gives the formatting code used to tint text, and
        // name gives the enum constant name such as RED.
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-info-color"),
                "color", team.getColor().toString(),
                "colorname", team.getColor().name()
            ));
        
        return true;
    }
    
    /**
     * The header reports the total first, then one line per team with its colored name, owner and
     * member count.
     */
    private boolean handleList(Player player) {
        Collection<Team> allTeams = teamManager.getAllTeams();
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-list-header"),
                "count", String.valueOf(allTeams.size())
            ));
        
        for (Team team : allTeams) {
            OfflinePlayer owner = Bukkit.getOfflinePlayer(team.getOwner());
            String ownerName = owner.getName() != null ? owner.getName() : "Unknown";
            
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("team-list-entry"),
                    "name", team.getColoredName(),
                    "owner", ownerName,
                    "count", String.valueOf(team.getMembers().size())
                ));
        }
        
        return true;
    }
    
    /**
     * toggleTeamChat returns the new state, so true means team chat was just turned on.
     */
    private boolean handleChat(Player player) {
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("no-team"));
            return true;
        }
        
        boolean enabled = chatManager.toggleTeamChat(player.getUniqueId());
        
        if (enabled) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-chat-enabled"));
        } else {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-chat-disabled"));
        }
        
        return true;
    }
    
    /**
     * The color argument is checked before team ownership, so a player without a team who omits
     * the color is told to provide a color.
     */
    private boolean handleSetColor(Player player, String[] args) {
        if (args.length < 2) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("must-provide-color"));
            return true;
        }
        
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("no-team"));
            return true;
        }
        
        if (!team.isOwner(player.getUniqueId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-not-owner"));
            return true;
        }
        
        String colorName = args[1];
        
        if (!ColorHelper.isValidColor(colorName)) {
            String colors = String.join(", ", ColorHelper.getColorNames());
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("invalid-color"),
                    "colors", colors
                ));
            return true;
        }
        
        ChatColor color = ColorHelper.parseColor(colorName);
        teamManager.setTeamColor(team.getId(), color);
        
        // colorname uses the text the player typed, so "/team setcolor red" shows "red" here,
        // whereas the info command shows the enum name "RED".
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-color-changed"),
                "color", color.toString(),
                "colorname", colorName
            ));
        
        return true;
    }
    
    /**
     * The new name goes through the same validation as team creation before renameTeam is called.
     */
    private boolean handleRename(Player player, String[] args) {
        if (args.length < 2) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("must-provide-name"));
            return true;
        }
        
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("no-team"));
            return true;
        }
        
        if (!team.isOwner(player.getUniqueId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-not-owner"));
            return true;
        }
        
        String newName = args[1];
        if (sendNameError(player, newName)) {
            return true;
        }
        
        boolean success = teamManager.renameTeam(team.getId(), newName);
        
        // A false result from renameTeam is always reported as the name being taken.
        if (!success) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-name-taken"));
            return true;
        }
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("team-renamed"),
                "name", newName
            ));
        
        return true;
    }
    
    /**
     * Checks run in this order: a player argument, the sender owning a team, the target being
     * online, not being the sender, and belonging to this team.
     */
    private boolean handleKick(Player player, String[] args) {
        if (args.length < 2) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("must-provide-player"));
            return true;
        }
        
        Team team = teamManager.getPlayerTeam(player.getUniqueId());
        
        if (team == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("no-team"));
            return true;
        }
        
        if (!team.isOwner(player.getUniqueId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("team-not-owner"));
            return true;
        }
        
        Player target = Bukkit.getPlayer(args[1]);
        
        if (target == null) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("player-not-found"),
                    "player", args[1]
                ));
            return true;
        }
        
        // Kicking oneself is refused here, so the owner cannot be removed through kick.
        if (target.equals(player)) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("cannot-kick-self"));
            return true;
        }
        
        if (!team.isMember(target.getUniqueId())) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("player-not-in-team"),
                    "player", target.getName()
                ));
            return true;
        }
        
        // Both sides are told: the owner gets the removal message and the kicked player learns
        // which team removed them.
        teamManager.removeMember(team.getId(), target.getUniqueId());
        
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("member-removed"),
                "player", target.getName()
            ));
        
        MessageHelper.sendMessage(target, 
            configManager.getPrefix() + MessageHelper.format(
                configManager.getMessage("player-kicked"),
                "team", team.getName()
            ));
        
        return true;
    }
    
    /**
     * The admin permission is checked before the arguments, so players without it never see the
     * admin usage text.
     */
    private boolean handleAdmin(Player player, String[] args) {
        if (!player.hasPermission("teams.admin")) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + "&cYou don't have permission to use admin commands.");
            return true;
        }
        
        if (args.length < 2) {
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + "&cUsage: /team admin <reload|delete>");
            return true;
        }
        
        String adminCmd = args[1].toLowerCase();
        
        // Config is reloaded before teams, matching the plugin's own reload method.
        if (adminCmd.equals("reload")) {
            configManager.reload();
            teamManager.reload();
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + configManager.getMessage("config-reloaded"));
        } else if (adminCmd.equals("delete") && args.length >= 3) {
            // Admin delete resolves the team by name and removes it without any ownership check.
            Team team = teamManager.getTeamByName(args[2]);
            
            if (team == null) {
                MessageHelper.sendMessage(player, 
                    configManager.getPrefix() + MessageHelper.format(
                        configManager.getMessage("team-not-found"),
                        "team", args[2]
                    ));
                return true;
            }
            
            teamManager.deleteTeam(team.getId());
            
            MessageHelper.sendMessage(player, 
                configManager.getPrefix() + MessageHelper.format(
                    configManager.getMessage("team-force-deleted"),
                    "team", team.getName()
                ));
        }
        
        return true;
    }
    
    /**
     * Returns true when validateTeamName reported an error and that error was sent; a null result
     * from the validator means the name is acceptable.
     */
    private boolean sendNameError(Player player, String name) {
        String error = teamManager.validateTeamName(name);
        if (error != null) {
            MessageHelper.sendMessage(player, configManager.getPrefix() + error);
        }
        return error != null;
    }
    
    /**
     * Only the header carries the prefix; each help line is sent as configured.
     */
    private void sendHelp(Player player) {
        MessageHelper.sendMessage(player, 
            configManager.getPrefix() + configManager.getMessage("help-header"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-create"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-delete"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-invite"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-accept"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-decline"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-leave"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-info"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-list"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-chat"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-setcolor"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-rename"));
        MessageHelper.sendMessage(player, configManager.getMessage("help-kick"));
        
        // The admin help line is only shown to players who could use the admin subcommand.
        if (player.hasPermission("teams.admin")) {
            MessageHelper.sendMessage(player, configManager.getMessage("help-admin"));
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // These are the player subcommands from onCommand; admin is added only for senders
            // holding the admin permission.
            completions.addAll(Arrays.asList("create", "delete", "invite", "accept", "decline", "leave", "info", "list", "chat", "setcolor", "rename", "kick"));
            if (sender.hasPermission("teams.admin")) {
                completions.add("admin");
            }
        } else if (args.length == 2) {
            // The second argument is completed with online player names, team names, color names
            // or admin actions depending on the subcommand.
            switch (args[0].toLowerCase()) {
                case "invite":
                case "kick":
                    // Tab complete online player names
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        completions.add(p.getName());
                    }
                    break;
                case "accept":
                case "decline":
                case "info":
                    // Tab complete team names
                    for (Team team : teamManager.getAllTeams()) {
                        completions.add(team.getName());
                    }
                    break;
                case "setcolor":
                    // Tab complete color names
                    completions.addAll(ColorHelper.getColorNames());
                    break;
                case "admin":
                    completions.addAll(Arrays.asList("reload", "delete"));
                    break;
            }
        } else if (args.length == 3) {
            // For create the third argument is the color; for admin delete it is the team to
            // remove.
            if (args[0].equalsIgnoreCase("create")) {
                // Tab complete color names for team creation
                completions.addAll(ColorHelper.getColorNames());
            } else if (args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("delete")) {
                // Tab complete team names for admin delete
                for (Team team : teamManager.getAllTeams()) {
                    completions.add(team.getName());
                }
            }
        }
        
        // Matching ignores case against the last argument, so for "/team setcolor R" the current
        // text is "r" and only color names starting with r are kept.
        String current = args[args.length - 1].toLowerCase();
        return completions.stream()
                .filter(s -> s.toLowerCase().startsWith(current))
                .collect(Collectors.toList());
    }
}
