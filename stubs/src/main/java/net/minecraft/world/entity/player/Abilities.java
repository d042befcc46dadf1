// Stand-in for Minecraft's player Abilities.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative, nothing is used up. */
    public boolean f_35937_;
}
