package net.teltera.dragonvault;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;

/**
 * Client-side /dvault — your own local folder.
 *
 *   /dvault local                  list what is in your local vault folder
 *   /dvault import <file>          load a local file into your held empty crystal on the server
 *   /dvault import <file> bind     ... and bonds it to you
 *   /dvault upload <file>          send it to the server
 *   /dvault upload <file> summon   send it in summon mode
 *   /dvault upload <file> bind     send it in bind mode
 *   /dvault folder                 open the folder in your file manager
 */
public final class ClientCommands {

    private ClientCommands() {}

    /** Local file names, quoted where the string argument needs it. */
    private static final SuggestionProvider<CommandSourceStack> LOCAL_FILES = (c, b) -> SharedSuggestionProvider.m_82970_(
            VaultNet.ClientSide.localFiles().stream().map(StringArgumentType::escapeIfRequired).toList(), b);

    /**
     * The mode passed to send() encodes the subcommand: negative values import into a crystal, 0
     * to 2 upload.
     */
    public static void register(RegisterClientCommandsEvent e) {
        e.getDispatcher().register(Commands.m_82127_("dvault")
                .then(Commands.m_82127_("local").executes(c -> list(c.getSource())))
                .then(Commands.m_82127_("folder").executes(c -> {
                    // Opens the local folder with the platform's file manager.
                    Util.m_137581_().m_137644_(VaultNet.ClientSide.localFolder().toFile());
                    return 1;
                }))
                .then(Commands.m_82127_("import")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                                .suggests(LOCAL_FILES)
                                .executes(c -> send(c.getSource(), StringArgumentType.getString(c, "file"), -1))
                                .then(Commands.m_82127_("bind")
                                        .executes(c -> send(c.getSource(), StringArgumentType.getString(c, "file"), -2)))))
                .then(Commands.m_82127_("upload")
                        .then(Commands.m_82129_("file", StringArgumentType.string())
                                .suggests(LOCAL_FILES)
                                .executes(c -> upload(c.getSource(), StringArgumentType.getString(c, "file"), 0))
                                .then(Commands.m_82127_("summon")
                                        .executes(c -> upload(c.getSource(), StringArgumentType.getString(c, "file"), 1)))
                                .then(Commands.m_82127_("bind")
                                        .executes(c -> upload(c.getSource(), StringArgumentType.getString(c, "file"), 2))))));
    }

    private static int list(CommandSourceStack src) {
        List<String> files = VaultNet.ClientSide.localFiles();
        src.m_288197_(() -> Component.m_237113_("Your local vault (" + VaultNet.ClientSide.localFolder() + "):")
                .m_130940_(ChatFormatting.LIGHT_PURPLE), false);
        // Clicking an entry puts the matching import command into the chat box, the name quoted
        // where the string argument needs it.
        for (String f : files) {
            src.m_288197_(() -> Component.m_237113_("  " + f)
                    .m_130938_(s -> s.m_131140_(ChatFormatting.AQUA)
                            .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/dvault import " + StringArgumentType.escapeIfRequired(f)))), false);
        }
        if (files.isEmpty()) {
            src.m_288197_(() -> Component.m_237113_("  (empty \u2014 capture a dragon or drop downloaded .nbt files here)")
                    .m_130940_(ChatFormatting.GRAY), false);
        }
        // The file count is the command result, so an empty folder returns 0.
        return files.size();
    }

    /** {@code mode}: -1 import untamed, -2 import bind, 0 upload only, 1 upload+summon, 2 upload+bind. */
    private static int upload(CommandSourceStack src, String name, int mode) { return send(src, name, mode); }

    private static int send(CommandSourceStack src, String name, int mode) {
        // The extension is optional: "dragon" becomes "dragon.nbt".
        String n = name.endsWith(".nbt") ? name : name + ".nbt";
        // Separators and ".." are rejected so resolve() cannot leave the local folder; a name like
        // "a..b" is refused too.
        if (n.contains("/") || n.contains("\\") || n.contains("..")) {
            src.m_81352_(Component.m_237113_("Bad file name.")); return 0;
        }
        Path p = VaultNet.ClientSide.localFolder().resolve(n);
        if (!Files.exists(p)) {
            src.m_81352_(Component.m_237113_("No such local file: " + n));
            return 0;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Nothing can be sent without a server connection.
        if (mc.m_91403_() == null) { src.m_81352_(Component.m_237113_("Not connected.")); return 0; }
        // The server must have this mod's channel, or the packet would have nowhere to go.
        if (!VaultNet.CHANNEL.isRemotePresent(mc.m_91403_().m_104910_())) {
            src.m_81352_(Component.m_237113_("This server doesn't have Dragon Vault installed.")); return 0;
        }
        try {
            byte[] data = Files.readAllBytes(p);
            // The limit is 921600 bytes (900 KB) and is checked after the whole file is read. The
            // message rounds down, e.g. 950000 bytes shows as 927 KB.
            if (data.length > VaultNet.MAX_BYTES) {
                src.m_81352_(Component.m_237113_("File too large to send (" + data.length / 1024 + " KB)."));
                return 0;
            }
            if (mode < 0) {
                // Import needs an empty crystal in either hand; check up-front so you get a clear message.
                if (mc.f_91074_ != null && !CaptureCrystalItem.isEmptyCrystal(mc.f_91074_.m_21205_())
                        && !CaptureCrystalItem.isEmptyCrystal(mc.f_91074_.m_21206_())) {
                    src.m_81352_(Component.m_237113_("Hold an empty crystal first (Summoning Crystal, or an empty Vault/Bonding Crystal).")); return 0;
                }
                // Only -2 requests bonding; -1 imports untamed.
                VaultNet.CHANNEL.sendToServer(new VaultNet.C2SImport(n, data, mode == -2));
                src.m_288197_(() -> Component.m_237113_("Loading " + n + " into your crystal...").m_130940_(ChatFormatting.GRAY), false);
            } else {
                VaultNet.CHANNEL.sendToServer(new VaultNet.C2SUpload(n, data, mode));
                src.m_288197_(() -> Component.m_237113_("Sending " + n + " to the server...").m_130940_(ChatFormatting.GRAY), false);
            }
            // 1 means the packet was sent, not that the server accepted it.
            return 1;
        } catch (Exception ex) {
            // Read failures are reported with the exception's message instead of propagating out
            // of the command.
            src.m_81352_(Component.m_237113_("Could not read " + n + ": " + ex.getMessage()));
            return 0;
        }
    }
}
