// Stand-in for the dragon mod's DragonBase: a tamable dragon, registered as bookofdragons:dragon, with the palette
// it drew when it was spawned and the owner of its tamed lineage (both saved with it).
package net.magister.bookofdragons.entity.base.dragon;

import java.util.UUID;

import javax.annotation.Nullable;

import net.magister.bookofdragons.genetics.PaletteDraws;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;

public class DragonBase extends TamableAnimal {
    public static final EntityType<DragonBase> TYPE = EntityType.register("bookofdragons:dragon", DragonBase::new, "Dragon", 2.5f);

    private final PaletteDraws paletteDraws = PaletteDraws.draw();
    @Nullable private UUID tamedLineageOwner;

    public DragonBase(EntityType<?> type, Level level) { super(type, level); }

    public PaletteDraws getPaletteDraws() { return paletteDraws; }
    public void setTamedLineageOwner(UUID owner) { tamedLineageOwner = owner; }
    @Nullable
    public UUID getTamedLineageOwner() { return tamedLineageOwner; }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128365_("PaletteDraws", paletteDraws.save());
        if (tamedLineageOwner != null) tag.m_128362_("TamedLineageOwner", tamedLineageOwner);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.m_128425_("PaletteDraws", 10)) paletteDraws.load(tag.m_128469_("PaletteDraws"));
        tamedLineageOwner = tag.hasUUID("TamedLineageOwner") ? tag.getUUID("TamedLineageOwner") : null;
    }
}
