package net.teltera.dragonvault;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Client ↔ server transfer of RAW .nbt files.
 *
 *   - The server can push a file down to a player whose client has this mod;
 *     the client saves it into its local vault folder.
 *     See {@link #sendFileToClient} / {@link #clientHasMod}.
 *   - A client can upload a file into the server's vault folder (optionally
 *     summoning it straight away), or import it into an empty crystal it holds.
 */
public final class VaultNet {
    private VaultNet() {}

    /**
     * Both the client and server checks require an exact match with this string, so bump it
     * whenever a packet layout changes.
     */
    private static final String PROTO = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(DragonVault.MODID, "main"),
            () -> PROTO, PROTO::equals, PROTO::equals);

    /**
     * 900 KiB is 921,600 bytes; the decoders accept 1024 bytes more than this, so a file that
     * passes the send check always fits when read.
     */
    public static final int MAX_BYTES = 900 * 1024;

    public static void register() {
        // Registration order fixes the message ids 0, 1 and 2, so both sides must register the
        // same classes in the same order.
        int id = 0;
        CHANNEL.messageBuilder(S2CFile.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(S2CFile::write).decoder(S2CFile::new).consumerMainThread(S2CFile::handle).add();
        CHANNEL.messageBuilder(C2SUpload.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SUpload::write).decoder(C2SUpload::new).consumerMainThread(C2SUpload::handle).add();
        CHANNEL.messageBuilder(C2SImport.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(C2SImport::write).decoder(C2SImport::new).consumerMainThread(C2SImport::handle).add();
    }

    /* True if this player's client has the mod — i.e. it has a registered
       receiver for our channel and will therefore handle pushed files. */
    public static boolean clientHasMod(ServerPlayer p) {
        return CHANNEL.isRemotePresent(p.f_8906_.f_9742_);
    }

    /* Pushes a file to the player's client; false if it's too big or the client lacks the mod. */
    public static boolean sendFileToClient(ServerPlayer p, String fileName, byte[] data) {
        // An oversized file is refused before the mod check, and nothing is sent unless both
        // checks pass.
        if (data.length <= MAX_BYTES && clientHasMod(p)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new S2CFile(fileName, data));
            return true;
        }
        return false;
    }

    /** Server → client: deliver a file to be saved in the player's local vault folder. */
    public static final class S2CFile {
        final String name; final byte[] data;
        S2CFile(String name, byte[] data) { this.name = name; this.data = data; }
        /**
         * The 200 limit on the name and the byte cap here must match what write produces, or
         * decoding fails.
         */
        S2CFile(FriendlyByteBuf b) { name = b.m_130136_(200); data = b.m_130101_(MAX_BYTES + 1024); }
        void write(FriendlyByteBuf b) { b.m_130072_(name, 200); b.m_130087_(data); }
        void handle(Supplier<NetworkEvent.Context> ctx) {
            // The save only runs on the client dist, so a server never reaches ClientSide and the
            // client-only classes it uses.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientSide.saveIncoming(name, data)));
            // Marked handled right away; the queued work runs later on the main thread.
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client → server: "host this file in my vault folder" (+ optional summon mode). */
    public static final class C2SUpload {
        /**
         * mode 0 only stores the file, 2 summons it bonded, and any other value summons it
         * untamed.
         */
        final String name; final byte[] data; final int mode;
        public C2SUpload(String name, byte[] data, int mode) { this.name = name; this.data = data; this.mode = mode; }
        C2SUpload(FriendlyByteBuf b) { name = b.m_130136_(200); data = b.m_130101_(MAX_BYTES + 1024); mode = b.readByte(); }
        void write(FriendlyByteBuf b) { b.m_130072_(name, 200); b.m_130087_(data); b.writeByte(mode); }
        void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p == null) return;

                if (!VaultConfig.ALLOW_CLIENT_UPLOADS.get()) { msg(p, "This server doesn't accept uploaded vault files.", true); return; }
                if (!p.m_20310_(VaultConfig.SUMMON_PERMISSION.get())) {
                    msg(p, "You don't have permission to upload vault files.", true); return;
                }
                // The 1024L keeps the product in long arithmetic, so a large configured KB limit
                // cannot overflow int.
                if (data.length > VaultConfig.MAX_UPLOAD_KB.get() * 1024L) {
                    msg(p, "File too large (limit " + VaultConfig.MAX_UPLOAD_KB.get() + " KB).", true); return;
                }
                // The trailing ".nbt" is stripped before safeName and added back, so "dragon.nbt"
                // becomes "dragon.nbt" rather than "dragon.nbt.nbt".
                String safe = VaultIO.safeName(name.endsWith(".nbt") ? name.substring(0, name.length() - 4) : name) + ".nbt";
                CompoundTag root;
                // This first read is tried before anything else; if it throws, a second read of
                // the same bytes through a plain DataInputStream is tried before the file is
                // rejected.
                try { root = NbtIo.m_128939_(new ByteArrayInputStream(data)); }
                catch (Exception e) {
                    try { root = NbtIo.m_128928_(new DataInputStream(new ByteArrayInputStream(data))); }
                    catch (Exception e2) { msg(p, "That isn't a valid NBT file.", true); return; }
                }
                CompoundTag ent = VaultIO.entityTag(root);
                // The file is only written to disk after the NBT has parsed and carries a string
                // entity id.
                if (!ent.m_128425_("id", 8)) { msg(p, "That NBT has no entity id.", true); return; }

                /* Stash under a per-player uploads subfolder so it never collides
                   with the server's own files. The vault key is "uploads/<player>/<file>". */
                Path dir = VaultIO.folder().resolve("uploads").resolve(VaultIO.safeName(p.m_36316_().getName()));
                try {
                    Files.createDirectories(dir);
                    Files.write(dir.resolve(safe), data);
                } catch (Exception e) { msg(p, "Server could not store the file.", true); return; }

                // dir's last element is the sanitized player name, so the key matches the folder
                // on disk; the substring drops the 4-character ".nbt".
                String rel = "uploads/" + dir.getFileName() + "/" + safe.substring(0, safe.length() - 4);
                if (VaultConfig.LOG_CAPTURES.get())
                    DragonVault.LOGGER.info("[DragonVault] {} uploaded {} ({} bytes)", p.m_36316_().getName(), rel, data.length);

                // Store-only uploads end here and print the summon command for the stored key.
                if (mode == 0) {
                    msg(p, "Uploaded as " + rel + " — /" + VaultCommand.rootName() + " summon \"" + rel + "\"", false);
                    return;
                }
                /* Straight to world. mode 2 = bonded (gated like capture-binding). */
                VaultIO.Mode m = (mode == 2) ? VaultIO.Mode.BIND : VaultIO.Mode.UNTAMED;
                // A bonded summon needs bonding crystals enabled or permission level 2; when
                // refused, the file stays stored.
                if (m == VaultIO.Mode.BIND && !VaultConfig.ENABLE_BONDING_CRYSTAL.get() && !p.m_20310_(2)) {
                    msg(p, "Bonded summons are disabled here — stored as " + rel + ".", true); return;
                }
                List<Component> err = new ArrayList<>();
                Entity e = VaultIO.summon(p.m_284548_(), dir.resolve(safe), VaultIO.spawnPosInFront(p),
                        p.m_146908_() + 180.0f, m, p, err);
                // The first collected error is shown if there is one, otherwise a generic failure
                // message.
                if (e == null) msg(p, err.isEmpty() ? "Summon failed." : err.get(0).getString(), true);
                else msg(p, (e.m_8077_() ? e.m_7770_().getString() : e.m_6095_().m_20676_().getString())
                        + (m == VaultIO.Mode.BIND ? " summoned and bonded to you." : " summoned untamed — go tame it."), false);
            });
            // Marked handled immediately; the checks and replies all run inside the queued task.
            ctx.get().setPacketHandled(true);
        }

        /* Chat message to the player: red for errors, light purple otherwise. */
        static void msg(ServerPlayer p, String s, boolean error) {
            p.m_5661_(Component.m_237113_(s).m_130940_(error ? ChatFormatting.RED : ChatFormatting.LIGHT_PURPLE), false);
        }
    }

    /**
     * Client → server: "load this .nbt into the EMPTY crystal I'm holding."
     * The crystal is a capture vessel, so the dragon sits in it ready to summon
     * (right-click the ground). bind=true pre-bonds it to the importer (gated by
     * ALLOW_IMPORT_BIND or permission level 2). Server validates the crystal in
     * the player's hand and writes the data straight into it via
     * {@link CaptureCrystalItem#fill} — no file goes in the vault folder.
     */
    public static final class C2SImport {
        final String name; final byte[] data; final boolean bind;
        public C2SImport(String name, byte[] data, boolean bind) { this.name = name; this.data = data; this.bind = bind; }
        C2SImport(FriendlyByteBuf b) { name = b.m_130136_(200); data = b.m_130101_(MAX_BYTES + 1024); bind = b.readBoolean(); }
        void write(FriendlyByteBuf b) { b.m_130072_(name, 200); b.m_130087_(data); b.writeBoolean(bind); }
        void handle(Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p == null) return;

                if (!VaultConfig.ALLOW_IMPORT.get()) { C2SUpload.msg(p, "Importing dragons is disabled on this server.", true); return; }
                if (!p.m_20310_(VaultConfig.IMPORT_PERMISSION.get())) { C2SUpload.msg(p, "You don't have permission to import dragons here.", true); return; }
                // Same long arithmetic as the upload limit check, to avoid int overflow.
                if (data.length > VaultConfig.MAX_UPLOAD_KB.get() * 1024L) { C2SUpload.msg(p, "File too large (limit " + VaultConfig.MAX_UPLOAD_KB.get() + " KB).", true); return; }

                /* The target is the EMPTY crystal the player is holding:
                   main hand first, off-hand as a fallback. */
                InteractionHand hand = InteractionHand.MAIN_HAND;
                ItemStack held = p.m_21205_();
                // The off-hand is only tried when the main hand does not hold an empty crystal, so
                // the main hand wins when both qualify.
                if (!CaptureCrystalItem.isEmptyCrystal(held)) { held = p.m_21206_(); hand = InteractionHand.OFF_HAND; }
                if (!CaptureCrystalItem.isEmptyCrystal(held)) {
                    C2SUpload.msg(p, "Hold an EMPTY crystal (Summoning / Vault / Bonding) to import into.", true); return;
                }
                // A null result means the bytes could not be read as NBT.
                CompoundTag root = VaultIO.readBytes(data);
                if (root == null) { C2SUpload.msg(p, "That isn't a valid NBT file.", true); return; }
                CompoundTag ent = VaultIO.entityTag(root);
                if (!ent.m_128425_("id", 8)) { C2SUpload.msg(p, "That NBT has no entity id.", true); return; }

                // An empty lookup means this id is not registered on the server, so the import
                // stops before anything touches the crystal.
                if (EntityType.m_20632_(ent.m_128461_("id")).isEmpty()) {
                    C2SUpload.msg(p, "Unknown entity " + ent.m_128461_("id") + " - is its mod installed here?", true); return;
                }

                /* Bonding gate: honour true under the import policy, else untamed. */
                boolean bonding = bind && (VaultConfig.ALLOW_IMPORT_BIND.get() || p.m_20310_(2));
                // A refused bond does not abort the import; it continues untamed and the player is
                // told.
                if (bind && !bonding) C2SUpload.msg(p, "Bonded imports aren't allowed here - imported as untamed instead.", true);

                /* Display name: the captured name, else the entity's custom name. */
                String species = ent.m_128461_("id"), nm = "";
                CompoundTag cap = root.m_128469_("Captured");
                if (cap.m_128441_("Name")) nm = cap.m_128461_("Name");
                if (nm.isEmpty() && ent.m_128441_("CustomName")) {
                    Component c = Component.Serializer.m_130701_(ent.m_128461_("CustomName"));
                    if (c != null) nm = c.getString();
                }
                // Same name normalisation as the upload handler, so "x" and "x.nbt" both give
                // "x.nbt".
                String safe = VaultIO.safeName(name.endsWith(".nbt") ? name.substring(0, name.length() - 4) : name) + ".nbt";

                /* Fill a single crystal: replace the held one if it's alone,
                   otherwise split one off the stack. */
                ItemStack filled = held.m_255036_(1);
                CaptureCrystalItem.fill(filled, data, safe, nm, species, bonding);
                // With a single crystal the hand slot is replaced outright; otherwise one is taken
                // off the stack and the filled one is handed to the player separately.
                if (held.m_41613_() <= 1) p.m_21008_(hand, filled);
                else {
                    // The held stack is only shrunk when this flag is false.
                    if (!p.m_150110_().f_35937_) held.m_41774_(1);
                    if (!p.m_150109_().m_36054_(filled)) p.m_36176_(filled, false);
                }
                p.f_36096_.m_38946_();
                p.f_36095_.m_150429_();

                if (VaultConfig.LOG_CAPTURES.get())
                    DragonVault.LOGGER.info("[DragonVault] {} imported {} ({} bytes, {})",
                            p.m_36316_().getName(), safe, data.length, bonding ? "bind" : "untamed");
                C2SUpload.msg(p, "Loaded " + (nm.isEmpty() ? species : nm) + " into the crystal" + (bonding ? " (bonded)" : "")
                        + " - right-click the ground to summon.", false);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /* ---- Client-side helpers ---- */
    public static final class ClientSide {
        private ClientSide() {}

        public static Path localFolder() {
            Path p = FMLPaths.GAMEDIR.get().resolve(VaultConfig.FOLDER.get());
            // A failure here is ignored; a later write into the folder will throw, and
            // saveIncoming logs it.
            try { Files.createDirectories(p); } catch (Exception ignored) {}
            return p;
        }

        static void saveIncoming(String name, byte[] data) {
            try {
                Path target = localFolder().resolve(
                        VaultIO.safeName(name.endsWith(".nbt") ? name.substring(0, name.length() - 4) : name) + ".nbt");
                /* Skip if an identical file is already there. */
                if (Files.exists(target)
                        && Arrays.equals(Files.readAllBytes(target), data)) return;

                // Numbering starts at 2: if "dragon.nbt" exists with other content, the file goes
                // to "dragon_2.nbt", then "dragon_3.nbt", and so on.
                int n = 2; String stem = target.getFileName().toString().replaceAll("\\.nbt$", "");
                while (Files.exists(target)) target = localFolder().resolve(stem + "_" + (n++) + ".nbt");
                Files.write(target, data);

                Minecraft mc = Minecraft.m_91087_();
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(Component.m_237113_("Saved to your PC: "
                            + localFolder().resolve(target.getFileName()) + "  - share it at https://share.example")
                            .m_130940_(ChatFormatting.GRAY), false);
                }
            } catch (Exception e) {
                // Any failure is only logged, and the player gets no chat message.
                DragonVault.LOGGER.warn("[DragonVault] could not save incoming file {}: {}", name, e.toString());
            }
        }

        /** Client-side listing of the local dragon folder (file names without .nbt, sorted). */
        public static List<String> localFiles() {
            List<String> out = new ArrayList<>();
            try (DirectoryStream<Path> ds =
                         Files.newDirectoryStream(localFolder(), "*.nbt")) {
                for (Path p : ds) out.add(p.getFileName().toString().replaceAll("\\.nbt$", ""));
            } catch (Exception ignored) {}
            Collections.sort(out);
            return out;
        }

    }
}
