/*
 * Moves tamed creatures between the world and NBT files kept under a configurable folder in the
 * game directory. canCapture checks whether a player may take a target. capture then saves the
 * entity and some capture metadata into a wrapped root tag, serialises it, can write a numbered
 * server copy, and removes the entity from the world. Summon reads that root from a file or from
 * bytes, unwraps it with entityTag, strips keys according to Mode and config, rebuilds the entity
 * and adds it to the level. The pack index is shared static state, rebuilt whenever the genetics
 * pack folder listing changes, and capture uses it to record texture provenance.
 */
package net.teltera.dragonvault;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Nullable;

import net.magister.bookofdragons.entity.base.dragon.DragonBase;
import net.magister.bookofdragons.genetics.PaletteDraws;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Capture / summon / list logic.
 */
public final class VaultIO {
    private VaultIO() {}

    /**
     * Matches runs of anything outside lowercase ASCII letters, digits, underscore and hyphen, so
     * safeName removes each run in one replacement.
     */
    private static final Pattern UNSAFE_CHARS = Pattern.compile("[^a-z0-9_-]+");
    /**
     * Formats in UTC so file names do not depend on the server's time zone. Resolution is one
     * second, so two captures with the same stem in one second collide, and capture resolves that
     * by numbering.
     */
    private static final DateTimeFormatter TS =
            DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss").withZone(ZoneOffset.UTC);

    /** NBT keys that always get stripped on summon. */
    private static final String[] BASE_STRIP = {
            "UUID", "Pos", "Motion", "Rotation", "Dimension", "FallDistance",
            "Fire", "PortalCooldown", "Leash", "Passengers", "SeatLocked"
    };
    /** Stripped only when summoning in UNTAMED mode. */
    private static final String[] TAME_STRIP = {
            "Owner", "OwnerUUID", "OwnerName", "Sitting", "InSittingPose", "Command",
            "AffectionMap", "TamingRitualCompleted", "TamingRitualTimer", "AwaitingTamingRitual"
    };
    /** Gear keys, left alone when VaultConfig.STRIP_ITEMS is off. */
    private static final String[] ITEM_STRIP = { "Inventory", "ArmorItems", "HandItems", "SaddleItem" };

    // ───────── paths & naming ─────────

    public static Path folder() {
        // The folder name comes from config and is resolved against the game directory.
        // Directories are created on every call so callers can write at once, and any creation
        // failure is swallowed, so it only shows up when a later read or write fails.
        Path p = FMLPaths.GAMEDIR.get().resolve(VaultConfig.FOLDER.get());
        try {
            Files.createDirectories(p);
        } catch (IOException ignored) {
        }
        return p;
    }

    public static String safeName(String s) {
        // Lowercases with the root locale so the result does not vary with server language, turns
        // spaces into underscores, then drops the rest; e.g. "Tooth the Great!" becomes
        // "tooth_the_great".
        String out = UNSAFE_CHARS.matcher(s.toLowerCase(Locale.ROOT).replace(' ', '_')).replaceAll("");
        // Input with no safe characters falls back to a fixed word, so a file stem is never empty,
        // and results are capped at 40 characters.
        return out.isEmpty() ? "creature" : out.substring(0, Math.min(40, out.length()));
    }

    /** Resolve a user-supplied relative name to a real file inside the vault folder, e.g. "bob.nbt" or "captures/bob.nbt". Never allows escaping the folder. */
    @Nullable
    public static Path resolveFile(String name) {
        if (name == null || name.isEmpty()) return null;
        // Only the platform's own separator is converted, so the checks below always see forward
        // slashes.
        String n = name.replace(File.separatorChar, '/');
        // The extension is added when missing, so "bob" and "bob.nbt" name the same file.
        if (!n.endsWith(".nbt")) n = n + ".nbt";
        if (n.contains("..") || n.startsWith("/")) return null; // no path escape
        Path p = folder().resolve(n).normalize();
        // This is a second guard after normalize, against the folder normalized the same way.
        // startsWith compares whole path components, not string prefixes.
        return p.startsWith(folder().normalize()) ? p : null;
    }

    /** Relative names of every .nbt file in the vault folder (up to two levels of subfolders). */
    public static List<String> listFiles() {
        List<String> out = new ArrayList<>();
        Path root = folder();
        // Depth counts the root as 0, so captures/sub/x.nbt is at depth 3 and is still included.
        try (Stream<Path> st = Files.walk(root, 3)) {
            // Names are relative to the folder and use forward slashes, so they can be passed
            // straight back to resolveFile.
            st.filter(p -> Files.isRegularFile(p) && p.getFileName().toString().endsWith(".nbt"))
              .forEach(p -> out.add(root.relativize(p).toString().replace(File.separatorChar, '/')));
        } catch (IOException ignored) {}
        // A failed walk keeps whatever was collected before the error. Sorting makes the listing
        // order stable across calls.
        Collections.sort(out);
        return out;
    }

    // ───────── CAPTURE ─────────

    public static final class CaptureResult {
        public final byte[] data;       // gzip NBT — goes into the crystal
        public final String fileName;   // display/download name
        public final String species;    // namespace:entity_id
        public final String name;       // custom name or ""
        /**
         * Null when server copies are off or writing the copy failed.
         */
        @Nullable public final Path serverCopy;

        CaptureResult(byte[] d, String f, String s, String n, @Nullable Path copy) {
            data = d; fileName = f; species = s; name = n; serverCopy = copy;
        }
    }

    /** Check permission + ownership WITHOUT capturing. */
    public static boolean canCapture(ServerPlayer player, LivingEntity target, List<Component> why) {
        // Checks run in a fixed order, and the first failure adds one reason to why and returns
        // false. The value returned for the player's profile is compared against the configured
        // minimum.
        if (player.f_8924_.m_129944_(player.m_36316_())
                < VaultConfig.CAPTURE_PERMISSION.get()) {
            why.add(Component.m_237113_("You don't have permission to capture creatures."));
            return false;
        }
        // The binding tam is reused by the tamed and ownership checks below.
        if (!(target instanceof TamableAnimal tam)) {
            why.add(Component.m_237113_("Only tamed creatures can be captured."));
            return false;
        }
        // With ALLOW_ANY_TAMABLE on, any TamableAnimal passes here; otherwise only DragonBase
        // instances do.
        if (!(target instanceof DragonBase) && !VaultConfig.ALLOW_ANY_TAMABLE.get()) {
            why.add(Component.m_237113_("Only Book of Dragons dragons can be captured."));
            return false;
        }
        if (!tam.m_21824_()) {
            why.add(Component.m_237113_("That creature isn't tamed. Tame it first, then capture it."));
            return false;
        }
        // The operator bypass needs both the config switch and the player passing the check at
        // level 2.
        boolean op = VaultConfig.OPS_BYPASS_OWNERSHIP.get() && player.m_20310_(2);
        // Ownership is enforced only when REQUIRE_OWNERSHIP is on, and even then an owner or a
        // bypassing operator passes.
        if (VaultConfig.REQUIRE_OWNERSHIP.get() && !tam.m_21830_(player) && !op) {
            why.add(Component.m_237113_("You can only capture your own creatures."));
            return false;
        }
        // Either riding-related check being true blocks capture. Summon strips Passengers anyway,
        // so rider data would not come back.
        if (target.m_20160_() || target.m_20159_()) {
            why.add(Component.m_237113_("Dismount first."));
            return false;
        }
        return true;
    }

    /**
     * Capture {@code target} into a ready-to-download NBT payload and (if enabled) a server-side copy.
     * On SUCCESS the entity is discarded from the world.
     */
    @Nullable
    public static CaptureResult capture(ServerPlayer player, LivingEntity target, boolean bonding) {
        // No permission or ownership checks happen here, so canCapture must run first for those
        // rules to hold. A false return from the call that fills ent ends the capture with the
        // creature still in the world.
        CompoundTag ent = new CompoundTag();
        if (!target.m_20223_(ent)) return null;

        // A type missing from the registry is recorded as "unknown". With no ':' present, indexOf
        // gives -1, the substring starts at 0, and "unknown" also becomes the stem when the
        // creature is unnamed.
        ResourceLocation typeKey = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        String species = typeKey == null ? "unknown" : typeKey.toString();
        String name = target.m_8077_() ? target.m_7770_().getString() : "";

        // Metadata sits beside the entity tag, not inside it, so summon never sees these keys.
        // summary reads Name, By and Packs back from here.
        CompoundTag cap = new CompoundTag();
        cap.m_128359_("By", player.m_36316_().getName());
        cap.m_128362_("ByUUID", player.m_20148_());
        // Seconds since the epoch.
        cap.m_128356_("Time", Instant.now().getEpochSecond());
        cap.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        cap.m_128347_("X", target.m_20185_());
        cap.m_128347_("Y", target.m_20186_());
        cap.m_128347_("Z", target.m_20189_());
        cap.m_128359_("Species", species);
        cap.m_128359_("Name", name);
        cap.m_128379_("Bonding", bonding);
        cap.m_128359_("Mod", DragonVault.MODID + "/" + DragonVault.VERSION);
        // Provenance is added only for DragonBase targets with RECORD_PACKS on. recordPacks never
        // throws, so a failure there only leaves Textures and Packs out.
        if (VaultConfig.RECORD_PACKS.get() && target instanceof DragonBase dragon) {
            recordPacks(dragon, cap);
        }

        CompoundTag root = new CompoundTag();
        // Format 1 marks the wrapped layout that entityTag unwraps; a file without an Entity
        // compound is treated as a bare entity tag.
        root.m_128405_("Format", 1);
        root.m_128365_("Entity", ent);
        root.m_128365_("Captured", cap);

        // Example: an unnamed ns:wyvern captured at 14:05:09 UTC gives "wyvern_", the date,
        // "-140509"; a named creature uses its sanitised name instead of the species path.
        String stem = safeName(name.isEmpty() ? species.substring(species.indexOf(':') + 1) : name)
                + "_" + TS.format(Instant.now());
        String fileName = stem + ".nbt";

        byte[] data;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Written gzip-compressed, which is the format readFile and readBytes try first.
            NbtIo.m_128947_(root, bos);
            data = bos.toByteArray();
        } catch (IOException e) {
            DragonVault.LOGGER.error("[DragonVault] could not serialise capture", e);
            return null;
        }
        // Oversized payloads abort before any file is written or the entity is touched, so this
        // failure leaves the world unchanged.
        if (data.length > VaultNet.MAX_BYTES) {
            DragonVault.LOGGER.warn("[DragonVault] capture of {} is {} bytes — too large for a crystal", species, data.length);
            return null;
        }

        Path copy = null;
        if (VaultConfig.SERVER_COPY.get()) {
            Path file = folder().resolve(fileName);
            // Suffixes start at 2: if stem.nbt exists, stem_2.nbt is tried, then stem_3.nbt, until
            // a free name is found.
            for (int n = 2; Files.exists(file); n++) file = folder().resolve(stem + "_" + n + ".nbt");
            try {
                Files.write(file, data);
                copy = file;
            } catch (IOException e) {
                // A failed server copy is only logged; the capture still succeeds with serverCopy
                // left null.
                DragonVault.LOGGER.warn("[DragonVault] could not write server copy {}", file, e);
            }
        }

        // These calls run only after the payload exists, so every earlier null return leaves the
        // creature in the world.
        target.m_20153_();
        target.m_146870_();

        if (VaultConfig.LOG_CAPTURES.get()) {
            DragonVault.LOGGER.info("[DragonVault] {} captured {} ({}) -> crystal ({} bytes){}",
                    player.m_36316_().getName(), name.isEmpty() ? species : name, species,
                    data.length, copy == null ? "" : ", server copy " + copy.getFileName());
        }
        return new CaptureResult(data, fileName, species, name, copy);
    }

    // ───────── pack provenance ─────────

    /** texture-id → resourcepack zip file name. Built by scanning every pack in BODGeneticsPacks for assets/&lt;ns&gt;/&lt;path&gt;.png. Cached, invalidated when the pack-folder listing changes. */
    private static Map<String, String> PACK_INDEX = null;
    /**
     * Signature of the zip listing at the last build. invalidatePackIndex clears it together with
     * the map, which forces a rebuild.
     */
    private static String PACK_SIG = "";

    /**
     * Synchronized so concurrent callers of this method do not build the index at the same time.
     */
    private static synchronized Map<String, String> packIndex() {
        Path dir = FMLPaths.GAMEDIR.get().resolve("BODGeneticsPacks");
        StringBuilder sig = new StringBuilder();
        List<Path> zips = new ArrayList<>();
        // Only top-level .zip files are scanned. The listing is taken on every call because the
        // signature built from it decides whether the cached map is still valid.
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.zip")) {
            for (Path p : ds) {
                zips.add(p);
                // Example: a.zip last modified at 1000 ms adds "a.zip1000;". Adding, removing or
                // touching any zip changes the string.
                sig.append(p.getFileName()).append(Files.getLastModifiedTime(p).toMillis()).append(';');
            }
        } catch (IOException ignored) {}
        // Rebuilding opens every zip, so reusing the map keeps repeated captures cheap while the
        // folder is unchanged.
        if (PACK_INDEX != null && sig.toString().equals(PACK_SIG)) return PACK_INDEX;

        Map<String, String> idx = new HashMap<>();
        for (Path z : zips) {
            try (ZipFile zf = new ZipFile(z.toFile())) {
                Enumeration<? extends ZipEntry> en = zf.entries();
                while (en.hasMoreElements()) {
                    String e = en.nextElement().getName();
                    // assets/<namespace>/<path>.png
                    if (e.startsWith("assets/") && e.endsWith(".png")) {
                        // Index 7 is just past "assets/", so s is the slash that ends the
                        // namespace. For example, assets/ns/textures/a.png gives the key
                        // ns:textures/a.png.
                        int s = e.indexOf('/', 7);
                        // putIfAbsent keeps the first zip seen for a key. The directory stream is
                        // not sorted, so when packs share a texture, the winner follows that
                        // stream order.
                        if (s > 0) idx.putIfAbsent(e.substring(7, s) + ":" + e.substring(s + 1), z.getFileName().toString());
                    }
                }
            } catch (IOException ignored) {}
        }
        // An unreadable zip is skipped, but the index is still stored with the new signature, so
        // that zip is not retried until the listing changes.
        PACK_INDEX = idx;
        PACK_SIG = sig.toString();
        return idx;
    }

    /** Clear the cached pack index. */
    public static void invalidatePackIndex() { PACK_SIG = ""; PACK_INDEX = null; }

    /** Record the resolved texture IDs and the source packs they belong to. Never throws. */
    private static void recordPacks(DragonBase dragon, CompoundTag cap) {
        try {
            // With no draws, nothing is added to cap.
            PaletteDraws draws = dragon.getPaletteDraws();
            if (draws == null) return;
            Map<String, ResourceLocation> all = draws.getAllDraws();
            if (all == null || all.isEmpty()) return;

            Map<String, String> idx = packIndex();
            ListTag textures = new ListTag();
            LinkedHashSet<String> packs = new LinkedHashSet<>();
            // Sorted so the texture order is deterministic.
            TreeSet<String> rls = new TreeSet<>();
            // Null locations are skipped and duplicates collapse in the set, so each texture id is
            // listed once.
            for (ResourceLocation rl : all.values()) {
                if (rl != null) rls.add(rl.toString());
            }
            for (String rl : rls) {
                textures.add(StringTag.m_129297_(rl));
                String pack = idx.get(rl);
                // Packs keep first-seen order and appear once each. Textures found in no zip share
                // one fallback label.
                packs.add(pack != null ? pack : "bookofdragons (base game or unknown)");
            }
            ListTag packList = new ListTag();
            for (String p : packs) packList.add(StringTag.m_129297_(p));
            cap.m_128365_("Textures", textures);
            cap.m_128365_("Packs", packList);
        } catch (Throwable t) {
            // Catching Throwable lets capture continue even when the dragon's genetics calls fail
            // with an error.
            DragonVault.LOGGER.warn("[DragonVault] could not record genetics packs: {}", t.toString());
        }
    }

    // ───────── SUMMON ─────────

    public enum Mode { UNTAMED, BIND }

    @Nullable
    public static CompoundTag readFile(Path file) {
        try {
            // Tries the compressed format first, then an uncompressed read of the same file. Null
            // comes back only when both fail.
            return NbtIo.m_128937_(file.toFile());
        } catch (IOException e) {
            try {
                return NbtIo.m_128953_(file.toFile());
            } catch (IOException e2) {
                return null;
            }
        }
    }

    /** Accept either our wrapped {@code {Entity:...}} or a bare entity tag (10 = compound, 8 = string). */
    public static CompoundTag entityTag(CompoundTag root) {
        // A tag with both an Entity compound and its own string id is a bare entity that happens
        // to hold an Entity key, so it is returned whole.
        return root.m_128425_("Entity", 10) && !root.m_128425_("id", 8)
                ? root.m_128469_("Entity") : root;
    }

    /** Spawn a captured creature from an on-disk file. Returns the entity or null. */
    @Nullable
    public static Entity summon(ServerLevel level, Path file, Vec3 pos,
            float yaw, Mode mode, @Nullable ServerPlayer summoner, List<Component> err) {
        // Read failures are reported through err. On success the file name becomes the label used
        // in the summon log line.
        CompoundTag root = readFile(file);
        if (root == null) {
            err.add(Component.m_237113_("Could not read " + file.getFileName() + " (not an NBT file?)"));
            return null;
        }
        return summon(level, root, file.getFileName().toString(), pos, yaw, mode, summoner, err);
    }

    /** Read captured NBT from raw bytes, compressed or not. */
    @Nullable
    public static CompoundTag readBytes(byte[] data) {
        // Catches Exception rather than IOException so that any failure of the compressed read
        // still reaches the plain read. A second failure returns null.
        try { return NbtIo.m_128939_(new ByteArrayInputStream(data)); }
        catch (Exception e) {
            try { return NbtIo.m_128928_(new DataInputStream(new ByteArrayInputStream(data))); }
            catch (Exception e2) { return null; }
        }
    }

    /** Spawn a captured creature from an in-memory NBT root. Returns the entity or null. */
    @Nullable
    public static Entity summon(ServerLevel level, CompoundTag root, String label,
            Vec3 pos, float yaw, Mode mode, @Nullable ServerPlayer summoner, List<Component> err) {
        CompoundTag ent = entityTag(root).m_6426_();
        // The id must be a string tag; it selects the entity type and appears in the log line.
        if (!ent.m_128425_("id", 8)) {
            err.add(Component.m_237113_("File has no entity id."));
            return null;
        }
        Optional<EntityType<?>> type = EntityType.m_20632_(ent.m_128461_("id"));
        if (type.isEmpty()) {
            err.add(Component.m_237113_("Unknown entity type " + ent.m_128461_("id") + " — is the mod installed?"));
            return null;
        }
        // The stripping order matters little, but BIND relies on the tame keys surviving the
        // UNTAMED-only strip. The BIND block below then overwrites or removes only the ritual,
        // affection and sitting keys.
        for (String k : BASE_STRIP) ent.m_128473_(k);
        // UNTAMED drops owner, sitting, command, affection and taming-ritual keys, while BIND
        // keeps them for the block below.
        if (mode == Mode.UNTAMED) for (String k : TAME_STRIP) ent.m_128473_(k);
        if (VaultConfig.STRIP_ITEMS.get()) for (String k : ITEM_STRIP) ent.m_128473_(k);
        // Server-configured extra keys are removed in every mode.
        for (String k : VaultConfig.EXTRA_STRIP_KEYS.get()) ent.m_128473_(k);
        // The custom name is dropped only in UNTAMED mode with KEEP_CUSTOM_NAME off; BIND always
        // keeps it.
        if (!VaultConfig.KEEP_CUSTOM_NAME.get() && mode == Mode.UNTAMED) ent.m_128473_("CustomName");

        // Bind: mark the taming ritual done and clear affection and sitting state.
        if (mode == Mode.BIND) {
            ent.m_128379_("TamingRitualCompleted", true);
            ent.m_128473_("AffectionMap");
            ent.m_128473_("Sitting");
        }

        // The callback places the new entity at pos with the given yaw and zero pitch, since Pos
        // and Rotation were stripped above.
        var e = EntityType.m_20645_(ent, level, x -> {
            x.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yaw, 0);
            return x;
        });
        if (e == null) {
            err.add(Component.m_237113_("Entity could not be created."));
            return null;
        }
        if (e instanceof TamableAnimal tam) {
            // BIND with no summoner, as from the console, falls through to the else branch, so the
            // creature ends up untamed and ownerless even though its tame keys were kept.
            if (mode == Mode.BIND && summoner != null) {
                tam.m_7105_(true);
                tam.m_21816_(summoner.m_20148_());
                tam.m_21839_(false);
                if (e instanceof DragonBase d) {
                    // Errors from the lineage call are ignored so binding still completes.
                    try { d.setTamedLineageOwner(summoner.m_20148_()); } catch (Throwable ignored) {}
                }
            } else {
                tam.m_7105_(false);
                tam.m_21816_(null);
                tam.m_21839_(false);
            }
        }
        if (e instanceof Mob mob) mob.m_21530_();

        level.m_47205_(e);
        // Checked after adding, so a level that did not keep the entity is reported as a failure
        // rather than returned.
        if (e.m_213877_()) {
            err.add(Component.m_237113_("World refused the entity."));
            return null;
        }
        if (VaultConfig.LOG_CAPTURES.get()) {
            DragonVault.LOGGER.info("[DragonVault] summoned {} from {} ({}) by {}",
                    ent.m_128461_("id"), label, mode, summoner == null ? "console" : summoner.m_36316_().getName());
        }
        return e;
    }

    // ───────── summary line for list / screen ─────────

    public static Component summary(CompoundTag root, String fileName) {
        // Also works for bare entity files: a missing Captured compound reads as empty, so the
        // Name, By and Packs lookups find nothing.
        CompoundTag ent = entityTag(root);
        CompoundTag cap = root.m_128469_("Captured");
        String name = cap.m_128461_("Name");
        // With no stored Name, the entity's CustomName JSON is parsed as a fallback; a value that
        // parses to null leaves "(unnamed)".
        if (name.isEmpty() && ent.m_128441_("CustomName"))
            name = Component.Serializer.m_130701_(ent.m_128461_("CustomName")) != null
                    ? Component.Serializer.m_130701_(ent.m_128461_("CustomName")).getString() : "";
        // Example: bob.nbt, name Bob, id ns:wyvern and By player1 gives "bob.nbt  Bob  ns:wyvern
        // captured by player1" in gray.
        StringBuilder sb = new StringBuilder(fileName).append("  ")
                .append(name.isEmpty() ? "(unnamed)" : name).append("  ")
                .append(ent.m_128461_("id"));
        if (cap.m_128441_("By")) sb.append("  captured by ").append(cap.m_128461_("By"));
        if (cap.m_128441_("Packs")) sb.append("  packs: ").append(
                cap.m_128437_("Packs", 8).stream().map(Tag::m_7916_).reduce((a, b) -> a + ", " + b).orElse(""));
        return Component.m_237113_(sb.toString()).m_130940_(ChatFormatting.GRAY);
    }

    /** A spot ~3 blocks in front of the player, snapped to the ground. */
    public static Vec3 spawnPosInFront(ServerPlayer p) {
        Vec3 look = p.m_20154_();
        // Only the look vector's horizontal parts are scaled by three, so looking up or down puts
        // the spot closer than three blocks.
        Vec3 pos = p.m_20182_().m_82520_(look.f_82479_ * 3, 0, look.f_82481_ * 3);
        BlockPos bp = BlockPos.m_274446_(pos);
        // Lowers y while the block beneath passes the state check, then raises it while the block
        // at y fails it, both bounded by the level's height limits, so the spot lands on the
        // surface of that column.
        int y = bp.m_123342_();
        ServerLevel lvl = p.m_284548_();
        while (y > lvl.m_141937_() && lvl.m_8055_(new BlockPos(bp.m_123341_(), y - 1, bp.m_123343_())).m_60795_()) y--;
        while (y < lvl.m_151558_() && !lvl.m_8055_(new BlockPos(bp.m_123341_(), y, bp.m_123343_())).m_60795_()) y++;
        // Only y is snapped; x and z keep their fractional values.
        return new Vec3(pos.f_82479_, y, pos.f_82481_);
    }
}
