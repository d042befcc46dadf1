// Stand-in for Minecraft's CommandSourceStack: who runs a command (a player, or the console with no player),
// where, and at which permission level. Feedback and failures are printed, one line each.
package net.minecraft.commands;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    @Nullable private final ServerPlayer player;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permission;

    public CommandSourceStack(@Nullable ServerPlayer player, ServerLevel level, Vec3 position, int permission) {
        this.player = player;
        this.level = level;
        this.position = position;
        this.permission = permission;
    }

    /** hasPermission */
    public boolean m_6761_(int level) { return permission >= level; }
    /** getPlayer */
    @Nullable
    public ServerPlayer m_230896_() { return player; }
    /** getLevel */
    public ServerLevel m_81372_() { return level; }
    /** getPosition */
    public Vec3 m_81371_() { return position; }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println("[chat] " + message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) { System.out.println("[failure] " + message); }
}
