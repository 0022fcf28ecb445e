// Stand-in for a Minecraft server: loads a plug-in jar, ticks and reads console lines (see README.md).
package standin;

import java.io.*;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
        start(new File(args[0]), new File("plugins"));
        Thread ticker = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(50);
                    tick();
                }
            } catch (InterruptedException e) {
                // the server stops
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = console.readLine()) != null && !line.trim().equals("stop"); ) {
            line(line);
        }
        ticker.interrupt();
    }

    public static void start(File jar, File pluginsFolder) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader());
        Map<String, Object> description = new Yaml().load(new InputStreamReader(loader.getResourceAsStream("plugin.yml"), "UTF-8"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        ((Map<String, ?>) description.get("commands")).keySet().forEach(name -> Bukkit.commands.put(name, new PluginCommand()));
        plugin.onEnable();
        System.out.println("enabled " + description.get("name"));
    }

    public static synchronized void tick() {
        Bukkit.getScheduler().tick();
    }

    public static synchronized void line(String line) {
        String[] words = line.trim().split(" ", 3);
        Player player = Bukkit.getPlayer(words.length > 1 ? words[1] : "");
        try {
            switch (words[0]) {
                case "join":
                    // No PlayerJoinEvent is fired, unlike a join on a server.
                    Bukkit.players.put(words[1], new Player(words[1]));
                    break;
                case "op":
                    player.op = true;
                    break;
                case "chat":
                    player.chat(words[2]);
                    break;
                case "tab":
                    String[] typed = words[2].replaceFirst("^/", "").split(" ", -1);
                    PluginCommand command = Bukkit.commands.get(typed[0]);
                    // A null from the completer prints as null here, whereas a server then offers
                    // online player names.
                    System.out.println("completions: " + (command == null ? null
                            : command.completer.onTabComplete(player, command, typed[0], Arrays.copyOfRange(typed, 1, typed.length))));
                    break;
                case "hold":
                    player.itemInHand = new ItemStack(Material.valueOf(words[2]));
                    break;
                case "drop":
                    call(new PlayerDropItemEvent(player, new Item(player.getItemInHand())));
                    break;
                case "move":
                    call(new PlayerMoveEvent(player));
                    break;
                case "place":
                    call(new BlockPlaceEvent(player));
                    break;
                case "break":
                    call(new BlockBreakEvent(player));
                    break;
                case "interact":
                    call(new PlayerInteractEvent(player));
                    break;
                case "click":
                    call(new InventoryClickEvent(player));
                    break;
                case "damage":
                    call(new EntityDamageEvent(player));
                    break;
                case "hit":
                    call(new EntityDamageByEntityEvent(player, Bukkit.getPlayer(words[2])));
                    break;
                case "kick":
                    if (call(new PlayerKickEvent(player))) {
                        line("quit " + words[1]);
                    }
                    break;
                case "quit":
                    call(new PlayerQuitEvent(player));
                    Bukkit.players.remove(words[1]);
                    break;
                default:
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.trim());
            }
        } catch (RuntimeException e) {
            System.out.println("error: " + e);
        }
    }

    private static boolean call(Event event) {
        Bukkit.getPluginManager().callEvent(event);
        return !event.isCancelled();
    }
}
