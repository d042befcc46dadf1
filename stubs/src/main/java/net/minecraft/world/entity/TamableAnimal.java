// Stand-in for Minecraft's TamableAnimal: tamed with an owner (saved as Owner, which makes it tame when loaded)
// and ordered to sit (saved as Sitting).
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob {
    private boolean tame, sitting;
    @Nullable private UUID owner;

    public TamableAnimal(EntityType<?> type, Level level) { super(type, level); }

    /** isTame */
    public boolean m_21824_() { return tame; }
    /** setTame */
    public void m_7105_(boolean tame) { this.tame = tame; }
    @Nullable
    public UUID getOwnerUUID() { return owner; }
    /** setOwnerUUID */
    public void m_21816_(@Nullable UUID owner) { this.owner = owner; }
    /** isOwnedBy */
    public boolean m_21830_(LivingEntity e) { return owner != null && owner.equals(e.m_20148_()); }
    /** setOrderedToSit */
    public void m_21839_(boolean sit) { sitting = sit; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        if (owner != null) tag.m_128362_("Owner", owner);
        else tag.m_128473_("Owner");
        tag.m_128379_("Sitting", sitting);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        tame = owner != null;
        sitting = tag.m_128471_("Sitting");
    }
}
