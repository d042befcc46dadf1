// Stand-in for Minecraft's EntityType: the registered creature types (minecraft:wolf is tamable, minecraft:pig is
// not, minecraft:item is a dropped stack), looked up by id and created from NBT.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("minecraft:player", null, "Player", 1.8f);
    public static final EntityType<TamableAnimal> WOLF = register("minecraft:wolf", TamableAnimal::new, "Wolf", 0.85f);
    public static final EntityType<Mob> PIG = register("minecraft:pig", Mob::new, "Pig", 0.9f);
    public static final EntityType<ItemEntity> ITEM = register("minecraft:item", ItemEntity::new, "Item", 0.25f);

    @Nullable private final BiFunction<EntityType<T>, Level, T> factory;
    private final String name;
    final float height;

    private EntityType(@Nullable BiFunction<EntityType<T>, Level, T> factory, String name, float height) {
        this.factory = factory;
        this.name = name;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> register(String id, @Nullable BiFunction<EntityType<T>, Level, T> factory,
                                                            String name, float height) {
        return ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), new EntityType<>(factory, name, height));
    }

    /** Players are not created or saved from NBT. */
    public boolean canSerialize() { return factory != null; }

    @Nullable
    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }

    /** byString */
    public static Optional<EntityType<?>> m_20632_(String id) {
        return Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)));
    }

    /** loadEntityRecursive: creates the entity from "id", loads it and applies onLoad; it is not added to a level. */
    @Nullable
    public static Entity m_20645_(CompoundTag tag, Level level, Function<Entity, Entity> onLoad) {
        Entity e = m_20632_(tag.m_128461_("id")).map(t -> (Entity) t.create(level)).orElse(null);
        if (e == null) return null;
        e.load(tag);
        return onLoad.apply(e);
    }

    /** getDescription */
    public Component m_20676_() { return Component.m_237113_(name); }
}
