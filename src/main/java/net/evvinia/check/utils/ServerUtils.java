package net.evvinia.check.utils;

import org.bukkit.ChatColor;

public class ServerUtils {
    /**
     * Translate the '&' color codes in the text to chat color codes
     *
     * @param text the Text to translate
     * @return String Colorized
     */
    public static String s(String text) {
        // Only an '&' followed by a valid color or format code changes.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
