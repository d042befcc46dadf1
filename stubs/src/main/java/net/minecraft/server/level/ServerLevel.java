// Stand-in for Minecraft's ServerLevel: a flat world (solid below y=64, air from 64 up, build height -64 to 320)
// that holds entities and prints the particles it sends.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** The entities in the world, in the order they were added. */
    public List<Entity> getEntities() { return entities.stream().filter(e -> !e.m_213877_()).toList(); }

    public boolean addFreshEntity(Entity e) {
        e.setLevel(this);
        return entities.add(e);
    }

    /** addFreshEntityWithPassengers */
    public void m_47205_(Entity e) {
        addFreshEntity(e);
        e.getPassengers().forEach(this::m_47205_);
    }

    /** sendParticles */
    public int m_8767_(SimpleParticleType type, double x, double y, double z, int count,
                       double dx, double dy, double dz, double speed) {
        System.out.printf("[particles] %s x%d at %.1f %.1f %.1f%n", type.name(), count, x, y, z);
        return count;
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) { return pos.y() < 64 ? BlockState.STONE : BlockState.AIR; }

    /** getMinBuildHeight */
    public int m_141937_() { return -64; }

    /** getMaxBuildHeight */
    public int m_151558_() { return 320; }
}
