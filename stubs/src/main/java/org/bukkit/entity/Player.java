// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.Plugin;

public class Player implements Entity, CommandSender {

    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private Location location = new Location(Bukkit.getWorld("world"), 0, 64, 0);
    public ItemStack itemInHand = new ItemStack(Material.AIR);
    public boolean op;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String permission) {
        // Any permission is granted exactly when op is set, whereas Bukkit also weighs each
        // permission's default and explicit grants.
        return op;
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        // Holds one value per key, whereas Bukkit keeps one per plugin.
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    public List<FixedMetadataValue> getMetadata(String key) {
        return hasMetadata(key) ? Collections.singletonList(metadata.get(key)) : Collections.emptyList();
    }

    public void removeMetadata(String key, Plugin owningPlugin) {
        // Drops the key for all plugins, whereas Bukkit removes only the value that owningPlugin
        // set.
        metadata.remove(key);
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(name) == this;
    }

    public void setGlowing(boolean glowing) {
        sendMessage("(glowing: " + glowing + ")");
    }

    public void sendTitle(String title, String subtitle) {
        sendMessage("(title) " + title + " | " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("(sound) " + sound);
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        sendMessage("(teleported to " + location + ")");
        return true;
    }

    public void chat(String message) {
        boolean command = message.startsWith("/");
        Event event = command ? new PlayerCommandPreprocessEvent(this, message) : new AsyncPlayerChatEvent(this);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        if (command) {
            Bukkit.dispatchCommand(this, message.substring(1));
        } else {
            Bukkit.players.values().forEach(player -> player.sendMessage("<" + name + "> " + message));
        }
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
