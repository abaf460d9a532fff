/*
 * These are end-to-end checks of the plug-in's lifecycle and its cross-cutting features, driven
 * through console lines on the server that ServerTestBase starts. Some tests assert on the exact
 * text the server printed. Others read teams.yml and players.yml back from the data folder. Tests
 * change settings with configure, which writes config.yml and then runs an admin reload. Some
 * tests stop the server, edit the YAML files by hand and start it again, so a check sees only what
 * the plug-in reads back from disk.
 */
package com.melmevio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PluginTest extends ServerTestBase {

    @Test
    void startWritesTheDataFilesAndStopSavesThem() throws Exception {
        for (String name : List.of("config.yml", "teams.yml", "players.yml")) {
            assertTrue(dataFile(name).exists(), name);
        }
        team("alice", "Red");
        String teamId = teamOf("alice");
        // Both files are deleted before stopping, so the assertions below can pass only if stop
        // writes them again from the plug-in's memory.
        dataFile("teams.yml").delete();
        dataFile("players.yml").delete();
        stop();
        assertEquals("Red", data("teams.yml").getString("teams." + teamId + ".name"));
        // teamOf reads players.yml, so this checks that the player records were rewritten too,
        // with the same team id as before.
        assertEquals(teamId, teamOf("alice"));
    }

    @Test
    void teamChatReachesOnlyTheTeamWhileOn() throws Exception {
        team("alice", "Red", "bob");
        assertTrue(run("alice /team chat").contains("Team chat is on"));
        String chat = run("alice hello");
        // The whole output is compared, so only alice and bob get the formatted team line, in join
        // order. Carol gets nothing, and the server's plain "<alice> hello" broadcast does not
        // appear.
        assertEquals("[alice] §8[§cRed§8] §falice§7: §fhello\n[bob] §8[§cRed§8] §falice§7: §fhello\n", chat);
        assertTrue(run("alice /team chat").contains("Team chat is off"));
        // With team chat off, the message goes through the normal broadcast, which carol also
        // receives.
        assertTrue(run("alice hello").contains("[carol] <alice> hello"));
    }

    @Test
    void placeholdersInLegacyAndMiniMessageFormat() throws Exception {
        team("alice", "Red", "bob");
        run("alice /team chat");
        // In legacy mode the coloured name is the colour code, the name and a reset. The unknown
        // %teams_other% is printed unchanged.
        assertEquals("Red §cRed§r 2 true %teams_other%\n",
                run("papi alice %teams_name% %teams_colored_name% %teams_members% %teams_chat% %teams_other%"));
        // Carol has no team, so both names are empty, which gives "[]", and the count is 0.
        assertEquals("[] 0 false\n", run("papi carol [%teams_name%%teams_colored_name%] %teams_members% %teams_chat%"));
        configure("placeholderapi.format", "MiniMessage");
        assertEquals("<red>Red</red>\n", run("papi bob %teams_colored_name%"));
    }

    @Test
    void teamsSurviveARestartAndOldRecordsAndBadTeamsAreHandled() throws Exception {
        team("alice", "Red", "bob");
        team("carol", "Blue");
        String red = teamOf("alice");
        String blue = teamOf("carol");
        stop();
        YamlConfiguration players = data("players.yml");
        players.set("players." + id("carol"), null);
        players.set("players." + id("carol") + ".teams", List.of(blue, red));
        players.save(dataFile("players.yml"));
        YamlConfiguration teams = data("teams.yml");
        // This entry has only a name and an id that is not one the plug-in made. It must be
        // skipped on load, so the list still counts 2 teams.
        teams.set("teams.not-a-team.name", "Broken");
        teams.save(dataFile("teams.yml"));

        start();
        assertTrue(run("alice /team list").contains("Teams (2):"), "the broken team is skipped");
        assertTrue(run("bob /team info").contains("Members (2)"));
        assertTrue(run("carol /team info").contains("Team §cBlue"));
        assertEquals(blue, teamOf("carol"));
        assertNull(data("players.yml").get("players." + id("carol") + ".teams"));
    }

    @Test
    void invitationsExpire() throws Exception {
        team("alice", "Red");
        // With an expiry of 0 minutes and a 5 ms pause, the invitation is already out of date when
        // bob accepts. The second invite then succeeds, so an expired invitation does not block a
        // new one.
        configure("invitations.expiry-minutes", 0);
        run("alice /team invite bob");
        Thread.sleep(5);
        assertTrue(run("bob /team accept Red").contains("or it has expired"));
        assertTrue(run("alice /team invite bob").contains("An invitation has been sent"));
    }

    @Test
    void messagesComeFromTheConfigInEitherColourStyle() throws Exception {
        // The prefix uses MiniMessage while the message mixes & codes, a MiniMessage tag and a
        // {name} slot. The output must hold only section-sign codes, with no raw markers left.
        configure("messages.prefix", "<gold>[Clans]</gold> ");
        configure("messages.team-created", "&aMade <bold>{name}</bold>");
        String created = run("alice /team create Red red");
        assertTrue(created.startsWith("[alice] §6[Clans]"));
        assertTrue(created.contains("§aMade §lRed"));
        assertFalse(created.contains("&") || created.contains("<") || created.contains("{"));
    }
}
