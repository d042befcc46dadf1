// Stand-in for the dragon mod's PaletteDraws: the textures a dragon drew, by draw slot. A new dragon draws one
// base texture.
package net.magister.bookofdragons.genetics;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class PaletteDraws {
    private final Map<String, ResourceLocation> draws = new LinkedHashMap<>();

    public static PaletteDraws draw() {
        PaletteDraws p = new PaletteDraws();
        int base = 1 + ThreadLocalRandom.current().nextInt(3);
        p.draws.put("base", new ResourceLocation("bookofdragons", "textures/entity/dragon/base_" + base + ".png"));
        return p;
    }

    public Map<String, ResourceLocation> getAllDraws() { return draws; }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        draws.forEach((slot, texture) -> tag.m_128359_(slot, texture.toString()));
        return tag;
    }

    public void load(CompoundTag tag) {
        draws.clear();
        tag.getAllKeys().forEach(slot -> draws.put(slot, new ResourceLocation(tag.m_128461_(slot))));
    }
}
