/*
 * Handles the plugin's player commands through one executor that branches on the command name, and
 * tab-completes warp names. register attaches a single handler to each listed command and creates
 * the shared PlayerListener, whose back locations and AFK toggle serve /back and /afk. Homes,
 * spawn, warps and nicknames go through DataManager and are saved to disk on each change, while
 * teleport requests and reply partners live only in static maps in memory. Each branch checks its
 * own permission first, and any exception thrown inside a branch is caught and shown to the player
 * as a red error message.
 */
package me.obvavia.epicneeds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class CommandHandler implements CommandExecutor, TabCompleter {

    /**
     * Static so onCommand, running on the handler instance, reads the same listener that register
     * hands to the plugin manager; it stays null until register runs.
     */
    private static PlayerListener listener;
    /**
     * Pending teleport requests, keyed by the target's UUID with the requester's UUID as value, so
     * each target holds at most one request and a newer /tpa to the same target replaces the older
     * one.
     */
    private static final Map<UUID, UUID> tpaRequests = new HashMap<>();
    /**
     * Time in milliseconds at which each target's current request was made, keyed like
     * tpaRequests; /tpaccept checks it against a 30 second window.
     */
    private static final Map<UUID, Long> tpaTimestamps = new HashMap<>();
    /**
     * Reply partners: /msg stores each side under the other's UUID so either player can /reply,
     * and /reply itself never changes this map.
     */
    private static final Map<UUID, UUID> lastMsg = new HashMap<>();
    /**
     * Chat prefix built from section-sign colour codes; the trailing reset code makes the text
     * after it start unstyled.
     */
    private static final String PREFIX = "\u00a78[\u00a7bEpicNeeds\u00a78] \u00a7r";

    public static void register(Plugin plugin) {
        // One handler instance serves every listed command and their tab completion.
        CommandHandler handler = new CommandHandler();
        listener = new PlayerListener();

        // A name the plugin does not declare makes getCommand return null and is skipped below
        // instead of failing.
        List<String> commands = Arrays.asList(
                "sethome", "home", "setspawn", "spawn", "setwarp", "warp",
                "tpa", "tpaccept", "tpdeny", "msg", "reply", "back",
                "nick", "realname", "afk", "clearchat", "gm", "gmc", "gms", "gma", "gmsp",
                "fly", "day", "night", "sun", "rain", "storm", "god"
        );

        for (String cmd : commands) {
            // The cast requires the plugin passed in to be a JavaPlugin, as EpicNeeds is.
            PluginCommand pluginCommand = ((JavaPlugin) plugin).getCommand(cmd);
            if (pluginCommand != null) {
                pluginCommand.setExecutor(handler);
                pluginCommand.setTabCompleter(handler);
            }
        }

        // The listener that receives events must be the one /back and /afk read from
        plugin.getServer().getPluginManager().registerEvents(listener, plugin);
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text, even after an error
     * message.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are turned away because the branches need a player's
        // location, identity or permissions.
        if (!(sender instanceof Player)) {
            sender.sendMessage(PREFIX + "\u00a7cPlayer only command.");
            return true;
        }

        Player player = (Player) sender;
        // The registered command name is used rather than the typed label, so aliases reach the
        // same branch.
        String cmd = command.getName().toLowerCase();
        // Captured once up front; the set commands store the position where the command was run.
        Location loc = player.getLocation();

        // Exceptions from any branch, such as a failed save or a non-numeric /gm argument, land in
        // the catch below and are shown to the player.
        try {
            switch (cmd) {
                case "sethome":
                    if (!checkPerm(player, "epicneeds.sethome")) return true;
                    // Keyed by the UUID string, so each player has one home and a new /sethome
                    // overwrites it; the Location is serialized by the YAML config.
                    DataManager.get("homes").set(player.getUniqueId().toString(), loc);
                    // Saved right away; an IOException comes back from DataManager.save as
                    // UncheckedIOException and reaches the catch at the end.
                    DataManager.save("homes");
                    player.sendMessage(PREFIX + "\u00a7aHome set!");
                    break;

                case "home":
                    if (!checkPerm(player, "epicneeds.home")) return true;
                    // The cast relies on the value having been stored as a Location by /sethome; a
                    // missing key gives null.
                    Location home = (Location) DataManager.get("homes").get(player.getUniqueId().toString());
                    if (home != null) {
                        player.teleport(home);
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cNo home set.");
                    }
                    break;

                case "setspawn":
                    if (!checkPerm(player, "epicneeds.setspawn")) return true;
                    // A single server-wide spawn, kept under the key spawn in its own data file.
                    DataManager.get("spawn").set("spawn", loc);
                    DataManager.save("spawn");
                    player.sendMessage(PREFIX + "\u00a7aSpawn set.");
                    break;

                case "spawn":
                    if (!checkPerm(player, "epicneeds.spawn")) return true;
                    Location spawn = (Location) DataManager.get("spawn").get("spawn");
                    if (spawn != null) {
                        player.teleport(spawn);
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cNo spawn set.");
                    }
                    break;

                case "setwarp":
                    if (!checkPerm(player, "epicneeds.setwarp")) return true;
                    // error sends the usage line and returns true, ending the command.
                    if (args.length == 0) return error(player, "Usage: /setwarp <name>");
                    // Names are stored lowercased, so /setwarp Shop and /warp shop refer to the
                    // same entry; the confirmation still shows the name as typed.
                    DataManager.get("warps").set(args[0].toLowerCase(), loc);
                    DataManager.save("warps");
                    player.sendMessage(PREFIX + "\u00a7aWarp \u00a7e" + args[0] + " \u00a7aset.");
                    break;

                case "warp":
                    if (!checkPerm(player, "epicneeds.warp")) return true;
                    if (args.length == 0) return error(player, "Usage: /warp <name>");
                    // Lowercased the same way as in /setwarp so the lookup ignores case.
                    Location warp = (Location) DataManager.get("warps").get(args[0].toLowerCase());
                    if (warp != null) {
                        player.teleport(warp);
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cWarp not found.");
                    }
                    break;

                case "tpa":
                    if (!checkPerm(player, "epicneeds.tpa")) return true;
                    if (args.length == 0) return error(player, "Usage: /tpa <player>");
                    // getPlayerExact needs the full online name, ignoring case; partial names do
                    // not match.
                    Player target = Bukkit.getPlayerExact(args[0]);
                    // Targeting yourself gets the same not-found reply as an unknown name.
                    if (target != null && !target.equals(player)) {
                        tpaRequests.put(target.getUniqueId(), player.getUniqueId());
                        tpaTimestamps.put(target.getUniqueId(), System.currentTimeMillis());
                        player.sendMessage(PREFIX + "\u00a7aTPA request sent to \u00a7e" + target.getName());
                        target.sendMessage(PREFIX + "\u00a7e" + player.getName() + " wants to teleport to you. Use \u00a7a/tpaccept \u00a7eor \u00a7c/tpdeny.");
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cPlayer not found.");
                    }
                    break;

                case "tpaccept":
                    if (!checkPerm(player, "epicneeds.tpaccept")) return true;
                    // The request is removed before the time check, so an expired request is
                    // consumed and then reported as no request.
                    UUID requesterId = tpaRequests.remove(player.getUniqueId());
                    // Short-circuiting keeps the timestamp lookup behind the null check, and /tpa
                    // always writes both maps together. Example: sent at 10000 ms and accepted at
                    // 39999 ms gives 29999 < 30000 and teleports; accepted at 40000 ms it fails.
                    if (requesterId != null && System.currentTimeMillis() - tpaTimestamps.get(player.getUniqueId()) < 30000) {
                        // If the requester has logged off, getPlayer returns null: nobody is
                        // teleported, yet the accept message is still sent.
                        Player requester = Bukkit.getPlayer(requesterId);
                        // The requester is moved to the accepting player, not the other way round.
                        if (requester != null) requester.teleport(player);
                        player.sendMessage(PREFIX + "\u00a7aTeleport accepted.");
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cNo TPA request.");
                    }
                    break;

                case "tpdeny":
                    if (!checkPerm(player, "epicneeds.tpdeny")) return true;
                    if (tpaRequests.containsKey(player.getUniqueId())) {
                        tpaRequests.remove(player.getUniqueId());
                        player.sendMessage(PREFIX + "\u00a7cTPA request denied.");
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cNo TPA request.");
                    }
                    break;

                case "msg":
                    if (!checkPerm(player, "epicneeds.msg")) return true;
                    // Needs a target name plus at least one word of message.
                    if (args.length < 2) return error(player, "Usage: /msg <player> <message>");
                    Player msgTarget = Bukkit.getPlayerExact(args[0]);
                    if (msgTarget != null) {
                        // Rejoins every argument after the target name with single spaces to form
                        // the message.
                        String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                        player.sendMessage(PREFIX + "\u00a77[To " + msgTarget.getName() + "] \u00a7f" + message);
                        msgTarget.sendMessage(PREFIX + "\u00a77[From " + player.getName() + "] \u00a7f" + message);
                        // Both directions are recorded so sender and receiver can each /reply to
                        // the other.
                        lastMsg.put(player.getUniqueId(), msgTarget.getUniqueId());
                        lastMsg.put(msgTarget.getUniqueId(), player.getUniqueId());
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cPlayer not found.");
                    }
                    break;

                case "reply":
                    if (!checkPerm(player, "epicneeds.reply")) return true;
                    if (args.length < 1) return error(player, "Usage: /reply <message>");
                    UUID replyId = lastMsg.get(player.getUniqueId());
                    if (replyId != null) {
                        Player replyTarget = Bukkit.getPlayer(replyId);
                        if (replyTarget != null) {
                            // Every argument is message text here, since the target comes from
                            // lastMsg.
                            String message = String.join(" ", args);
                            player.sendMessage(PREFIX + "\u00a77[To " + replyTarget.getName() + "] \u00a7f" + message);
                            replyTarget.sendMessage(PREFIX + "\u00a77[From " + player.getName() + "] \u00a7f" + message);
                        } else {
                            player.sendMessage(PREFIX + "\u00a7cPlayer not found.");
                        }
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cNo one to reply to.");
                    }
                    break;

                case "back":
                    if (!checkPerm(player, "epicneeds.back")) return true;
                    // Reads the shared listener filled by death and teleport events; the teleport
                    // below fires its own teleport event, which records the spot being left, so a
                    // second /back returns there.
                    Location backLoc = listener.getBackLocation(player);
                    if (backLoc != null) player.teleport(backLoc);
                    else player.sendMessage(PREFIX + "\u00a7cNo previous location.");
                    break;

                case "nick":
                    if (!checkPerm(player, "epicneeds.nick")) return true;
                    if (args.length == 0) return error(player, "Usage: /nick <name>");
                    // The display name changes at once, and the same value is saved in nicks under
                    // the player's UUID.
                    player.setDisplayName(args[0]);
                    DataManager.get("nicks").set(player.getUniqueId().toString(), args[0]);
                    DataManager.save("nicks");
                    player.sendMessage(PREFIX + "\u00a7aNickname set to \u00a7e" + args[0]);
                    break;

                case "realname":
                    if (!checkPerm(player, "epicneeds.realname")) return true;
                    if (args.length == 0) return error(player, "Usage: /realname <nickname>");
                    // Searches online players only and answers with the first whose display name
                    // matches, ignoring case.
                    for (Player p : Bukkit.getOnlinePlayers()) {
                        if (p.getDisplayName().equalsIgnoreCase(args[0])) {
                            player.sendMessage(PREFIX + "\u00a7aReal name: \u00a7e" + p.getName());
                            return true;
                        }
                    }
                    player.sendMessage(PREFIX + "\u00a7cNickname not found.");
                    break;

                case "afk":
                    if (!checkPerm(player, "epicneeds.afk")) return true;
                    listener.toggleAFK(player);
                    break;

                case "clearchat":
                    if (!checkPerm(player, "epicneeds.clearchat")) return true;
                    // One hundred blank broadcasts push earlier messages out of every player's
                    // view before the notice of who cleared chat.
                    for (int i = 0; i < 100; i++) Bukkit.broadcastMessage("");
                    Bukkit.broadcastMessage(PREFIX + "\u00a7aChat cleared by \u00a7e" + player.getName());
                    break;

                case "gm":
                case "gmc": case "gms": case "gma": case "gmsp":
                    // All five commands share one permission; the inner switch picks the mode.
                    if (!checkPerm(player, "epicneeds.gamemode")) return true;
                    GameMode gm = null;
                    switch (cmd) {
                        case "gmc": gm = GameMode.CREATIVE; break;
                        case "gms": gm = GameMode.SURVIVAL; break;
                        case "gma": gm = GameMode.ADVENTURE; break;
                        case "gmsp": gm = GameMode.SPECTATOR; break;
                        case "gm":
                            // Takes a numeric mode value: a non-number throws
                            // NumberFormatException, caught below, and a number with no matching
                            // mode gives null and the invalid message, as does /gm with no
                            // argument.
                            if (args.length > 0) gm = GameMode.getByValue(Integer.parseInt(args[0]));
                            break;
                    }
                    if (gm != null) {
                        player.setGameMode(gm);
                        player.sendMessage(PREFIX + "\u00a7aGamemode set to \u00a7e" + gm.name());
                    } else {
                        player.sendMessage(PREFIX + "\u00a7cInvalid gamemode.");
                    }
                    break;

                case "fly":
                    if (!checkPerm(player, "epicneeds.fly")) return true;
                    // Toggles from the current flag, so running the command twice restores the
                    // original state.
                    boolean allow = !player.getAllowFlight();
                    player.setAllowFlight(allow);
                    player.sendMessage(PREFIX + "\u00a7aFlight " + (allow ? "\u00a7aenabled" : "\u00a7cdisabled"));
                    break;

                case "day": case "night": case "sun": case "rain": case "storm":
                    // All five share one permission and change only the sender's current world.
                    if (!checkPerm(player, "epicneeds.weather")) return true;
                    World world = player.getWorld();
                    switch (cmd) {
                        // setTime takes the world time in ticks.
                        case "day": world.setTime(1000); break;
                        case "night": world.setTime(13000); break;
                        // Clears both flags; rain and storm below each set only one flag and leave
                        // the other as it is.
                        case "sun": world.setStorm(false); world.setThundering(false); break;
                        case "rain": world.setStorm(true); break;
                        case "storm": world.setThundering(true); break;
                    }
                    player.sendMessage(PREFIX + "\u00a7aTime/Weather updated.");
                    break;

                case "god":
                    if (!checkPerm(player, "epicneeds.god")) return true;
                    // Toggles from the current invulnerability, like /fly.
                    boolean god = !player.isInvulnerable();
                    player.setInvulnerable(god);
                    player.sendMessage(PREFIX + "\u00a7aGod mode " + (god ? "\u00a7aenabled" : "\u00a7cdisabled"));
                    break;

                // Names without a branch do nothing and still return true.
                default:
                    break;
            }
        } catch (Exception e) {
            // Reports the exception's message to the player; the method then still returns true
            // below.
            player.sendMessage(PREFIX + "\u00a7cError: " + e.getMessage());
        }

        return true;
    }

    /**
     * Returns false after telling the player they lack the permission, so each branch can return
     * true at once on failure.
     */
    private boolean checkPerm(Player player, String perm) {
        if (!player.hasPermission(perm)) {
            player.sendMessage(PREFIX + "\u00a7cYou don't have permission.");
            return false;
        }
        return true;
    }

    /**
     * Always returns true, so a branch can send a red message and stop with one return statement.
     */
    private boolean error(Player player, String msg) {
        player.sendMessage(PREFIX + "\u00a7c" + msg);
        return true;
    }

    /**
     * For /warp and /setwarp it suggests every saved warp name at any argument position,
     * unfiltered by what has been typed; for other commands it returns null, which lets Bukkit
     * fall back to completing online player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("warp") || command.getName().equalsIgnoreCase("setwarp")) {
            // getKeys(false) yields only top-level keys, which here are the lowercased warp names.
            return new ArrayList<>(DataManager.get("warps").getKeys(false));
        }
        return null;
    }
}
