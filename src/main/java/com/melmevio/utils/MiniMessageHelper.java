package com.melmevio.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;

public class MiniMessageHelper {

    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY_SERIALIZER = LegacyComponentSerializer.legacyAmpersand();
    private static final LegacyComponentSerializer SECTION_SERIALIZER = LegacyComponentSerializer.legacySection();

    /**
     * Parses legacy color codes (&) into a String.
     */
    public static String parseLegacy(String message) {
        if (message == null || message.isEmpty()) return message;
        return ChatColor.translateAlternateColorCodes('&', message);
    }

    /**
     * Parses MiniMessage format into a Component.
     */
    public static Component parseMiniMessage(String message) {
        if (message == null || message.isEmpty()) return Component.empty();
        return MINI_MESSAGE.deserialize(message);
    }

    /**
     * Automatic parser that checks for MiniMessage tags or returns legacy string.
     */
    public static String parse(String message) {
        if (message == null || message.isEmpty()) return message;

        // Check for MiniMessage tags
        if (message.contains("<") && message.contains(">")) {
            return serializeToLegacy(parseMiniMessage(message));
        } else {
            return parseLegacy(message);
        }
    }

    /**
     * Serializes a Component to a Legacy String (section sign).
     */
    public static String serializeToLegacy(Component component) {
        if (component == null) return "";
        return SECTION_SERIALIZER.serialize(component);
    }

    /**
     * Parses legacy color codes (&) directly into a Component.
     */
    public static Component parseLegacyToComponent(String message) {
        if (message == null || message.isEmpty()) return Component.empty();
        return LEGACY_SERIALIZER.deserialize(message);
    }
}
