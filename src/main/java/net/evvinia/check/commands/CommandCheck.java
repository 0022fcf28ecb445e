/*
 * Runs the check command, which puts an online player under a staff check, ends that check, or
 * confirms it, and suggests the three subcommands on tab. All state lives in player metadata:
 * "check" on the target marks an active check, and "checkban" goes on the staff member who started
 * it. Starting a check teleports both players to a configured spot and schedules a timed end.
 * Cancel and confirm clear both marks from the target, and confirm then runs configured commands.
 * Every text and setting is read from the plugin config on each use.
 */
package net.evvinia.check.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.evvinia.check.Main;
import net.evvinia.check.utils.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.metadata.FixedMetadataValue;

public class CommandCheck implements CommandExecutor, TabCompleter {

    /**
     * This is resolved once, when the class loads, so Main.getInstance() must already return the
     * plugin by then.
     */
    public static Main instance = Main.getInstance();

    /**
     * Suggestions are given only to players and only for the first argument, filtered by a
     * case-sensitive prefix: "c" gives cancel and confirm, while "C" gives nothing. Any other case
     * returns null, which leaves completion to the server's default.
     */
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            if (args.length == 1) {
                List<String> arguments = new ArrayList<>();
                arguments.add("player");
                arguments.add("cancel");
                arguments.add("confirm");
                return ((arguments.size() > 0) ? arguments.stream().filter(arg -> arg.startsWith(args[0])).collect(Collectors.toList()) : null);
            }
            return null;
        }
        return null;
    }

    /**
     * Non-players, and every sender when settings.usePerms.check is false, get no reply at all.
     * Every path returns true, so Bukkit never prints the command's usage text. Each subcommand
     * needs exactly two arguments. Any other shape with arguments falls through to the final
     * return without a message.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player) || !instance.getConfig().getBoolean("settings.usePerms.check"))
            return true;
        // The permission node is itself read from the config, so changing settings.perms.check
        // changes which node is required.
        if (sender.hasPermission(instance.getConfig().getString("settings.perms.check"))) {
            //Usage
            if (args.length == 0) {
                instance.getConfig().getStringList("messages.usage").stream().map(ServerUtils::s).forEach(sender::sendMessage);
                return true;
            }
            //Cancel
            if (args.length == 2 && args[0].equalsIgnoreCase("cancel")) {
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.noplayer").replace("{player}", args[1])));
                    return true;
                } else {
                    // UUIDs are compared as strings, so a staff member cannot cancel a check on
                    // themselves.
                    if (sender instanceof Player && target.getUniqueId().toString().equals(((Player) sender).getUniqueId().toString())) {
                        sender.sendMessage(ServerUtils.s(instance.getConfig().getString("settings.check.messages.myself")));
                        return true;
                    }
                    // Clearing "check" here also turns the pending timer task into a no-op, since
                    // that task tests for this mark.
                    target.removeMetadata("check", Main.getInstance());
                    target.removeMetadata("checkban", Main.getInstance());
                    target.setGlowing(false);
                    target.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.target.end").replace("{player}", target.getName())));
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.admin.end").replace("{player}", target.getName())));
                }
                return true;
            }
            //Accept
            if (args.length == 2 && args[0].equalsIgnoreCase("confirm")) {
                Player target = Bukkit.getPlayer(args[1]);
                if (target == null) {
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.noplayer")));
                    return true;
                }
                // Unlike cancel, confirm needs an active check first, and this reply is fixed text
                // rather than a config entry.
                if (!target.hasMetadata("check")) {
                    sender.sendMessage("Игрок не находится на проверке!");
                    return true;
                }
                if (sender instanceof Player && target.getUniqueId().toString().equals(((Player) sender).getUniqueId().toString())) {
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.myself")));
                    return true;
                } else {
                    // The marks are cleared before the confirm commands run, so those commands
                    // already see the target as free of restrictions.
                    target.setGlowing(false);
                    target.removeMetadata("check", Main.getInstance());
                    target.removeMetadata("checkban", Main.getInstance());
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.admin.ban").replace("{player}", target.getName())));
                    // Each entry has {target} replaced by the target's name and is dispatched as
                    // the sender, so the sender's own permissions apply. Entries are plain command
                    // lines with no leading slash.
                    instance.getConfig().getStringList("settings.commands-on-confirm")
                            .forEach(command -> Bukkit.dispatchCommand(sender, command.replace("{target}", target.getName())));
                }
                return true;
            }
            //check Player
            if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
                Player target = Bukkit.getPlayer(args[1]);
                Player admin = (Player) sender;
                if (target == null) {
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.noplayer")));
                    return true;
                }
                if (sender instanceof Player && target.getUniqueId().toString().equals(((Player) sender).getUniqueId().toString())) {
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.myself")));
                    return true;
                }
                // A player already under check cannot be given a second check or a second timer.
                if (target.hasMetadata("check")) {
                    sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.already").replace("{target}", target.getName())));
                    return true;
                } else {
                    // The check value is kept in a local so the delayed task can tell whether this
                    // particular check is still the one attached to the target.
                    FixedMetadataValue check = new FixedMetadataValue(instance, "TG:SampleHandle");
                    target.setMetadata("check", check);
                    // The staff member is marked too. EventListener clears "checkban" only from a
                    // player who leaves or is kicked while carrying "check".
                    admin.setMetadata("checkban", new FixedMetadataValue(instance, "TG:SampleHandle"));
                    admin.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.admin.completed")
                            .replace("{player}", target.getName())));
                    admin.sendTitle("§a§lВы вызвали игрока на проверку!", "§fЖдем его действий");

                    admin.playSound(admin.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1, 1);

                    instance.getConfig().getStringList("messages.target.completed").stream().map(ServerUtils::s).forEach(target::sendMessage);
                    target.sendTitle("§c§lВы вызваны на проверку!", "§fСмотрите в чат");
                    target.playSound(target.getLocation(), Sound.BLOCK_ANVIL_BREAK, 1, 1);

                    target.setGlowing(true);
                    // settings.location must hold "world, x, y, z" separated by comma and space.
                    // For example, "world, 0.5, 64, 0.5" gives world "world" at (0.5, 64.0, 0.5).
                    // Fewer than four parts, or another separator, makes the parse throw. No yaw
                    // or pitch is read.
                    String[] locationArgs = instance.getConfig().getString("settings.location").split(", ");
                    String world = locationArgs[0];
                    double x = Double.parseDouble(locationArgs[1]);
                    double y = Double.parseDouble(locationArgs[2]);
                    double z = Double.parseDouble(locationArgs[3]);
                    Location loc = new Location(Bukkit.getWorld(world), x, y, z);

                    target.teleport(loc);
                    admin.teleport(loc);
                    // This runs from the console, so it does not depend on the sender's
                    // permissions.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "unmute " + target.getName());
                    // The value is read with getLong, so a missing key gives 0.
                    long time = instance.getConfig().getLong("settings.time");

                    // The delay is in server ticks, so a value of 1200 is about one minute at 20
                    // ticks per second. The task acts only if the target still carries this check's
                    // "check", so an earlier cancel, confirm, kick or quit turns it into a no-op.
                    Bukkit.getScheduler().runTaskLater(instance, new Runnable() {
                        @Override
                        public void run() {
                            if (target.getMetadata("check").contains(check)) {
                                target.setGlowing(false);
                                target.removeMetadata("check", instance);
                                admin.removeMetadata("checkban", instance);
                                // When the staff member is online, timer commands are sent as
                                // their chat with a leading slash, so the commands run with that
                                // player's permissions. Otherwise they run from the console. Both
                                // paths replace {target}.
                                if (admin.isOnline()) {
                                    instance.getConfig().getStringList("settings.commands-on-end-timer")
                                            .forEach(command -> admin.chat("/" + command.replace("{target}", target.getName())));
                                } else {
                                    instance.getConfig().getStringList("settings.commands-on-end-timer")
                                            .forEach(command -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                                                    command.replace("{target}", target.getName())));
                                }
                            }

                        }
                    }, time);
                    return true;
                }
            }
            return true;
        } else {
            sender.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.noperm")));
        }
        return true;
    }

}
