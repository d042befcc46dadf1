/*
 * Builds the Brigadier command tree under a configurable root and implements its summon, list,
 * info, release and reload branches. Every branch that takes a file resolves the typed name with
 * VaultIO.resolveFile. Tab completion for those arguments comes from VaultIO.listFiles. This class
 * checks preconditions and reports to the command source, while reading, summoning, describing and
 * index invalidation are left to VaultIO. Handlers return 0 on failure and a positive value on
 * success. The root name is read once per registration, so a changed commandName only applies when
 * the dispatcher is rebuilt.
 */
package net.teltera.dragonvault;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class VaultCommand {

    private VaultCommand() {}

    /**
     * The file list is reread on every suggestion request. Names are offered without ".nbt", so
     * "ember.nbt" is suggested as "ember", and quoted where the string argument needs it, as
     * "uploads/dev/ember" does.
     */
    private static final SuggestionProvider<CommandSourceStack> FILES = (ctx, builder) ->
            SharedSuggestionProvider.m_82970_(
                    VaultIO.listFiles().stream().map(n -> n.endsWith(".nbt") ? n.substring(0, n.length() - 4) : n)
                            .map(StringArgumentType::escapeIfRequired).toList(),
                    builder);

    /** The root name as registered: the configured one trimmed, or "dragonvault" when blank. */
    static String rootName() {
        String name = VaultConfig.COMMAND_NAME.get().trim();
        return name.isEmpty() ? "dragonvault" : name;
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Read once here; every literal below hangs off this root, and list also rebuilds it for
        // its click suggestions.
        String name = rootName();

        dispatcher.register(Commands.m_82127_(name)
                .then(Commands.m_82127_("summon")
                        .requires(src -> src.m_6761_(VaultConfig.SUMMON_PERMISSION.get()))
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                                .suggests(FILES)
                                // default mode = untamed
                                .executes(ctx -> summon(ctx, VaultIO.Mode.UNTAMED, null))
                                .then(Commands.m_82127_("untamed")
                                        .executes(ctx -> summon(ctx, VaultIO.Mode.UNTAMED, null))
                                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                                .executes(ctx -> summon(ctx, VaultIO.Mode.UNTAMED, Vec3Argument.m_120844_(ctx, "pos")))))
                                .then(Commands.m_82127_("bind")
                                        .executes(ctx -> summon(ctx, VaultIO.Mode.BIND, null))
                                        .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                                .executes(ctx -> summon(ctx, VaultIO.Mode.BIND, Vec3Argument.m_120844_(ctx, "pos")))))
                                // /<root> summon <file> <pos> == untamed at pos
                                .then(Commands.m_82129_("pos", Vec3Argument.m_120841_())
                                        .executes(ctx -> summon(ctx, VaultIO.Mode.UNTAMED, Vec3Argument.m_120844_(ctx, "pos"))))))

                .then(Commands.m_82127_("list")
                        .executes(ctx -> list(ctx, ""))
                        .then(Commands.m_82129_("filter", StringArgumentType.greedyString())
                                .executes(ctx -> list(ctx, StringArgumentType.getString(ctx, "filter")))))

                .then(Commands.m_82127_("info")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                                .suggests(FILES)
                                .executes(VaultCommand::info)))

                .then(Commands.m_82127_("release")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                                .suggests(FILES)
                                .executes(VaultCommand::release)))

                .then(Commands.m_82127_("reload")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> {
                            // The only action of reload is this call plus the confirmation
                            // message; no config values are touched here.
                            VaultIO.invalidatePackIndex();
                            ctx.getSource().m_288197_(() -> Component.m_237113_("DragonVault: pack index will be rescanned on next capture."), true);
                            return 1;
                        })));
    }

    /**
     * Checks run in this order: file, then a bind target, then the bonding switch. The first
     * failure reports and returns 0 before anything is spawned.
     */
    private static int summon(CommandContext<CommandSourceStack> ctx, VaultIO.Mode mode, Vec3 at) {
        CommandSourceStack src = ctx.getSource();
        String fname = StringArgumentType.getString(ctx, "file");
        Path file = VaultIO.resolveFile(fname);
        // A null from resolveFile and a path that doesn't exist produce the same error, which
        // names the configured folder.
        if (file == null || !Files.exists(file)) {
            src.m_81352_(Component.m_237113_("No such file: " + fname + " (looked in " + VaultConfig.FOLDER.get() + "/)"));
            return 0;
        }
        ServerPlayer player = src.m_230896_();
        // Bind needs someone to bond to, so a source without a player, such as the console, is
        // refused only for bind; untamed still works.
        if (mode == VaultIO.Mode.BIND && player == null) {
            src.m_81352_(Component.m_237113_("'bind' needs a player to bind to."));
            return 0;
        }
        // When the bonding crystal is disabled, bind is refused unless the source passes the
        // level-2 check, so operators can still bind.
        if (mode == VaultIO.Mode.BIND && !VaultConfig.ENABLE_BONDING_CRYSTAL.get() && !src.m_6761_(2)) {
            src.m_81352_(Component.m_237113_("Bonded summons are disabled on this server."));
            return 0;
        }

        // Default position: in front of the player (console/command blocks: source position).
        Vec3 pos = at != null ? at : (player != null ? VaultIO.spawnPosInFront(player) : src.m_81371_());
        // The yaw adds 180 degrees to the player's value, turning the summoned creature half a
        // turn from the player; with no player the yaw is 0.
        float yaw = player != null ? player.m_146908_() + 180f : 0f;

        // VaultIO.summon fills err when it fails. Only the first message is shown, and a generic
        // "Summon failed." is used if it returned null without adding one.
        List<Component> err = new ArrayList<>();
        Entity entity = VaultIO.summon(src.m_81372_(), file, pos, yaw, mode, player, err);
        if (entity == null) {
            src.m_81352_(err.isEmpty() ? Component.m_237113_("Summon failed.") : err.get(0));
            return 0;
        }
        // The label comes from the entity when the m_8077_ test holds and from its type otherwise,
        // and is used only in the success message.
        String label = entity.m_8077_() ? entity.m_7770_().getString() : entity.m_6095_().m_20676_().getString();
        src.m_288197_(() -> Component.m_237113_(label + (mode == VaultIO.Mode.BIND
                        ? " summoned and bonded to you." : " summoned untamed \u2014 go tame it."))
                .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        return 1;
    }

    /**
     * Filtering is a case-insensitive substring match, so "EMB" matches "ember.nbt". The greedy
     * argument lets the filter contain spaces, and an empty filter shows every file.
     */
    private static int list(CommandContext<CommandSourceStack> ctx, String filter) {
        CommandSourceStack src = ctx.getSource();
        List<String> files = VaultIO.listFiles();
        String f = filter.toLowerCase();
        int shown = 0;
        // The config range 1..500 guarantees at least one line is listed before the cutoff.
        int max = VaultConfig.MAX_FILES_LISTED.get();
        // The count in the header is the total number of files, not the number matching the
        // filter: with 10 files and 2 matches it still says 10.
        src.m_288197_(() -> Component.m_237113_("Vault files in " + VaultConfig.FOLDER.get() + "/ (" + files.size() + "):")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        String cmd = rootName();
        for (String n : files) {
            if (!f.isEmpty() && !n.toLowerCase().contains(f)) continue;
            // The counter is incremented before the compare. With max 2 and three matches, the
            // first two print and the third prints the "more" line and breaks, leaving shown at 3.
            if (shown++ >= max) {
                src.m_288197_(() -> Component.m_237113_("\u2026 (more, use a filter)").m_130940_(ChatFormatting.GRAY), false);
                break;
            }
            // Clicking a line places /<cmd> summon "<stem>" in the chat box without running it.
            String stem = n.endsWith(".nbt") ? n.substring(0, n.length() - 4) : n;
            Component line = Component.m_237113_("  " + stem)
                    .m_130938_(s -> s.m_131140_(ChatFormatting.AQUA)
                            .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/" + cmd + " summon \"" + stem + "\"")));
            src.m_288197_(() -> line, false);
        }
        // The hint appears only when the folder has no files at all; a filter that matches nothing
        // prints just the header.
        if (files.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_("  (empty \u2014 capture something with a Vault Crystal, or drop downloaded .nbt files in the folder)")
                    .m_130940_(ChatFormatting.GRAY), false);
        }
        return shown;
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        String fname = StringArgumentType.getString(ctx, "file");
        Path file = VaultIO.resolveFile(fname);
        if (file == null || !Files.exists(file)) {
            ctx.getSource().m_81352_(Component.m_237113_("No such file: " + fname));
            return 0;
        }
        // A null result means the file exists but could not be parsed, which is reported
        // separately from a missing file.
        CompoundTag root = VaultIO.readFile(file);
        if (root == null) {
            ctx.getSource().m_81352_(Component.m_237113_("Unreadable file."));
            return 0;
        }
        // The summary gets the parsed tag and the bare file name, not the full path.
        ctx.getSource().m_288197_(() -> VaultIO.summary(root, file.getFileName().toString()), false);
        return 1;
    }

    private static int release(CommandContext<CommandSourceStack> ctx) {
        String fname = StringArgumentType.getString(ctx, "file");
        // There is no existence check first. A null resolution, a missing file (deleteIfExists
        // returns false) and any exception during deletion all end in the same "Could not delete"
        // error.
        Path file = VaultIO.resolveFile(fname);
        try {
            if (file != null && Files.deleteIfExists(file)) {
                ctx.getSource().m_288197_(() -> Component.m_237113_("Deleted " + file.getFileName()), true);
                return 1;
            }
        } catch (Exception ignored) { }
        ctx.getSource().m_81352_(Component.m_237113_("Could not delete " + fname));
        return 0;
    }
}
