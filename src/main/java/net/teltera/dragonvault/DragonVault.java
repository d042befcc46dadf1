/*
 * Sets the mod up when the loader constructs it. The three crystal items are registered through a
 * deferred register bound to the mod event bus, and the common config file is registered from
 * VaultConfig.SPEC. Listeners go on two buses: the mod bus gets the creative-tab and client-setup
 * handlers, and the game bus gets command registration and server start. The server-start hook
 * makes sure the vault folder holds a README. VaultNet.register() also runs during construction.
 * On the client only, ClientCommands::register is added to the game bus, and each crystal gets a
 * "filled" model property read from CaptureCrystalItem.isFilled.
 */
package net.teltera.dragonvault;

import com.mojang.logging.LogUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.IExtensionPoint;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(DragonVault.MODID)
public class DragonVault {

    /**
     * MODID is the namespace for the items and the "filled" property, and the prefix of the config
     * file name, which becomes "dragonvault-common.toml".
     */
    public static final String MODID   = "dragonvault";
    public static final String VERSION = "2.0.1";

    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Entries added here become real items only after ITEMS.register(bus) in the constructor has
     * hooked this register to the registry event, so the RegistryObject fields below must not be
     * read with get() before registration has run.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    /**
     * The three crystals share one item class and differ only in rarity and
     * CaptureCrystalItem.Kind; each supplier builds its item lazily when the registry fires.
     */
    public static final RegistryObject<Item> VAULT_CRYSTAL = ITEMS.register("vault_crystal",
            () -> new CaptureCrystalItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.RARE), CaptureCrystalItem.Kind.VAULT));

    public static final RegistryObject<Item> BONDING_CRYSTAL = ITEMS.register("bonding_crystal",
            () -> new CaptureCrystalItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC), CaptureCrystalItem.Kind.BONDING));

    public static final RegistryObject<Item> SUMMONING_CRYSTAL = ITEMS.register("summoning_crystal",
            () -> new CaptureCrystalItem(new Item.Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON), CaptureCrystalItem.Kind.SUMMONING));

    public DragonVault() {
        // The mod bus carries load-time events such as registries, creative tab contents and
        // client setup, while game events are attached to MinecraftForge.EVENT_BUS further down.
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(bus);
        bus.addListener(this::addCreative);
        bus.addListener(this::clientSetup);

        // Only the spec is handed over here; values such as the command name are read later, when
        // commands are registered or the server starts.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, VaultConfig.SPEC, MODID + "-common.toml");
        // NETWORK DISPLAY TEST: accept any client/server combo, so connecting is never blocked
        // by a missing mod or a differing version on the other side.
        ModLoadingContext.get().registerExtensionPoint(
                IExtensionPoint.DisplayTest.class,
                () -> new IExtensionPoint.DisplayTest(
                        () -> "OHNOES\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31\ud83d\ude31",
                        (remote, isServer) -> true));

        // Command registration runs whenever the server builds its dispatcher, and onServerStarted
        // runs once the server is up.
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);
        MinecraftForge.EVENT_BUS.addListener(this::onServerStarted);

        VaultNet.register();

        // The nested supplier means ClientCommands is only referenced when running on the client,
        // not on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MinecraftForge.EVENT_BUS.addListener(ClientCommands::register));
    }

    /** On server start, write a README into the vault folder if it doesn't have one yet. */
    private void onServerStarted(ServerStartedEvent event) {
        // Any failure, from resolving the folder to writing the file, is caught and logged as a
        // warning, so the README step cannot abort server start.
        try {
            Path dir = VaultIO.folder();
            Path readme = dir.resolve("README.txt");
            // The README is written only when absent, so a copy edited by hand survives restarts.
            if (!Files.exists(readme)) {
                // The command name is quoted as registered.
                String cmd = VaultCommand.rootName();
                // Lines are joined with the platform line separator, and the final empty string
                // makes the file end with one.
                Files.writeString(readme, String.join(System.lineSeparator(),
                        "Dragon Vault folder",
                        "Dragons you capture with a crystal are saved here (on YOUR PC) as <name>_<date>.nbt.",
                        "Downloaded .nbt files go here too. In-game, hold an empty Summoning Crystal and:",
                        "  /dvault import < file>        loads it into the crystal -> right-click the ground to summon (untamed)",
                        "  /dvault local                lists the files in this folder",
                        "(server admins: /" + cmd + " summon < file> uses the SERVER's dragonvault/ folder)",
                        "Share files at https://share.example", ""));
            }
            // The absolute folder path is logged on every start, including when the README already
            // existed.
            LOGGER.info("[DragonVault] folder: {}", dir.toAbsolutePath());
        } catch (Exception ex) {
            LOGGER.warn("[DragonVault] could not prepare vault folder: {}", ex.toString());
        }
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key is CreativeModeTabs.f_256869_ receives the crystals, in the order
        // of the accept calls.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(SUMMONING_CRYSTAL);
            event.accept(VAULT_CRYSTAL);
            event.accept(BONDING_CRYSTAL);
        }
    }

    private void registerCommands(RegisterCommandsEvent event) {
        VaultCommand.register(event.getDispatcher());
    }

    // -------- Client-side stuff (model-property predicates) --------

    private void clientSetup(FMLClientSetupEvent event) {
        // Client setup is dispatched in parallel with other mods, so the property registrations
        // are queued with enqueueWork to run on the main thread.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                event.enqueueWork(() -> {
                    // A single "dragonvault:filled" id is shared by all three registrations, so an
                    // item model can key an override on it for any crystal and switch when the
                    // value flips between 0 and 1.
                    ResourceLocation filled = new ResourceLocation(MODID, "filled");
                    // 1.0 when the crystal holds a captured creature.
                    ItemProperties.register(VAULT_CRYSTAL.get(), filled, (stack, lvl, ent, seed) ->
                            CaptureCrystalItem.isFilled(stack) ? 1.0F : 0.0F);
                    ItemProperties.register(BONDING_CRYSTAL.get(), filled, (stack, lvl, ent, seed) ->
                            CaptureCrystalItem.isFilled(stack) ? 1.0F : 0.0F);
                    ItemProperties.register(SUMMONING_CRYSTAL.get(), filled, (stack, lvl, ent, seed) ->
                            CaptureCrystalItem.isFilled(stack) ? 1.0F : 0.0F);
                }));
    }
}
