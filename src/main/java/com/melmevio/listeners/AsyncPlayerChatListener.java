/*
 * Diverts chat from players who have team chat switched on: the handler reads the per-player flag
 * kept by PlayerDataManager, cancels the public message and passes the text to ChatManager, which
 * sends it only to the sender's team.
 */
package com.melmevio.listeners;

import com.melmevio.managers.ChatManager;
import com.melmevio.managers.PlayerDataManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AsyncPlayerChatListener implements Listener {

    private final ChatManager chatManager;
    private final PlayerDataManager playerDataManager;

    public AsyncPlayerChatListener(ChatManager chatManager, PlayerDataManager playerDataManager) {
        this.chatManager = chatManager;
        this.playerDataManager = playerDataManager;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // At HIGHEST priority, other listeners have already run, and a message they cancelled is
        // left alone.
        if (event.isCancelled()) {
            return;
        }

        if (playerDataManager.isInTeamChat(event.getPlayer().getUniqueId())) {
            // Cancelling keeps the text out of public chat before it is rerouted.
            event.setCancelled(true);
            chatManager.sendTeamMessage(event.getPlayer().getUniqueId(), event.getMessage());
        }
    }
}
