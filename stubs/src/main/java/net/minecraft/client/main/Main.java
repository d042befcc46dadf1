// Stand-in for the game's own launcher, playing the game's part and no more. Like FML it finds the mod's @Mod class
// (its id declared in META-INF/mods.toml), constructs it, loads its configs from config/, and fires the registry,
// client-setup and creative-tab events; it starts a flat-world server, joins one player "Dev" over a Connection on
// which both ends have the mods' channels, then reads that player's input lines (README.md lists them). What the
// game would show goes to standard output, one line each.
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.magister.bookofdragons.entity.base.dragon.DragonBase;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class Main {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;
    private static final Map<String, JsonObject> LANG = new HashMap<>();

    public final MinecraftServer server = new MinecraftServer();
    public final ServerPlayer player;
    public final Minecraft client;
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final Map<ResourceKey<CreativeModeTab>, List<Item>> tabs = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        int dir = Arrays.asList(args).indexOf("--gameDir");
        Main game = new Main(Path.of(dir >= 0 && dir + 1 < args.length ? args[dir + 1] : "."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && game.run(line); line = in.readLine()) {
            System.out.flush();
        }
    }

    public Main(Path gameDir) throws Exception {
        FMLPaths.loadAbsolutePaths(gameDir);
        MinecraftForge.EVENT_BUS = IEventBus.create();
        ModLoadingContext context = ModLoadingContext.begin();
        IEventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
        constructMod();
        // Forge loads SERVER configs from each world's serverconfig folder when the server starts;
        // this stub loads every config type from config/ here.
        for (ModConfig config : context.getConfigs()) config.spec().load(gameDir.resolve("config").resolve(config.fileName()));
        System.out.println("Loaded the dragon mod's " + ForgeRegistries.ENTITY_TYPES.getKey(DragonBase.TYPE));
        // Forge posts one RegisterEvent per registry; this stub posts a single one.
        modBus.post(new RegisterEvent());
        // FML also posts FMLCommonSetupEvent before client setup, and the inter-mod and
        // load-complete events after it; none of those are posted here.
        modBus.post(new FMLClientSetupEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.TABS)
            tabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());

        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands));
        // ServerAboutToStartEvent and ServerStartingEvent, which the game posts before this one,
        // are not posted here.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent());
        Connection[] ends = Connection.pair();
        // Forge negotiates channels at login and can refuse a connection whose versions do not
        // match; here both ends just get every registered channel.
        for (Connection end : ends) end.channels.addAll(NetworkRegistry.getChannels());
        player = new ServerPlayer(server, new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev"), ends[1]);
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        client = new Minecraft(new LocalPlayer(player), new ClientPacketListener(ends[0]));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        System.out.println("Dev joined the game at " + player.m_20182_() + ", looking south.");
    }

    /** Constructs the @Mod class whose id META-INF/mods.toml declares (the class path holds a folder of classes). */
    private static void constructMod() throws Exception {
        URL toml = Main.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        List<String> ids;
        try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            ids = new TomlParser().parse(r).<List<Config>>get("mods").stream().map(m -> m.<String>get("modId")).toList();
        }
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<String> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class")).toList();
        }
        for (String file : classes) {
            String name = file.substring(0, file.length() - 6).replace(File.separatorChar, '.');
            Mod mod = Class.forName(name, false, Main.class.getClassLoader()).getAnnotation(Mod.class);
            if (mod != null && ids.contains(mod.value())) {
                // FML finds @Mod classes from scanned class data and constructs every listed mod;
                // this stub loads each class without initialising it to read the annotation, and
                // constructs only the first match through its public no-argument constructor.
                Class.forName(name).getConstructor().newInstance();
                System.out.println("Loaded mod " + mod.value());
                return;
            }
        }
        throw new IllegalStateException("No @Mod class for the ids in mods.toml: " + ids);
    }

    /** Handles one input line; false once the player quits. */
    public boolean run(String line) {
        String text = line.strip();
        String[] w = text.split("\\s+");
        ItemStack held = player.m_21205_();
        try {
            switch (w[0]) {
                case "" -> { }
                case "quit" -> { return false; }
                case "server" -> server.commands.execute(text.substring(6).strip(), new CommandSourceStack(null, server.level, new Vec3(0.5, 64, 0.5), 4));
                case "tab" -> {
                    String partial = line.stripLeading().substring(3).stripLeading().replaceFirst("^/", "");
                    boolean local = isClientCommand(partial);
                    List<String> offered = (local ? clientCommands : server.commands).getCompletionSuggestions(partial, source(local));
                    System.out.println("[tab] " + (offered.isEmpty() ? "(nothing)" : String.join("  ", offered)));
                }
                case "give" -> give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
                case "spawn" -> spawn(w);
                case "entities" -> {
                    List<Entity> all = server.level.getEntities();
                    if (all.isEmpty()) System.out.println("[entities] none");
                    for (int i = 0; i < all.size(); i++) System.out.println("[entities] " + (i + 1) + ". " + describe(all.get(i)));
                }
                case "interact" -> {
                    // In the game the click first goes to the entity's own interact and reaches
                    // the item's interactLivingEntity only when that passes; here the item is
                    // called directly.
                    if (!held.isEmpty() && server.level.getEntities().get(Integer.parseInt(w[1]) - 1) instanceof LivingEntity target)
                        held.m_41720_().m_6880_(held, player, target, MAIN);
                }
                case "useon" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                    // The game first lets the clicked block handle the use unless the player
                    // sneaks; here the item's useOn runs straight away.
                    if (!held.isEmpty()) held.m_41720_().m_6225_(new UseOnContext(player, MAIN, pos, Direction.UP));
                }
                // The game puts the stack returned by use back into the hand; here that result is
                // dropped.
                case "use" -> { if (!held.isEmpty()) held.m_41720_().m_7203_(server.level, player, MAIN); }
                case "swap" -> {
                    player.m_21008_(MAIN, player.m_21206_());
                    player.m_21008_(InteractionHand.OFF_HAND, held);
                }
                case "hand" -> {
                    hand("main hand", held);
                    hand("off hand", player.m_21206_());
                }
                case "creative" -> tabs.forEach((tab, items) -> System.out.println("[creative] " + tab + ": "
                        + items.stream().map(Main::name).collect(Collectors.joining(", "))));
                case "op" -> {
                    int level = Integer.parseInt(w[1]);
                    if (level < 0 || level > 4) throw new IllegalArgumentException("op takes a level from 0 to 4");
                    server.ops.put(player.m_20148_(), level);
                    System.out.println("Dev's permission level is now " + level);
                }
                default -> {
                    if (!text.startsWith("/")) throw new IllegalArgumentException("Unknown input: " + text);
                    String command = text.substring(1);
                    boolean local = isClientCommand(command);
                    (local ? clientCommands : server.commands).execute(command, source(local));
                }
            }
        } catch (CommandSyntaxException e) {
            System.out.println("[failure] " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("[error] " + e);
        }
        return true;
    }

    /** Whether the client dispatcher knows the command's first word. */
    private boolean isClientCommand(String command) { return clientCommands.hasCommand(command.split(" ")[0]); }

    /** The player's command source, on the client or on the server. */
    private CommandSourceStack source(boolean client) {
        return new CommandSourceStack(client ? null : player, server.level, player.m_20182_(), server.m_129944_(player.m_36316_()));
    }

    private void give(String id, int count) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) throw new IllegalArgumentException("Unknown item " + id);
        player.m_21008_(MAIN, new ItemStack(item, count));
        System.out.println("Gave " + count + " " + name(item) + " to Dev");
    }

    private void spawn(String[] w) {
        Entity e = EntityType.m_20632_(w[1]).map(t -> (Entity) t.create(server.level)).orElse(null);
        if (e == null) throw new IllegalArgumentException("Unknown entity " + w[1]);
        String mode = w.length > 2 ? w[2] : "wild";
        if (!List.of("tamed", "wild", "other").contains(mode)) throw new IllegalArgumentException("spawn <id> [tamed|wild|other] [name]");
        Vec3 look = player.m_20154_();
        e.m_7678_(player.m_20185_() + look.f_82479_ * 3, 64, player.m_20189_() + look.f_82481_ * 3, player.m_146908_() + 180, 0);
        if (e instanceof TamableAnimal t && !mode.equals("wild")) {
            t.m_7105_(true);
            t.m_21816_(mode.equals("tamed") ? player.m_20148_() : UUID.randomUUID());
        }
        if (w.length > 3) e.setCustomName(Component.m_237113_(String.join(" ", Arrays.copyOfRange(w, 3, w.length))));
        server.level.addFreshEntity(e);
        System.out.println("Spawned " + describe(e));
    }

    private String describe(Entity e) {
        String s = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()) + (e.m_8077_() ? " \"" + e.m_7770_().getString() + "\"" : "")
                + " at " + e.m_20182_();
        if (e instanceof ItemEntity item) s += " holding " + name(item.getItem().m_41720_()) + " x" + item.getItem().m_41613_();
        if (!(e instanceof TamableAnimal t)) return s;
        if (!t.m_21824_()) return s + ", wild";
        return s + ", tamed, owner " + (player.m_20148_().equals(t.getOwnerUUID()) ? "Dev" : t.getOwnerUUID());
    }

    private void hand(String which, ItemStack stack) {
        if (stack.isEmpty()) {
            System.out.println("[hand] " + which + ": empty");
            return;
        }
        Item item = stack.m_41720_();
        StringBuilder line = new StringBuilder("[hand] " + which + ": " + ForgeRegistries.ITEMS.getKey(item) + " \"" + name(item)
                + "\" x" + stack.m_41613_() + ", glint " + item.m_5812_(stack));
        ItemProperties.getProperties(item).forEach((key, property) ->
                line.append(", ").append(key).append(" ").append(property.call(stack, server.level, player, 0)));
        if (stack.m_41783_() != null) line.append(", nbt ").append(stack.m_41783_());
        System.out.println(line);
        List<Component> tooltip = new ArrayList<>();
        item.m_7373_(stack, server.level, tooltip, TooltipFlag.NORMAL);
        tooltip.forEach(t -> System.out.println("[tooltip] " + t.getString()));
    }

    /** The item's name from its mod's en_us lang file. */
    private static String name(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        // The game turns '/' in the path into '.' for this key, and an item may override its name;
        // neither happens here.
        String key = "item." + id.namespace() + "." + id.path();
        JsonObject lang = LANG.computeIfAbsent(id.namespace(), Main::lang);
        return lang.has(key) ? lang.get(key).getAsString() : key;
    }

    private static JsonObject lang(String namespace) {
        try (InputStream in = Main.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            return in == null ? new JsonObject() : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
