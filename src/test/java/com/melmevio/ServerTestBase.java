package com.melmevio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the plug-in through the console server in stubs/, as a real server loads it from
 * plugin.yml, with alice, bob and carol online and admin online as an op.
 */
abstract class ServerTestBase {

    @TempDir
    File dir;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
        run("join alice", "join bob", "join carol", "op admin", "join admin");
    }

    @AfterEach
    void stop() throws Exception {
        if (server != null) {
            server.run("stop");
            server = null;
        }
    }

    void restart() throws Exception {
        stop();
        start();
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) throws Exception {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    /** Makes a team of the owner and the given members. */
    void team(String owner, String name, String... members) throws Exception {
        run(owner + " /team create " + name + " red");
        for (String member : members) {
            // Members join a few milliseconds apart, so their join times differ.
            Thread.sleep(3);
            run(owner + " /team invite " + member, member + " /team accept " + name);
        }
    }

    File dataFile(String name) {
        return new File(dir, "plugins/Teams/" + name);
    }

    YamlConfiguration data(String name) {
        return YamlConfiguration.loadConfiguration(dataFile(name));
    }

    /** The team that players.yml records for the player. */
    String teamOf(String player) {
        return data("players.yml").getString("players." + id(player) + ".team");
    }

    void configure(String path, Object value) throws Exception {
        YamlConfiguration config = data("config.yml");
        config.set(path, value);
        config.save(dataFile("config.yml"));
        run("admin /team admin reload");
    }

    static String id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
