// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
// It loads one plugin jar and plays the lines typed on standard input, as the README lists them.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, where Server is an interface, this is a class: it loads one plugin, keeps every
 * player in one list on one world, and replays scripted lines as joins, moves, deaths, chat and
 * commands.
 */
public class Server {
    final List<Player> players = new ArrayList<>();
    final World world = new World("world");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final PrintStream out;
    private JavaPlugin plugin;

    public Server(PrintStream out) {
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(System.out);
        server.load(new File(args[0]), new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) server.run(line.trim());
        }
        server.stop();
    }

    public void load(File jar, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        Map<?, ?> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new PluginCommand((String) name));
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) description.get("name")), loader);
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            print("Error occurred while enabling " + description.get("name") + ": " + e);
            commands.clear();
            plugin = null;
        }
    }

    public void stop() {
        if (plugin != null) plugin.onDisable();
        plugin = null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public void print(String message) {
        out.println(message.replaceAll("\u00a7.", ""));
    }

    public void run(String line) {
        String[] words = line.split(" +");
        Player named = words.length > 1 ? Bukkit.getPlayerExact(words[1]) : null;
        switch (words[0]) {
            case "join":
                players.add(new Player(this, words[1], new Location(world, 0, 64, 0)));
                break;
            case "op":
                named.setOp(true);
                break;
            case "move":
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                // The move event is not checked for cancellation and the player moves anyway; in
                // Bukkit a cancelled PlayerMoveEvent keeps the player in place.
                pluginManager.callEvent(new PlayerMoveEvent(named, named.getLocation(), to));
                named.setLocation(to);
                break;
            case "kill":
                pluginManager.callEvent(new PlayerDeathEvent(named));
                named.setLocation(new Location(world, 0, 64, 0));
                break;
            case "tab":
                command(named, line, true);
                break;
            case "look":
                print(named.getName() + ": " + named.getLocation() + ", " + named.getDisplayName() + ", " + named.getGameMode()
                        + ", fly " + named.getAllowFlight() + ", god " + named.isInvulnerable()
                        + "; time " + world.time + ", storm " + world.storm + ", thunder " + world.thundering);
                break;
            default:
                Player player = Bukkit.getPlayerExact(words[0]);
                if (line.startsWith("/")) {
                    command(Bukkit.getConsoleSender(), line, false);
                } else if (words[1].startsWith("/")) {
                    command(player, line, false);
                } else {
                    pluginManager.callEvent(new AsyncPlayerChatEvent(player));
                    print("<" + player.getDisplayName() + "> " + line.substring(line.indexOf(' ') + 1));
                }
        }
    }

    private void command(CommandSender sender, String line, boolean tab) {
        String[] words = line.substring(line.indexOf('/') + 1).split(" +");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command.");
        } else if (tab) {
            print(String.valueOf(command.getTabCompleter().onTabComplete(sender, command, words[0], args)));
        } else {
            // The executor's boolean result is ignored; Bukkit shows the command's usage when
            // onCommand returns false.
            command.getExecutor().onCommand(sender, command, words[0], args);
        }
    }
}
