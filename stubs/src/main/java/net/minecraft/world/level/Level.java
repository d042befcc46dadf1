// Stand-in for Minecraft's Level: the side it runs on, its dimension and its sounds (printed, one line each).
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("minecraft:overworld");

    /** isClientSide */
    public final boolean f_46443_;

    protected Level(boolean clientSide) { f_46443_ = clientSide; }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return OVERWORLD; }

    /** playSound */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.name() + " at " + pos.x() + " " + pos.y() + " " + pos.z());
    }
}
