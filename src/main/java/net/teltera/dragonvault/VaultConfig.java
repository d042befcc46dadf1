/*
 * Defines the mod's common config schema in one static block. A builder opens a "general" section
 * and defines each value with its key, default, range or validator and a comment. It then closes
 * the section and builds SPEC. Each public field is a handle whose get() returns the loaded value.
 * DragonVault registers SPEC as the COMMON config, and classes such as VaultCommand call get() on
 * the handles when they act, not at load time.
 */
package net.teltera.dragonvault;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class VaultConfig {

    /**
     * SPEC is assigned last in the static block, after every handle has been defined on the same
     * builder.
     */
    public static final ForgeConfigSpec SPEC;

    /**
     * VaultCommand.rootName trims this value and falls back to "dragonvault" when it is blank.
     */
    public static final ForgeConfigSpec.ConfigValue<String> COMMAND_NAME;
    /**
     * Besides locating files, VaultCommand shows this value in its "No such file" and list header
     * messages.
     */
    public static final ForgeConfigSpec.ConfigValue<String> FOLDER;
    /**
     * Read by the summon requirement each time it is tested, and compared with the source's
     * permission level.
     */
    public static final ForgeConfigSpec.IntValue SUMMON_PERMISSION;
    public static final ForgeConfigSpec.IntValue CAPTURE_PERMISSION;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_OWNERSHIP;
    public static final ForgeConfigSpec.BooleanValue OPS_BYPASS_OWNERSHIP;
    public static final ForgeConfigSpec.BooleanValue ALLOW_ANY_TAMABLE;
    public static final ForgeConfigSpec.BooleanValue ENABLE_BONDING_CRYSTAL;
    public static final ForgeConfigSpec.BooleanValue CRYSTAL_SUMMON_ENABLED;
    public static final ForgeConfigSpec.BooleanValue DELETE_FILE_ON_CRYSTAL_SUMMON;
    public static final ForgeConfigSpec.BooleanValue KEEP_CUSTOM_NAME;
    public static final ForgeConfigSpec.BooleanValue RECORD_PACKS;
    public static final ForgeConfigSpec.BooleanValue LOG_CAPTURES;
    /**
     * The list loop compares its counter against this value, and the range 1..500 keeps it
     * positive.
     */
    public static final ForgeConfigSpec.IntValue MAX_FILES_LISTED;
    /**
     * Holds a list of strings that may be empty; any element that isn't a String fails validation.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> EXTRA_STRIP_KEYS;
    public static final ForgeConfigSpec.BooleanValue SEND_TO_CLIENT;
    public static final ForgeConfigSpec.BooleanValue ALLOW_CLIENT_UPLOADS;
    public static final ForgeConfigSpec.IntValue MAX_UPLOAD_KB;
    public static final ForgeConfigSpec.BooleanValue STRIP_ITEMS;
    public static final ForgeConfigSpec.BooleanValue SERVER_COPY;
    public static final ForgeConfigSpec.BooleanValue ALLOW_IMPORT;
    public static final ForgeConfigSpec.IntValue IMPORT_PERMISSION;
    public static final ForgeConfigSpec.BooleanValue ALLOW_IMPORT_BIND;

    static {
        // Each comment() call attaches to the next define or push, so the first text describes the
        // "general" section itself.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        b.comment("Dragon Vault \u2014 capture tamed dragons into crystals / NBT files and summon them back")
         .push("general");

        // The default equals rootName's fallback, so an empty setting and an untouched one give
        // the same root.
        COMMAND_NAME = b.comment("Root name of the summon command, e.g. 'dragonvault' -> /dragonvault summon < file>. Restart required.")
                .define("commandName", "dragonvault");
        FOLDER = b.comment("Folder (relative to the game/server directory) where captured .nbt files are written and read from.")
                .define("folder", "dragonvault");
        // The allowed range 0..4 matches the permission levels that VaultCommand compares against.
        SUMMON_PERMISSION = b.comment("Permission level needed for '/<command> summon' (0 = everyone, 2 = ops).")
                .defineInRange("summonPermissionLevel", 0, 0, 4);
        CAPTURE_PERMISSION = b.comment("Permission level needed to capture with a crystal (0 = everyone).")
                .defineInRange("capturePermissionLevel", 0, 0, 4);
        REQUIRE_OWNERSHIP = b.comment("Only the dragon's owner may capture it.")
                .define("requireOwnership", true);
        OPS_BYPASS_OWNERSHIP = b.comment("Operators (level 2+) may capture dragons they don't own.")
                .define("opsBypassOwnership", true);
        ALLOW_ANY_TAMABLE = b.comment("Also allow capturing non-BoD tamable mobs (wolves, cats, other mods' tames).")
                .define("allowAnyTamable", false);
        ENABLE_BONDING_CRYSTAL = b.comment("Enable the Bonding Crystal (summoned dragon is bonded to whoever summons it).")
                .define("enableBondingCrystal", true);
        CRYSTAL_SUMMON_ENABLED = b.comment("Right-clicking a filled crystal on the ground summons the creature (otherwise only the command does).")
                .define("crystalSummonEnabled", true);
        DELETE_FILE_ON_CRYSTAL_SUMMON = b.comment("Delete the .nbt file when a crystal is used to summon (default keeps it so it can still be shared).")
                .define("deleteFileOnCrystalSummon", false);
        KEEP_CUSTOM_NAME = b.comment("Keep the dragon's name tag when summoning untamed.")
                .define("keepCustomName", true);
        RECORD_PACKS = b.comment("Record which genetics packs / textures the dragon uses in the file (lets the web catalog name third-party packs).")
                .define("recordGeneticsPacks", true);
        LOG_CAPTURES = b.comment("Log captures and summons to the server log.")
                .define("logCaptures", true);
        MAX_FILES_LISTED = b.comment("Max files shown by '/<command> list'.")
                .defineInRange("maxFilesListed", 50, 1, 500);
        // The arguments are the key path as a one-element list, a supplier for the empty default,
        // and a per-element validator that admits only strings.
        EXTRA_STRIP_KEYS = b.comment("Additional top-level NBT keys removed when summoning untamed (Owner, UUID, Pos etc. are always removed).")
                .defineListAllowEmpty(List.of("extraStripKeys"), List::of, o -> o instanceof String);

        SEND_TO_CLIENT = b.comment("After a capture, send the .nbt to the capturing player's own dragonvault/ folder on their PC (needs the mod on their client).")
                .define("sendCaptureToClient", true);
        ALLOW_CLIENT_UPLOADS = b.comment("Let players push .nbt files from their PC with /dvault upload (stored under dragonvault/uploads/<player>/).")
                .define("allowClientUploads", true);
        // The default is 512 KB, and values may range from 8 to 900 KB.
        MAX_UPLOAD_KB = b.comment("Max size of an uploaded file in KB.")
                .defineInRange("maxUploadKB", 512, 8, 900);
        STRIP_ITEMS = b.comment("Remove Inventory / ArmorItems / HandItems / SaddleItem when summoning (prevents item duplication from shared files).")
                .define("stripItemsOnSummon", true);
        SERVER_COPY = b.comment("Also keep a copy of every capture in the SERVER's dragonvault/ folder. Off by default \u2014 captures go into the crystal and to the player's own PC.")
                .define("serverKeepsCaptureCopy", false);

        ALLOW_IMPORT = b.comment("Let players load a .nbt from their own PC into an empty crystal with /dvault import < file>.")
                .define("allowImport", true);
        IMPORT_PERMISSION = b.comment("Permission level needed for /dvault import (0 = everyone, 2 = ops).")
                .defineInRange("importPermissionLevel", 0, 0, 4);
        ALLOW_IMPORT_BIND = b.comment("Allow '/dvault import < file> bind' (imported dragon bonds to the summoner). Ops can always.")
                .define("allowImportBind", false);

        // pop() closes the "general" section opened by push(), and build() comes after every
        // define so SPEC includes them all.
        b.pop();
        SPEC = b.build();
    }

    private VaultConfig() {}
}
