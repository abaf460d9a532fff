/*
 * Keeps pending team invitations in memory, grouped by invited player, each stamped with an
 * absolute expiry time derived from the configured minutes. Expired entries are pruned whenever a
 * player's list is read, and in bulk by a repeating scheduler task. Accepting an invitation hands
 * off to TeamManager.addMember, which makes the final membership checks. Nothing is written to
 * disk, and shutdown must be called to stop the task.
 */
package com.melmevio.managers;

import com.melmevio.models.Invitation;
import com.melmevio.models.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class InvitationManager {

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final TeamManager teamManager;
    /**
     * Maps each invited player to every invitation they hold. Duplicates are not filtered, so one
     * team can appear more than once.
     */
    private final Map<UUID, List<Invitation>> invitationsByPlayer;
    private BukkitRunnable cleanupTask;

    public InvitationManager(JavaPlugin plugin, ConfigManager configManager, TeamManager teamManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.teamManager = teamManager;
        this.invitationsByPlayer = new ConcurrentHashMap<>();
        startCleanupTask();
    }

    private void startCleanupTask() {
        cleanupTask = new BukkitRunnable() {
            @Override
            public void run() {
                cleanupExpiredInvitations();
            }
        };
        // Starts after 1200 ticks and repeats every 1200 ticks, which is once a minute at the
        // normal 20 ticks per second.
        cleanupTask.runTaskTimer(plugin, 1200L, 1200L);
    }

    public Invitation createInvitation(UUID teamId, UUID invitedPlayer, UUID inviter) {
        Team team = teamManager.getTeam(teamId);
        if (team == null) {
            return null;
        }

        // With the default 5 minutes, the expiry is the current time plus 5 × 60 × 1000 = 300000
        // ms.
        long expiryTime = System.currentTimeMillis() + (configManager.getInvitationExpiryMinutes() * 60L * 1000L);
        Invitation invitation = new Invitation(teamId, invitedPlayer, inviter, expiryTime);

        invitationsByPlayer.computeIfAbsent(invitedPlayer, k -> new ArrayList<>()).add(invitation);
        return invitation;
    }

    public List<Invitation> getInvitations(UUID playerId) {
        List<Invitation> invitations = invitationsByPlayer.get(playerId);
        if (invitations == null) {
            return Collections.emptyList();
        }

        // Prunes the stored list itself, then returns a copy, so callers cannot change the stored
        // invitations.
        invitations.removeIf(Invitation::isExpired);
        return new ArrayList<>(invitations);
    }

    public boolean acceptInvitation(UUID playerId, UUID teamId) {
        List<Invitation> invitations = invitationsByPlayer.get(playerId);
        if (invitations == null) {
            return false;
        }

        Invitation toAccept = null;
        for (Invitation inv : invitations) {
            if (inv.getTeamId().equals(teamId) && !inv.isExpired()) {
                toAccept = inv;
                break;
            }
        }

        if (toAccept == null) {
            return false;
        }

        // The invitation is removed before the join is tried. It is therefore used up even when
        // addMember refuses because the player already has a team or the team is full.
        invitations.remove(toAccept);
        return teamManager.addMember(teamId, playerId);
    }

    public boolean declineInvitation(UUID playerId, UUID teamId) {
        List<Invitation> invitations = invitationsByPlayer.get(playerId);
        if (invitations == null) {
            return false;
        }

        // Removes every invitation from that team, expired or not, and reports whether any was
        // found.
        return invitations.removeIf(inv -> inv.getTeamId().equals(teamId));
    }

    public boolean hasInvitation(UUID playerId, UUID teamId) {
        List<Invitation> invitations = invitationsByPlayer.get(playerId);
        if (invitations == null) {
            return false;
        }

        return invitations.stream()
                .anyMatch(inv -> inv.getTeamId().equals(teamId) && !inv.isExpired());
    }

    private void cleanupExpiredInvitations() {
        for (List<Invitation> invitations : invitationsByPlayer.values()) {
            invitations.removeIf(Invitation::isExpired);
        }
    }

    public void shutdown() {
        if (cleanupTask != null) {
            cleanupTask.cancel();
        }
    }
}
