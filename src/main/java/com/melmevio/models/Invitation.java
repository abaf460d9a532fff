/*
 * Immutable record of one pending team invite, holding the team id, the invited player, the
 * inviter and an absolute expiry time in epoch milliseconds that is checked against the system
 * clock.
 */
package com.melmevio.models;

import java.util.UUID;

public class Invitation {

    private final UUID teamId;
    private final UUID invitedPlayer;
    private final UUID inviter;
    private final long expiryTime;

    public Invitation(UUID teamId, UUID invitedPlayer, UUID inviter, long expiryTime) {
        this.teamId = teamId;
        this.invitedPlayer = invitedPlayer;
        this.inviter = inviter;
        this.expiryTime = expiryTime;
    }

    /**
     * Uses strict greater-than, so the invite still counts as valid during the exact expiry
     * millisecond.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > expiryTime;
    }

    public long getTimeRemaining() {
        // Clamped at zero so callers never get a negative countdown; e.g. expiry 5000 with the
        // clock at 7000 gives 0 instead of -2000.
        return Math.max(0, expiryTime - System.currentTimeMillis());
    }

    public UUID getTeamId() {
        return teamId;
    }

    public UUID getInvitedPlayer() {
        return invitedPlayer;
    }

    public UUID getInviter() {
        return inviter;
    }

    public long getExpiryTime() {
        return expiryTime;
    }
}
