// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    private SoundEvents() {}

    /** AMETHYST_BLOCK_CHIME */
    public static final SoundEvent f_144243_ = new SoundEvent("block.amethyst_block.chime");
    /** AMETHYST_BLOCK_RESONATE */
    public static final SoundEvent f_276532_ = new SoundEvent("block.amethyst_block.resonate");
}
