/*
 * Stand-in for the game server (stubs/, not part of the plug-in): a console server that loads the
 * plug-in named by plugin.yml on the classpath, with its data folder at plugins/<name>/, and reads
 * console lines:
 *   join NAME | quit NAME | op NAME      a player joins, leaves, or is made op
 *   NAME /team ARGS...                   the player runs a command (/team ARGS... runs it as the console)
 *   NAME TEXT                            the player chats
 *   tab NAME /team ARGS...               prints the tab completions for the last argument
 *   papi NAME TEXT                       prints TEXT with the player's placeholders filled
 *   stop                                 disables the plug-in and exits, as the end of input does
 * Commands, chat and timers all run on one main thread, timers in ticks of 50 ms.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

    static Server current;

    private final File root;
    private final PrintStream out;
    private final ScheduledExecutorService mainThread = Executors.newSingleThreadScheduledExecutor();
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final CommandSender console;
    private JavaPlugin plugin;
    private boolean running = true;

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        this.console = new CommandSender() {
            @Override
            public void sendMessage(String message) {
                out.println("[console] " + message);
            }

            @Override
            public boolean hasPermission(String permission) {
                return true;
            }
        };
        // Each new Server silently replaces the one Bukkit.getServer returns, so a test can start
        // a fresh server. The real Bukkit.setServer throws when a server is already set.
        current = this;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while (server.running && (line = in.readLine()) != null) {
            try {
                server.run(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (server.running) {
            server.run("stop");
        }
    }

    /** Loads and enables the plug-in that plugin.yml names. */
    public void start() throws Exception {
        onMainThread(() -> {
            PluginDescriptionFile description;
            try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
                description = new PluginDescriptionFile(in);
            }
            pluginManager.addPlugin("PlaceholderAPI", new JavaPlugin() { });
            description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand()));
            plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
            plugin.init(this, description, new File(root, "plugins/" + description.getName()));
            pluginManager.addPlugin(description.getName(), plugin);
            plugin.onEnable();
            return null;
        });
    }

    /** Runs one console line on the main thread and waits for it. */
    public void run(String line) throws Exception {
        onMainThread(() -> {
            handle(line);
            return null;
        });
    }

    private void onMainThread(Callable<?> task) throws Exception {
        mainThread.submit(task).get();
    }

    private void handle(String line) throws ReflectiveOperationException {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        String[] restWords = rest.split(" ", 2);
        switch (words[0]) {
            case "stop" -> {
                running = false;
                plugin.onDisable();
                mainThread.shutdown();
            }
            case "join" -> player(rest).setOnline(true);
            case "quit" -> player(rest).setOnline(false);
            case "op" -> player(rest).setOp(true);
            case "tab" -> command(player(restWords[0]), restWords[1], true);
            case "papi" -> out.println(PlaceholderAPI.setPlaceholders(player(restWords[0]), restWords[1]));
            default -> {
                Player player = getPlayer(words[0]);
                if (line.startsWith("/")) {
                    command(console, line, false);
                } else if (player == null) {
                    out.println("No player " + words[0] + " is online");
                } else if (rest.startsWith("/")) {
                    command(player, rest, false);
                } else {
                    // The chat event is fired here on the single main thread, whereas a real
                    // server fires player chat asynchronously. Unless the event is cancelled, this
                    // stub then sends "<name> text" to every online player without reading the
                    // event's format or recipients, as a real server would.
                    AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, rest);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) {
                        getOnlinePlayers().forEach(p -> p.sendMessage("<" + player.getName() + "> " + rest));
                    }
                }
            }
        }
    }

    private void command(CommandSender sender, String text, boolean tab) {
        String[] parts = text.substring(1).split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (command == null) {
            sender.sendMessage("Unknown command: " + parts[0]);
        } else if (tab) {
            out.println(command.getTabCompleter().onTabComplete(sender, command, parts[0], args.length == 0 ? new String[] {""} : args));
        } else {
            command.getExecutor().onCommand(sender, command, parts[0], args);
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(name, out));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * Only an exact, case-insensitive name of an online player is found here. The real server's
     * lookup by name also falls back to a player whose name starts with the given text.
     */
    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        OfflinePlayer known = players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
        return known != null ? known : () -> id;
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Future<?> runTaskTimer(Runnable task, long delay, long period) {
        return mainThread.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
    }
}
