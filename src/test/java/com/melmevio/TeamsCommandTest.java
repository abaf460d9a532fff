/*
 * These tests check each /team subcommand as players alice, bob and carol, and as admin, who is an
 * op. They assert on the printed lines, which carry section-sign colour codes and the name of the
 * receiver in brackets, and on the records in teams.yml and players.yml. State is built with
 * team(), which creates a red team and has each member accept an invitation a few milliseconds
 * after the last one. Settings are changed with configure before the checks that depend on them.
 * Most assertions use contains, because one command can print several lines to several players.
 */
package com.melmevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class TeamsCommandTest extends ServerTestBase {

    @Test
    void helpListsTheCommandsAndTheAdminLineOnlyForAdmins() throws Exception {
        String help = run("alice /team");
        assertTrue(help.contains("[alice] §e/team create <name> <colour>"));
        assertFalse(help.contains("/team admin"));
        assertTrue(run("admin /team nonsense").contains("[admin] §c/team admin"));
        // A line that starts with "/" runs as the console, which is refused with exactly one line.
        assertEquals("[console] §cOnly players can use this command.\n", run("/team list"));
    }

    @Test
    void createMakesATeamOwnedByThePlayer() throws Exception {
        assertTrue(run("alice /team create Red red").contains("[alice] §6[Teams]§r §aTeam §fRed§a has been created!"));
        assertEquals("Red", data("teams.yml").getString("teams." + teamOf("alice") + ".name"));
        // The owner is stored as the UUID string, the same one id() derives for an offline-mode
        // player name.
        assertEquals(id("alice"), data("teams.yml").getString("teams." + teamOf("alice") + ".owner"));
    }

    @Test
    void createRefusesBadInputTakenNamesSecondTeamsAndMissingPermission() throws Exception {
        run("alice /team create Red red");
        assertTrue(run("bob /team create Blue").contains("Usage: /team create <name> <color>"));
        // Pink is not an accepted colour. The reply lists the choices in a fixed order that starts
        // red, dark_red, green.
        assertTrue(run("bob /team create Blue pink").contains("Choose one of: §fred, dark_red, green"));
        // "rED" clashes with "Red", so names are compared without regard to case.
        assertTrue(run("bob /team create rED blue").contains("already taken"));
        assertTrue(run("bob /team create ab blue").contains("at least 3 characters"));
        // This name has 17 characters, one over the limit. "ab" on the line above is one under the
        // minimum of 3.
        assertTrue(run("bob /team create abcdefghijklmnopq blue").contains("at most 16 characters"));
        assertTrue(run("bob /team create my.team blue").contains("may only hold letters"));
        assertTrue(run("alice /team create Blue blue").contains("already in a team"));
        // Once the permission is required, bob is refused while admin, as an op, still passes.
        configure("permissions.require-create-permission", true);
        assertTrue(run("bob /team create Blue blue").contains("permission to create teams"));
        assertTrue(run("admin /team create Blue blue").contains("has been created!"));
    }

    @Test
    void deleteIsForTheOwnerAndClearsEveryMember() throws Exception {
        team("alice", "Red", "bob");
        assertTrue(run("bob /team delete").contains("Only the team owner"));
        assertTrue(run("alice /team delete").contains("Your team has been deleted."));
        // Deleting the team removes bob's record from players.yml and leaves no teams section at
        // all.
        assertNull(teamOf("bob"));
        assertNull(data("teams.yml").getConfigurationSection("teams"));
    }

    @Test
    void inviteTellsBothSidesAndRefusesWhatItMust() throws Exception {
        team("alice", "Red", "bob");
        assertTrue(run("bob /team invite carol").contains("Only the team owner"));
        // Dave never joined, so he is not online.
        assertTrue(run("alice /team invite dave").contains("The player dave is not online."));
        assertTrue(run("alice /team invite bob").contains("bob is already in your team."));
        String sent = run("alice /team invite carol");
        assertTrue(sent.contains("[alice] §6[Teams]§r §aAn invitation has been sent to carol."));
        assertTrue(sent.contains("[carol] §6[Teams]§r §aYou have been invited to join Red."));
        // A second invitation to someone who already has one open is refused.
        assertTrue(run("alice /team invite carol").contains("carol has already been invited."));
        configure("permissions.require-invite-permission", true);
        // Admin is in no team, yet the invite is refused once the permission is required, because
        // alice lacks it.
        assertTrue(run("alice /team invite admin").contains("permission to invite players"));
    }

    @Test
    void acceptNeedsALiveInvitationRoomAndNoOtherTeam() throws Exception {
        team("alice", "Red");
        assertTrue(run("bob /team accept Red").contains("no open invitation"));
        // "red" finds the team Red, so accept matches team names without regard to case.
        String joined = run("alice /team invite bob", "bob /team accept red");
        assertTrue(joined.contains("[bob] §6[Teams]§r §abob has joined the team!"));
        assertTrue(joined.contains("[alice] §6[Teams]§r §abob has accepted the invitation"));
        assertEquals(teamOf("alice"), teamOf("bob"));
        run("bob /team leave");
        // After bob leaves, the invitation he already accepted cannot be used again.
        assertTrue(run("bob /team accept Red").contains("no open invitation"), "an accepted invitation is used up");

        // With a maximum of 2, alice and bob fill the team. Carol's invitation is still open, but
        // it fails at accept and leaves her without a team.
        configure("limits.max-team-size", 2);
        run("alice /team invite bob", "alice /team invite carol", "bob /team accept Red");
        assertTrue(run("carol /team accept Red").contains("the team is full"));
        assertNull(teamOf("carol"));

        team("admin", "Blue");
        run("admin /team invite bob");
        // Bob holds a real invitation from Blue but is still in Red, so he is refused and his team
        // does not change.
        assertTrue(run("bob /team accept Blue").contains("already in a team"));
        assertEquals(teamOf("alice"), teamOf("bob"));
    }

    @Test
    void declineDropsTheInvitation() throws Exception {
        team("alice", "Red");
        run("alice /team invite bob");
        assertTrue(run("bob /team decline Red").contains("You have declined the invitation to Red."));
        assertTrue(run("bob /team accept Red").contains("no open invitation"));
    }

    @Test
    void leavingPassesOwnershipToTheEarliestMemberAndTheLastOneDeletesTheTeam() throws Exception {
        // team() adds bob 3 ms before carol, so bob has the earliest join time and receives
        // ownership when alice leaves.
        team("alice", "Red", "bob", "carol");
        String left = run("alice /team leave");
        assertTrue(left.contains("[alice] §6[Teams]§r §eYou have left the team."));
        assertTrue(left.contains("[bob] §aYou are now the owner of Red."));
        assertTrue(left.contains("[carol] §6[Teams]§r §ealice is no longer in the team."));
        assertTrue(run("alice /team info Red").contains("Owner: §fbob"));
        // Carol leaves first, then bob as the last member, which deletes the team and its
        // teams.yml section.
        run("carol /team leave", "bob /team leave");
        assertTrue(run("bob /team list").contains("Teams (0)"));
        assertNull(data("teams.yml").getConfigurationSection("teams"));
    }

    @Test
    void infoShowsTheColouredNameOwnerMembersAndColour() throws Exception {
        team("alice", "Red", "bob");
        String info = run("carol /team info red");
        assertTrue(info.contains("Team §cRed§r"));
        assertTrue(info.contains("Owner: §falice"));
        // The member order is not fixed, so both orders are accepted.
        assertTrue(info.contains("Members (2): §falice, bob") || info.contains("Members (2): §fbob, alice"));
        // The colour is shown as its constant name, in its own colour code.
        assertTrue(info.contains("Colour: §cRED"));
        // Without a name, info shows the sender's own team, and carol has none.
        assertTrue(run("carol /team info").contains("You are not in a team."));
        assertTrue(run("carol /team info Blue").contains("No team called Blue was found."));
    }

    @Test
    void listShowsEveryTeamWithOwnerAndMemberCount() throws Exception {
        team("alice", "Red", "bob");
        team("carol", "Blue");
        String list = run("admin /team list");
        assertTrue(list.contains("Teams (2):"));
        // Each list line shows the coloured name followed by the owner and the member count.
        assertTrue(list.contains("§cRed§r §7(owner: §falice§7, members: §f2§7)"));
        assertTrue(list.contains("§cBlue§r §7(owner: §fcarol§7, members: §f1§7)"));
    }

    @Test
    void setColorIsForTheOwner() throws Exception {
        team("alice", "Red", "bob");
        assertTrue(run("bob /team setcolor blue").contains("Only the team owner"));
        assertTrue(run("alice /team setcolor gold").contains("The team colour is now §6gold"));
        // The colour is stored in teams.yml as its upper-case constant name.
        assertEquals("GOLD", data("teams.yml").getString("teams." + teamOf("alice") + ".color"));
    }

    @Test
    void renameIsForTheOwnerUnderTheNameRules() throws Exception {
        team("alice", "Red", "bob");
        team("carol", "Blue");
        assertTrue(run("bob /team rename Green").contains("Only the team owner"));
        assertTrue(run("alice /team rename x").contains("at least 3 characters"));
        assertTrue(run("alice /team rename bLUE").contains("already taken"));
        // Even the team's own name in different case counts as taken.
        assertTrue(run("alice /team rename RED").contains("already taken"), "changing only the case is refused");
        assertTrue(run("alice /team rename Green").contains("Your team is now called Green."));
        assertTrue(run("admin /team info green").contains("Owner: §falice"));
        // After the rename, the old name no longer finds the team.
        assertTrue(run("admin /team info red").contains("No team called red"));
    }

    @Test
    void kickRemovesAMemberAndTellsBoth() throws Exception {
        team("alice", "Red", "bob");
        assertTrue(run("bob /team kick alice").contains("Only the team owner"));
        assertTrue(run("alice /team kick alice").contains("You cannot kick yourself."));
        // Carol is online but not in alice's team.
        assertTrue(run("alice /team kick carol").contains("carol is not in your team."));
        String kicked = run("alice /team kick bob");
        assertTrue(kicked.contains("[alice] §6[Teams]§r §ebob is no longer in the team."));
        assertTrue(kicked.contains("[bob] §6[Teams]§r §cYou have been removed from the team Red."));
        assertNull(teamOf("bob"));
    }

    @Test
    void adminReloadRereadsBothFilesAndAdminDeleteRemovesATeam() throws Exception {
        team("alice", "Red", "bob");
        team("carol", "Blue");
        assertTrue(run("alice /team admin reload").contains("don't have permission"));
        assertTrue(run("alice /team admin delete Blue").contains("don't have permission"));

        // Both files are changed on disk while the server runs. The reload rereads both, so its
        // own reply already carries the new prefix, and Blue is dropped from memory.
        YamlConfiguration teams = data("teams.yml");
        teams.set("teams." + teamOf("carol"), null);
        teams.save(dataFile("teams.yml"));
        YamlConfiguration config = data("config.yml");
        config.set("messages.prefix", "&9[Clans] ");
        config.save(dataFile("config.yml"));
        assertTrue(run("admin /team admin reload").contains("[admin] §9[Clans] §aThe configuration has been reloaded."));
        assertTrue(run("admin /team list").contains("Teams (1):"), "a team no longer in the file is dropped");

        // Admin delete finds "red" without regard to case, and the reply uses the stored name Red.
        assertTrue(run("admin /team admin delete red").contains("The team Red has been deleted."));
        assertNull(teamOf("bob"));
        assertTrue(run("admin /team list").contains("Teams (0):"));
    }

    @Test
    void tabCompletesSubCommandsPlayersTeamsAndColours() throws Exception {
        team("alice", "Red");
        assertEquals("[accept]\n", run("tab alice /team a"));
        // Only admin, as an op, is offered "admin".
        assertEquals("[accept, admin]\n", run("tab admin /team a"));
        // Bob is not in alice's team, so kick completes from the online players whose names start
        // with "b".
        assertEquals("[bob]\n", run("tab alice /team kick b"));
        // Team names match the typed text without regard to case and are offered as stored.
        assertEquals("[Red]\n", run("tab alice /team info r"));
        // Blue comes before black, so colours follow the plug-in's colour order, not the alphabet.
        assertEquals("[blue, black]\n", run("tab alice /team setcolor bl"));
        assertEquals("[dark_red]\n", run("tab alice /team create Blue dark_r"));
        // The trailing space yields an empty last argument, so every team name is offered.
        assertEquals("[Red]\n", run("tab admin /team admin delete "));
    }
}
