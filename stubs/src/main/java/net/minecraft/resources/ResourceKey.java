// Stand-in for Minecraft's ResourceKey: the id of a registry entry.
package net.minecraft.resources;

public final class ResourceKey<T> {
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) { this.location = location; }

    public static <T> ResourceKey<T> create(String id) { return new ResourceKey<>(new ResourceLocation(id)); }

    /** location */
    public ResourceLocation m_135782_() { return location; }

    @Override
    public String toString() { return location.toString(); }
}
