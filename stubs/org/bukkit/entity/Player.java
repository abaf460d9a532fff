/*
 * Stand-in for the game server's Player (stubs/, not part of the plug-in). The id is derived from
 * the name, as an offline-mode server does, so it stays the same across restarts. Every message the
 * player receives is printed as "[NAME] text". An op holds every permission, others none.
 */
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender, OfflinePlayer {

    private final String name;
    private final UUID id;
    private final PrintStream out;
    private boolean online;
    private boolean op;

    public Player(String name, PrintStream out) {
        this.name = name;
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.out = out;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
