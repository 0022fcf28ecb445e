// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    public static final Map<String, Player> players = new LinkedHashMap<>();
    public static final Map<String, PluginCommand> commands = new HashMap<>();
    private static final World world = new World("world");
    private static final BukkitScheduler scheduler = new BukkitScheduler();
    private static final PluginManager pluginManager = new PluginManager();
    private static final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "console";
        }
    };

    /**
     * This matches the exact name only, case-sensitive, whereas Bukkit also accepts a name prefix
     * and ignores case.
     */
    public static Player getPlayer(String name) {
        return players.get(name);
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        // Every dispatched line is echoed to output, which Bukkit does not do, and the tests match
        // these echoes.
        System.out.println(sender.getName() + " runs /" + commandLine);
        String[] words = commandLine.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            System.out.println("unknown command: " + words[0]);
            return false;
        }
        return command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public static CommandSender getConsoleSender() {
        return console;
    }

    public static World getWorld(String name) {
        return world.toString().equals(name) ? world : null;
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static PluginManager getPluginManager() {
        return pluginManager;
    }
}
