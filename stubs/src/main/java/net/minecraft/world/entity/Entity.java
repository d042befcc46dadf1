// Stand-in for Minecraft's Entity: identity, position and look, custom name, riding, and its NBT. It saves the
// keys it owns (id, UUID, Pos, Rotation, CustomName) and keeps every other key it was loaded with.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.DoubleBinaryTag;
import net.kyori.adventure.nbt.FloatBinaryTag;
import net.kyori.adventure.nbt.ListBinaryTag;
import net.kyori.adventure.nbt.NumberBinaryTag;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    private final EntityType<?> type;
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    @Nullable private Component customName;
    private boolean removed;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    /** The tag this entity was loaded from: the keys it does not own are saved again as they were. */
    private CompoundTag loaded = new CompoundTag();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** level */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /** getUUID */
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID id) { uuid = id; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274446_(m_20182_()); }
    /** getYRot */
    public float m_146908_() { return yRot; }
    /** getBbHeight */
    public float m_20206_() { return type.height; }

    /** getLookAngle: the unit view vector from pitch and yaw. */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** moveTo */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** hasCustomName */
    public boolean m_8077_() { return customName != null; }
    /** getCustomName */
    @Nullable
    public Component m_7770_() { return customName; }
    public void setCustomName(@Nullable Component name) { customName = name; }

    /**
     * Always attaches the passenger and returns nothing. Minecraft's startRiding returns a
     * boolean, refuses some cases, such as the vehicle the entity already rides, and first leaves
     * any current vehicle.
     */
    public void startRiding(Entity vehicle) {
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
    }

    public List<Entity> getPassengers() { return passengers; }
    /** isVehicle */
    public boolean m_20160_() { return !passengers.isEmpty(); }
    /** isPassenger */
    public boolean m_20159_() { return vehicle != null; }

    /** ejectPassengers */
    public void m_20153_() {
        passengers.forEach(p -> p.vehicle = null);
        passengers.clear();
    }

    /** hasPermissions */
    public boolean m_20310_(int level) { return getPermissionLevel() >= level; }
    protected int getPermissionLevel() { return 0; }

    /** discard */
    public void m_146870_() { removed = true; }
    /** isRemoved */
    public boolean m_213877_() { return removed; }

    /** save: false for a passenger, a removed entity or a type that is not saved. */
    public boolean m_20223_(CompoundTag tag) {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (m_20159_() || removed || !type.canSerialize() || id == null) return false;
        // Copies back every key it was loaded with. Minecraft's Entity does not: it builds the tag
        // from its own fields (Motion, Air, Tags, Passengers and more), so keys it does not read
        // are not kept.
        loaded.getAllKeys().forEach(k -> tag.m_128365_(k, loaded.get(k).m_6426_()));
        tag.m_128359_("id", id.toString());
        tag.m_128362_("UUID", uuid);
        tag.m_128365_("Pos", list(DoubleBinaryTag.doubleBinaryTag(x), DoubleBinaryTag.doubleBinaryTag(y), DoubleBinaryTag.doubleBinaryTag(z)));
        tag.m_128365_("Rotation", list(FloatBinaryTag.floatBinaryTag(yRot), FloatBinaryTag.floatBinaryTag(xRot)));
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.toJson(customName));
        else tag.m_128473_("CustomName");
        addAdditionalSaveData(tag);
        return true;
    }

    private static Tag list(BinaryTag... values) { return Tag.of(ListBinaryTag.from(List.of(values))); }

    public void load(CompoundTag tag) {
        loaded = tag.m_6426_();
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        ListTag pos = tag.m_128437_("Pos", 6), rot = tag.m_128437_("Rotation", 5);
        if (pos.size() == 3) m_7678_(number(pos, 0), number(pos, 1), number(pos, 2), yRot, xRot);
        if (rot.size() == 2) m_7678_(x, y, z, (float) number(rot, 0), (float) number(rot, 1));
        // A CustomName string that is not valid JSON throws out of load here. Minecraft's Entity
        // catches that failure, logs a warning and loads the rest. It also leaves the name
        // unchanged when the key is absent, where this stub clears it.
        customName = tag.m_128425_("CustomName", 8) ? Component.Serializer.m_130701_(tag.m_128461_("CustomName")) : null;
        readAdditionalSaveData(tag);
    }

    private static double number(ListTag list, int i) { return ((NumberBinaryTag) list.get(i).nbt()).doubleValue(); }

    protected void addAdditionalSaveData(CompoundTag tag) {}
    protected void readAdditionalSaveData(CompoundTag tag) {}
}
