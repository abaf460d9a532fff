/*
 * Maps a fixed set of lowercase color names to Bukkit ChatColor values, so names typed by users
 * can be checked and turned into chat colors. Every lookup lowercases its input first, and the map
 * keeps insertion order, which gives a stable list of names for display.
 */
package com.melmevio.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;

public class ColorHelper {

    /**
     * LinkedHashMap keeps insertion order, so getColorNames lists colors in the order they are put
     * below; formatting codes such as bold are not included.
     */
    private static final Map<String, ChatColor> ALLOWED_COLORS = new LinkedHashMap<>();

    static {
        ALLOWED_COLORS.put("red", ChatColor.RED);
        ALLOWED_COLORS.put("dark_red", ChatColor.DARK_RED);
        ALLOWED_COLORS.put("green", ChatColor.GREEN);
        ALLOWED_COLORS.put("dark_green", ChatColor.DARK_GREEN);
        ALLOWED_COLORS.put("blue", ChatColor.BLUE);
        ALLOWED_COLORS.put("dark_blue", ChatColor.DARK_BLUE);
        ALLOWED_COLORS.put("aqua", ChatColor.AQUA);
        ALLOWED_COLORS.put("dark_aqua", ChatColor.DARK_AQUA);
        ALLOWED_COLORS.put("yellow", ChatColor.YELLOW);
        ALLOWED_COLORS.put("gold", ChatColor.GOLD);
        ALLOWED_COLORS.put("light_purple", ChatColor.LIGHT_PURPLE);
        ALLOWED_COLORS.put("dark_purple", ChatColor.DARK_PURPLE);
        ALLOWED_COLORS.put("white", ChatColor.WHITE);
        ALLOWED_COLORS.put("gray", ChatColor.GRAY);
        ALLOWED_COLORS.put("dark_gray", ChatColor.DARK_GRAY);
        ALLOWED_COLORS.put("black", ChatColor.BLACK);
    }

    public static ChatColor parseColor(String colorName) {
        // Returns null for an unknown name; e.g. "Dark_Red" becomes "dark_red" and maps to
        // DARK_RED, while "pink" gives null. A null argument throws.
        return ALLOWED_COLORS.get(colorName.toLowerCase());
    }

    public static List<String> getColorNames() {
        // Builds a new list on each call, so callers can change it without affecting the map.
        return new ArrayList<>(ALLOWED_COLORS.keySet());
    }

    public static boolean isValidColor(String colorName) {
        return ALLOWED_COLORS.containsKey(colorName.toLowerCase());
    }
}
