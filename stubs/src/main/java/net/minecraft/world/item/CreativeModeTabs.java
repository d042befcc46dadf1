// Stand-in for Minecraft's CreativeModeTabs: the keys of the vanilla tabs the launcher builds.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    private CreativeModeTabs() {}

    /** TOOLS_AND_UTILITIES */
    public static final ResourceKey<CreativeModeTab> f_256869_ = ResourceKey.create("minecraft:tools_and_utilities");

    /** The tabs, in the order the creative menu shows them. */
    public static final List<ResourceKey<CreativeModeTab>> TABS = List.of(ResourceKey.create("minecraft:building_blocks"),
            ResourceKey.create("minecraft:combat"), f_256869_);
}
