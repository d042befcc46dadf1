/*
 * Turns a tamed creature into NBT held on a crystal stack and later brings it back into the world.
 * Hitting an entity runs the capture path: kind, config and empty-state checks, then
 * VaultIO.canCapture and VaultIO.capture, whose bytes and metadata are written by fill under the
 * "Vault" compound. Using a filled crystal on a block runs the summon path: it reads the embedded
 * bytes or a legacy file, calls VaultIO.summon next to the clicked face, and clears the compound
 * only when the spawn succeeds. The use, glint and tooltip overrides only read that same compound
 * to show its state.
 */
package net.teltera.dragonvault;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The shared crystal. Target a tamed dragon you own -> it is gone from the world and this crystal
 *  now holds it. Hold it and right-click the ground -> it emerges and the crystal is emptied.
 *  Filled state is NBT: { Vault: {...} }. */
public class CaptureCrystalItem extends Item {

    /**
     * Key of the compound that marks a crystal as filled; isFilled tests only that this key is
     * present, so any compound stored under it counts as holding a creature.
     */
    public static final String TAG = "Vault";

    /**
     * SUMMONING is the only kind that cannot capture, and BONDING is the only kind that sets the
     * Bonding flag written by fill.
     */
    public enum Kind { VAULT, BONDING, SUMMONING }

    private final Kind kind;

    public CaptureCrystalItem(Properties props, Kind kind) {
        super(props);
        this.kind = kind;
    }

    public Kind kind() { return kind; }

    /** The Summoning Crystal only summons; it can't capture. */
    public boolean canCapture() { return kind != Kind.SUMMONING; }

    // ======================= filled-state helpers =======================

    public static boolean isFilled(ItemStack stack) {
        // A stack with no tag has never been filled, so the null check returns false instead of
        // failing.
        CompoundTag t = stack.m_41783_();
        return t != null && t.m_128441_(TAG);
    }

    /** True for an EMPTY crystal of any kind. */
    public static boolean isEmptyCrystal(ItemStack stack) {
        // The instanceof test lets the client command accept an empty crystal of any kind but
        // reject every other item.
        return stack.m_41720_() instanceof CaptureCrystalItem && !isFilled(stack);
    }

    /** Fill with the dragon's snapshot bytes and its filename/name/species. Never stores a world position. */
    public static void fill(ItemStack stack, byte[] data, String fileName, String name, String species, boolean bonding) {
        // Rebuilds the whole compound each time, so filling an already filled stack replaces the
        // old creature outright.
        CompoundTag v = new CompoundTag();
        v.m_128382_("Data", data);                          // authoritative self-contained snapshot
        v.m_128359_("File", fileName);
        // Null name and species are stored as "", which keeps the "Name empty, so show Species"
        // fallbacks used in the label code working.
        v.m_128359_("Name", name == null ? "" : name);
        v.m_128359_("Species", species == null ? "" : species);
        v.m_128379_("Bonding", bonding);
        // Stored in whole seconds, for example 1700000000123 ms becomes 1700000000.
        v.m_128356_("Time", System.currentTimeMillis() / 1000L);
        stack.m_41784_().m_128365_(TAG, v);
    }

    // ============================ capture ============================

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target,
                                                  InteractionHand hand) {
        // The client returns SUCCESS and does nothing else; all capture work happens on the
        // server.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.PASS;

        // The checks run from cheapest to costliest, so a Summoning Crystal, a disabled Bonding
        // Crystal or an already filled crystal is rejected before VaultIO is consulted.
        if (!canCapture()) {
            sp.m_5661_(Component.m_237113_(
                    "A Summoning Crystal can't capture \u2014 load a file into it with /dvault import < file>.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResult.FAIL;
        }

        boolean bonding = kind == Kind.BONDING;
        if (bonding && !VaultConfig.ENABLE_BONDING_CRYSTAL.get()) {
            sp.m_5661_(Component.m_237113_("Bonding Crystals are disabled on this server.")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }
        if (isFilled(stack)) {
            sp.m_5661_(Component.m_237113_("This crystal already holds a creature. Right-click the ground to release it.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResult.FAIL;
        }

        List<Component> why = new ArrayList<>();
        // VaultIO may add several reasons, but only the first is shown; an empty list falls back
        // to a generic message.
        if (!VaultIO.canCapture(sp, target, why)) {
            sp.m_5661_(why.isEmpty() ? Component.m_237113_("Can't capture that.")
                    : why.get(0).m_6881_().m_130940_(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }

        // A null result means the capture did not produce data, and the crystal is left untouched.
        VaultIO.CaptureResult res = VaultIO.capture(sp, target, bonding);
        if (res == null) {
            sp.m_5661_(Component.m_237113_("Capture failed \u2014 see server log.")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.FAIL;
        }

        // Fill a single crystal from the held stack.
        ItemStack held = player.m_21120_(hand);
        // Only a one-item copy is filled, so a stack of empty crystals yields just one filled
        // crystal.
        ItemStack filled = held.m_255036_(1);
        fill(filled, res.data, res.fileName, res.name, res.species, bonding);
        // A single crystal is replaced in the hand. For a larger stack, one item is removed unless
        // the player's ability flag is set, and the filled copy goes into the inventory or is
        // dropped if it does not fit. A stack of 3 leaves 2 empty crystals in the hand and adds 1
        // filled crystal.
        if (held.m_41613_() <= 1) player.m_21008_(hand, filled);
        else {
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            if (!player.m_150109_().m_36054_(filled)) player.m_36176_(filled, false);
        }
        player.f_36096_.m_38946_();
        sp.f_36095_.m_150429_();

        // Feedback — the creature visibly vanishes from the world.
        player.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 1.4f);
        // Particles are sent only through a ServerLevel, which this server-side path normally has.
        if (player.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123810_, target.m_20185_(), target.m_20186_() + target.m_20206_() / 2, target.m_20189_(),
                    30, 0.5, 0.6, 0.5, 0.05);
        }
        // An unnamed creature is labelled by its species.
        String label = res.name.isEmpty() ? res.species : res.name;
        // The send is tried only when the config allows it, and the chat message mentions the file
        // only if the send reported success.
        boolean sent = VaultConfig.SEND_TO_CLIENT.get() && VaultNet.sendFileToClient(sp, res.fileName, res.data);
        sp.m_5661_(Component.m_237113_("Captured " + label + " into the crystal"
                + (sent ? " \u2014 saving " + res.fileName + " to your dragonvault/ folder." : "."))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        return InteractionResult.CONSUME;
    }

    // =============================== summon ===============================

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        ItemStack stack = ctx.m_43722_();
        // An empty crystal returns PASS so that normal block interaction goes ahead.
        if (!isFilled(stack)) return InteractionResult.PASS;
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (!(ctx.m_43723_() instanceof ServerPlayer sp)) return InteractionResult.PASS;
        if (!VaultConfig.CRYSTAL_SUMMON_ENABLED.get()) {
            sp.m_5661_(Component.m_237113_("Crystal summoning is disabled on this server.")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResult.FAIL;
        }

        // The tag cannot be null here because isFilled has already confirmed that it holds TAG.
        CompoundTag v = stack.m_41783_().m_128469_(TAG);
        // Resolve the data: embedded (authoritative) first, then the legacy file fallback.
        CompoundTag root = null;
        Path legacyFile = null;
        // Embedded Data is used whenever it is present. The named file is consulted only for
        // crystals without Data, and only if it resolves and exists.
        if (v.m_128441_("Data")) {
            root = VaultIO.readBytes(v.m_128463_("Data"));
        } else {
            legacyFile = VaultIO.resolveFile(v.m_128461_("File"));
            if (legacyFile != null && Files.exists(legacyFile)) root = VaultIO.readFile(legacyFile);
        }
        // Unreadable data empties the crystal so that it can be used again, rather than leaving a
        // stack that fails on every use.
        if (root == null) {
            sp.m_5661_(Component.m_237113_("This crystal's data is unreadable. Crystal emptied.")
                    .m_130940_(ChatFormatting.RED), false);
            stack.m_41749_(TAG);
            return InteractionResult.FAIL;
        }

        // The creature spawns in the block next to the clicked face. Clicking the top of
        // (10,64,-3) gives (10,65,-3) and the spawn point (10.5, 65, -2.5), which is the centre of
        // that block.
        BlockPos at = ctx.m_8083_().m_121945_(ctx.m_43719_());
        Vec3 pos = new Vec3(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);

        List<Component> err = new ArrayList<>();
        // A bonded crystal summons as BIND only if bonding is enabled or the player has permission
        // level 2; otherwise it falls back to UNTAMED.
        VaultIO.Mode mode = v.m_128471_("Bonding") ? VaultIO.Mode.BIND : VaultIO.Mode.UNTAMED;
        // Bonding needs the bonding switch on, or permission level 2.
        if (mode == VaultIO.Mode.BIND && !VaultConfig.ENABLE_BONDING_CRYSTAL.get() && !sp.m_20310_(2))
            mode = VaultIO.Mode.UNTAMED;

        // Spawn first; only consume the crystal if it succeeded.
        Entity e = VaultIO.summon((ServerLevel) level, root, v.m_128461_("File"), pos,
                sp.m_146908_() + 180f, mode, sp, err);
        // On failure the tag is kept, so the crystal stays filled and the player can try again
        // elsewhere.
        if (e == null) {
            sp.m_5661_((err.isEmpty() ? Component.m_237113_("Summon failed.") : err.get(0)).m_6881_()
                    .m_130940_(ChatFormatting.RED), false);
            return InteractionResult.FAIL;
        }

        // The tag is cleared only after a successful spawn, so a creature is never lost to a
        // failed summon.
        stack.m_41749_(TAG);                       // empty the singleton
        // Deletion applies only to the legacy file path, and any exception during deletion is
        // ignored so that it cannot undo a successful summon.
        if (legacyFile != null && VaultConfig.DELETE_FILE_ON_CRYSTAL_SUMMON.get()) {
            try { Files.deleteIfExists(legacyFile); } catch (Exception ignore) {}
        }

        // Feedback — the dragon appears in the world.
        level.m_5594_(null, at, SoundEvents.f_276532_, SoundSource.PLAYERS, 1f, 0.8f);
        ((ServerLevel) level).m_8767_(ParticleTypes.f_123760_, pos.f_82479_, pos.f_82480_ + 1, pos.f_82481_, 60, 0.6, 0.8, 0.6, 0.3);
        // The compound v was read before the tag was removed, so the name and species are still
        // available for the message.
        String label = v.m_128461_("Name").isEmpty() ? v.m_128461_("Species") : v.m_128461_("Name");
        sp.m_5661_(Component.m_237113_(mode == VaultIO.Mode.BIND
                ? label + " emerges and bonds to you."
                : label + " emerges untamed \u2014 tame it like a wild one.").m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        return InteractionResult.CONSUME;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The status message is sent only on the server. An empty Vault or Bonding crystal shows
        // nothing here.
        if (!level.f_46443_) {
            if (isFilled(stack)) {
                CompoundTag v = stack.m_41783_().m_128469_(TAG);
                player.m_5661_(Component.m_237113_("Holding "
                        + (v.m_128461_("Name").isEmpty() ? v.m_128461_("Species") : v.m_128461_("Name"))
                        + " (" + v.m_128461_("File") + "). Right-click the ground to summon it.")
                        .m_130940_(ChatFormatting.GRAY), true);
            } else if (kind == Kind.SUMMONING) {
                player.m_5661_(Component.m_237113_("Empty. Load a dragon from your PC: /dvault import < file>"
                        + "   (/dvault local lists them)").m_130940_(ChatFormatting.GRAY), true);
            }
        }
        // The stack is always returned unchanged; this path only reports status.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // The glint follows the same presence test as isFilled.
        return isFilled(stack);          // glints once it holds a creature
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
        // A filled crystal shows its creature, file and summon mode, then returns early, so the
        // per-kind help and the folder line appear only on empty crystals.
        if (isFilled(stack)) {
            CompoundTag v = stack.m_41783_().m_128469_(TAG);
            String n = v.m_128461_("Name");
            tip.add(Component.m_237113_((n.isEmpty() ? "Unnamed" : n) + " \u00b7 " + v.m_128461_("Species"))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            tip.add(Component.m_237113_(v.m_128461_("File")).m_130940_(ChatFormatting.DARK_GRAY));
            tip.add(Component.m_237113_(v.m_128471_("Bonding")
                    ? "Right-click the ground: summon, bonded to you"
                    : "Right-click the ground: summon untamed").m_130940_(ChatFormatting.GRAY));
            return;
        }
        switch (kind) {
            case VAULT -> tip.add(Component.m_237113_("Right-click a tamed dragon you own to capture it. "
                    + "It is summoned untamed \u2014 anyone can tame it.").m_130940_(ChatFormatting.GRAY));
            case BONDING -> tip.add(Component.m_237113_("Right-click a tamed dragon you own to capture it. "
                    + "Whoever summons it becomes its owner.").m_130940_(ChatFormatting.GRAY));
            case SUMMONING -> tip.add(Component.m_237113_("Empty. Hold it and run /dvault import < file> to load "
                    + "a dragon .nbt from your PC, then right-click the ground.").m_130940_(ChatFormatting.GRAY));
        }
        // The folder shown comes from the FOLDER config value, relative to the game instance
        // directory.
        tip.add(Component.m_237113_("Your files: <instance>/" + VaultConfig.FOLDER.get()
                + "/  \u00b7  /dvault folder opens it  \u00b7  share at creature-share.example")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
