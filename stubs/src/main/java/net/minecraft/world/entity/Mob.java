// Stand-in for Minecraft's Mob: a creature that may be kept from despawning (saved as PersistenceRequired).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private boolean persistenceRequired;

    public Mob(EntityType<?> type, Level level) { super(type, level); }

    /** setPersistenceRequired */
    public void m_21530_() { persistenceRequired = true; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) { tag.m_128379_("PersistenceRequired", persistenceRequired); }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) { persistenceRequired = tag.m_128471_("PersistenceRequired"); }
}
