// Stand-in for Minecraft's client singleton: its player and its connection (null when not connected).
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;

    /** player */
    @Nullable public LocalPlayer f_91074_;
    @Nullable private final ClientPacketListener connection;

    public Minecraft(@Nullable LocalPlayer player, @Nullable ClientPacketListener connection) {
        f_91074_ = player;
        this.connection = connection;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() { return instance; }

    /** getConnection */
    @Nullable
    public ClientPacketListener m_91403_() { return connection; }
}
