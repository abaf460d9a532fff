package com.melmevio.utils;

import org.bukkit.entity.Player;

public class MessageHelper {

    /**
     * Fills each {name} in the template with its value; the pairs come in name/value order. The
     * template's colours are rendered first, so a value is never read as colour codes.
     */
    public static String format(String template, String... keysAndValues) {
        String message = colorize(template);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            message = message.replace("{" + keysAndValues[i] + "}", keysAndValues[i + 1]);
        }
        return message;
    }

    public static void sendMessage(Player player, String message) {
        player.sendMessage(colorize(message));
    }

    /**
     * Renders MiniMessage tags and & codes alike. MiniMessage refuses section-sign codes, so those
     * that format has already rendered are turned back into & codes first.
     */
    private static String colorize(String message) {
        return MiniMessageHelper.parseLegacy(MiniMessageHelper.parse(message.replace('\u00A7', '&')));
    }
}
