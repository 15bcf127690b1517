// Stand-in for the Minecraft server and its Bukkit API, which no registry here serves.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
