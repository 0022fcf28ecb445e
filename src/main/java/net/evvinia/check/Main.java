package net.evvinia.check;

import net.evvinia.check.commands.CommandCheck;
import net.evvinia.check.listeners.EventListener;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    private static Main instance;

    public static Main getInstance() {
        return instance;
    }

    /**
     * The instance is set first: CommandCheck and EventListener read it into static fields when
     * they load.
     */
    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        CommandCheck commandCheck = new CommandCheck();
        getCommand("check").setExecutor(commandCheck);
        getCommand("check").setTabCompleter(commandCheck);
        Bukkit.getPluginManager().registerEvents(new EventListener(), this);
    }
}
