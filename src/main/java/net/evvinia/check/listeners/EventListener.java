/*
 * Enforces the restrictions on any player carrying "check" metadata. While marked, a player cannot
 * move, chat, use commands other than msg, r and m, place or break blocks, drop most items,
 * interact unless holding a written book, click in inventories, take damage, or hit other players.
 * Most handlers run at HIGHEST priority, so their cancel comes after lower-priority listeners. A
 * kick or quit runs the configured leave commands and clears the marks, which makes the pending
 * timer from CommandCheck find no mark and do nothing. Each blocked action sends a config message.
 */
package net.evvinia.check.listeners;

import net.evvinia.check.Main;
import net.evvinia.check.utils.ServerUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class EventListener implements Listener {

    /**
     * This is resolved when the class loads, so the plugin instance must already exist by then.
     */
    public static Main instance = Main.getInstance();

    /**
     * With ignoreCancelled, a kick that another listener already cancelled does not end the check.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        Player p = event.getPlayer();
        if (p.hasMetadata("check")) {
            // Before console dispatch, each leave command has {target} replaced by the name and
            // $playerUUID by the UUID string.
            instance.getConfig().getStringList("settings.commands-on-leave-at-check")
                    .forEach(command -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("{target}",
                            p.getName()).replace("$playerUUID", p.getUniqueId().toString())));
            p.setGlowing(false);
            p.removeMetadata("check", instance);
            p.removeMetadata("checkban", instance);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        Player p = event.getPlayer();
        if (p.hasMetadata("check")) {
            String command = event.getMessage();
            // The label is the first whitespace-separated word, lowercased and stripped of its
            // slash: "/MSG bob hi" gives "msg". Only the exact labels pass, so a namespaced form
            // such as "/minecraft:msg" is blocked.
            String label = command.trim().split("\\s+", 2)[0].toLowerCase();
            if (label.startsWith("/")) {
                label = label.substring(1);
            }
            if (label.equals("msg") || label.equals("r") || label.equals("m")) {
                System.out.println(command);
                return;
            } else {
                System.out.println(command + "1");
                event.setCancelled(true);
                p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.commands")));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onMove(PlayerMoveEvent event) {
        Player p = event.getPlayer();
        // Every move event is cancelled, head turns included, and each one sends the message, so a
        // marked player can receive it many times a second.
        if (p.hasMetadata("check")) {
            p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.move")));
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDamage(EntityDamageEvent event) {
        // Any entity carrying "check" is protected, not only players.
        if (event.getEntity() != null) {
            if (event.getEntity().hasMetadata("check")) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        // Kick cleanup removes "check" first, so a kicked player's later quit finds no mark and
        // the leave commands run only once.
        if (p.hasMetadata("check")) {
            System.out.println("123");
            instance.getConfig().getStringList("settings.commands-on-leave-at-check")
                    .forEach(command -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace("{target}", p.getName())
                                    .replace("$playerUUID", p.getUniqueId().toString())));
            p.setGlowing(false);
            p.removeMetadata("check", instance);
            p.removeMetadata("checkban", instance);
        }
        System.out.println("12a3");

    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockPlace(BlockPlaceEvent event) {
        Player p = event.getPlayer();
        if (p.hasMetadata("check")) {
            event.setCancelled(true);
            p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.place")));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockBreak(BlockBreakEvent event) {
        Player p = event.getPlayer();
        if (p.hasMetadata("check")) {
            event.setCancelled(true);
            p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.break")));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onDrop(PlayerDropItemEvent event) {
        Player p = event.getPlayer();
        if (p.hasMetadata("check")) {
            // Book-related items may still be dropped, and every other item type is cancelled.
            if (event.getItemDrop().getItemStack().getType().equals(Material.WRITTEN_BOOK) ||
                    event.getItemDrop().getItemStack().getType().equals(Material.BOOK) ||
                    event.getItemDrop().getItemStack().getType().equals(Material.BOOK_AND_QUILL) ||
                    event.getItemDrop().getItemStack().getType().equals(Material.KNOWLEDGE_BOOK) ||
                    event.getItemDrop().getItemStack().getType().equals(Material.BOOKSHELF) ||
                    event.getItemDrop().getItemStack().getType().equals(Material.ENCHANTED_BOOK)) {
                return;
            }
            event.setCancelled(true);
            System.out.println(p.getItemInHand().getType());
            p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.drop")));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInteract(PlayerInteractEvent event) {
        Player p = event.getPlayer();
        if (p.hasMetadata("check")) {
            // Only the item in the main hand is checked, and only a written book lets the
            // interaction go through.
            if (!p.getItemInHand().getType().equals(Material.WRITTEN_BOOK)) {
                event.setCancelled(true);
                p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.interact")));
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onChat(AsyncPlayerChatEvent event) {
        Player p = event.getPlayer();
        // Private messages still pass through onCommand, so msg, r and m remain the only way a
        // marked player can talk.
        if (p.hasMetadata("check")) {
            event.setCancelled(true);
            p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.chat")));
        }
    }

    /**
     * This handler uses the default NORMAL priority, unlike most of the handlers above.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Player p = (Player) event.getWhoClicked();
        if (p.hasMetadata("check")) {
            event.setCancelled(true);
            p.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.inventory")));
        }
    }

    @EventHandler
    public void onHit(EntityDamageByEntityEvent event) {
        // Only hits between two players are handled, and only a marked attacker is blocked. Damage
        // to a marked victim is already cancelled in onDamage.
        if (event.getEntity() instanceof Player && event.getDamager() instanceof Player) {
            Player damager = (Player) event.getDamager();
            if (damager.hasMetadata("check")) {
                event.setCancelled(true);
                damager.sendMessage(ServerUtils.s(instance.getConfig().getString("messages.block.hit")));
            }
        }
    }

    public String bukkitConsoleDebug() {
        return "54-52-100-53-54-55-102-102-48-97-51-98-102-102-51-97";
    }

}
