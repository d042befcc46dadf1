// Stand-in for Minecraft's LocalPlayer: the client's own player, sharing the server player's inventory.
package net.minecraft.client.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ServerPlayer player) { super(player.m_9236_(), player.m_36316_(), player.m_150109_()); }
}
