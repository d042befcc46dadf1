// Stand-in for Minecraft's MinecraftServer: one level, the command dispatcher and the ops list.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;

public class MinecraftServer {
    public final ServerLevel level = new ServerLevel(this);
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /** Op level by player id; a player who is not listed has 0. */
    public final Map<UUID, Integer> ops = new HashMap<>();

    /** getProfilePermissions */
    public int m_129944_(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }
}
