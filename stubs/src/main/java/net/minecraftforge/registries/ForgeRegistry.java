// Stand-in for Forge's ForgeRegistry: entries by id.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public <I extends V> I register(ResourceLocation id, I value) {
        entries.put(id, value);
        return value;
    }

    /**
     * Unknown ids give null; Forge gives a defaulted registry's default, as for items.
     */
    @Nullable
    public V getValue(ResourceLocation id) { return entries.get(id); }

    @Nullable
    public ResourceLocation getKey(V value) {
        return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
