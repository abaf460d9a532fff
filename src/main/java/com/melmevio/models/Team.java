/*
 * Holds a team's identity, owner, color, members and each member's join timestamp, and saves them
 * to and loads them from a Bukkit configuration section. saveToConfig writes under a path the
 * caller chooses but never writes the id itself; fromConfig reads the id back from the section's
 * own key name, so a team must be saved under a key equal to its id string. addMember and
 * removeMember update members and join times together, and loading gives any member without a
 * stored join time the time of loading.
 */
package com.melmevio.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

public class Team {

    private final UUID id;
    private String name;
    private UUID owner;
    private final Set<UUID> members;
    private ChatColor color;
    /**
     * Keyed by member UUID, with values as epoch milliseconds.
     */
    private final Map<UUID, Long> joinTimes; // Members join time (ms)

    public Team(UUID id, String name, UUID owner, ChatColor color) {
        this.id = id;
        this.name = name;
        this.owner = owner;
        this.members = new HashSet<>();
        this.color = color;
        this.joinTimes = new HashMap<>();
    }

    public void saveToConfig(ConfigurationSection config, String path) {
        config.set(path + ".name", name);
        // Owner and color must be non-null here, since both are dereferenced when saving.
        config.set(path + ".owner", owner.toString());
        config.set(path + ".color", color.name());

        List<String> membersList = new ArrayList<>();
        for (UUID member : members) {
            membersList.add(member.toString());
        }
        config.set(path + ".members", membersList);

        // Save join times
        ConfigurationSection joinTimesSection = config.createSection(path + ".join-times");
        // Each key is a member UUID string mapped to that member's join time in milliseconds.
        for (Map.Entry<UUID, Long> entry : joinTimes.entrySet()) {
            joinTimesSection.set(entry.getKey().toString(), entry.getValue());
        }
    }

    public static Team fromConfig(ConfigurationSection section) {
        String idStr = section.getName();
        // A section key that is not a UUID string makes fromString throw, so the whole team fails
        // to load.
        UUID id = UUID.fromString(idStr);
        String name = section.getString("name");
        UUID owner = UUID.fromString(section.getString("owner"));
        // Falls back to WHITE only when the key is absent; a stored name that is not a ChatColor
        // constant makes valueOf throw.
        ChatColor color = ChatColor.valueOf(section.getString("color", "WHITE"));

        Team team = new Team(id, name, owner, color);

        List<String> membersList = section.getStringList("members");
        for (String memberStr : membersList) {
            // Members go straight into the set instead of through addMember, so the stored join
            // times loaded below are not replaced with the current time.
            team.members.add(UUID.fromString(memberStr));
        }

        // Load join times
        ConfigurationSection joinTimesSection = section.getConfigurationSection("join-times");
        if (joinTimesSection != null) {
            for (String key : joinTimesSection.getKeys(false)) {
                try {
                    // A malformed key skips only that entry; if it belonged to a member, that
                    // member then gets the fallback time below.
                    UUID memberId = UUID.fromString(key);
                    long joinTime = joinTimesSection.getLong(key);
                    team.joinTimes.put(memberId, joinTime);
                } catch (IllegalArgumentException ignored) {
                    // Ignore invalid UUIDs
                }
            }
        }

        // Members without a stored join time get the current time
        for (UUID memberId : team.members) {
            // Runs after the stored times are loaded, so it only fills gaps; e.g. a member in the
            // list but missing from join-times gets the time of loading.
            if (!team.joinTimes.containsKey(memberId)) {
                team.joinTimes.put(memberId, System.currentTimeMillis());
            }
        }

        return team;
    }

    // Getters and Setters
    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UUID getOwner() {
        return owner;
    }

    public void setOwner(UUID owner) {
        this.owner = owner;
    }

    public Set<UUID> getMembers() {
        // Returns a copy, so membership can only change through addMember and removeMember.
        return new HashSet<>(members);
    }

    public ChatColor getColor() {
        return color;
    }

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public void addMember(UUID playerId) {
        members.add(playerId);
        // Adding someone who is already a member resets their join time to now.
        joinTimes.put(playerId, System.currentTimeMillis()); // Set join time
    }

    public void removeMember(UUID playerId) {
        members.remove(playerId);
        joinTimes.remove(playerId); // Remove join time
    }

    // Get join time
    public Long getJoinTime(UUID playerId) {
        // Null when no time is stored for the id, e.g. for a player who was never added.
        return joinTimes.get(playerId);
    }

    public boolean isMember(UUID playerId) {
        return members.contains(playerId);
    }

    public boolean isOwner(UUID playerId) {
        return owner.equals(playerId);
    }

    public String getColoredName() {
        // A ChatColor's string form is its color code, so the name appears in the team color and
        // RESET stops that color from carrying into the text after it.
        return color + name + ChatColor.RESET;
    }
}
