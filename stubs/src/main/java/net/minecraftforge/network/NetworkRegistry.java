// Stand-in for Forge's NetworkRegistry: the channels the mods made.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Ignores the protocol version and both acceptance predicates; Forge checks them on connection.
 */
public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        return CHANNELS.computeIfAbsent(name, SimpleChannel::new);
    }

    public static Set<ResourceLocation> getChannels() { return CHANNELS.keySet(); }
}
