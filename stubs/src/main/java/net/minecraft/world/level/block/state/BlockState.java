// Stand-in for Minecraft's BlockState: here only whether the block is air.
package net.minecraft.world.level.block.state;

public record BlockState(boolean air) {
    public static final BlockState AIR = new BlockState(true), STONE = new BlockState(false);

    /** isAir */
    public boolean m_60795_() { return air; }
}
