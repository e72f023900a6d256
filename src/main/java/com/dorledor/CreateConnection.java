/*
 * Entry point the mod loader builds with the mod event bus and container. It registers content,
 * network payloads and the server config on the mod bus, then attaches game-bus listeners for
 * sound relaying, game-event reactions, data-link right-clicks, a per-tick driver and a shutdown
 * hook. Once per server tick the driver advances each subsystem in a fixed order. When the server
 * stops, the hook empties the subsystems' static state so a later server in the same process
 * starts fresh.
 */
package com.dorledor;

import com.dorledor.audio.AudioRouter;
import com.dorledor.audio.MusicRelay;
import com.dorledor.audio.SoundReactions;
import com.dorledor.audio.SoundRelay;
import com.dorledor.compat.create.RemoteStockKeeper;
import com.dorledor.config.ConnectionConfig;
import com.dorledor.network.ConnectionNetwork;
import com.dorledor.phone.CallManager;
import com.dorledor.phone.PhoneLineTracer;
import com.dorledor.radio.RadioDataLinkHandler;
import com.dorledor.radio.RadioRegistry;
import com.dorledor.registry.TBlockEntities;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TCreativeTab;
import com.dorledor.registry.TDataComponents;
import com.dorledor.registry.TItems;
import com.dorledor.registry.TSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(CreateConnection.MOD_ID)
public class CreateConnection {

    public static final String MOD_ID = "create_connection";
    public static final Logger LOGGER = LoggerFactory.getLogger("Create: Connection");

    public CreateConnection(IEventBus modBus, ModContainer container) {
        // registries
        TBlocks.register(modBus);
        TItems.register(modBus);
        TBlockEntities.register(modBus);
        TSounds.register(modBus);
        TDataComponents.register(modBus);
        TCreativeTab.register(modBus);

        // Only a listener is added here; ConnectionNetwork.register runs later, when the mod bus
        // posts its event.
        modBus.addListener(ConnectionNetwork::register);
        // A SERVER config is loaded per world when a server starts, so ConnectionConfig values are
        // not readable during this constructor.
        container.registerConfig(ModConfig.Type.SERVER, ConnectionConfig.SPEC);

        // sound and game event listeners
        NeoForge.EVENT_BUS.addListener(SoundRelay::onSoundAtPosition);
        NeoForge.EVENT_BUS.addListener(SoundRelay::onSoundAtEntity);
        NeoForge.EVENT_BUS.addListener(SoundReactions::onGameEvent);
        // data link right-click, handled before other listeners
        NeoForge.EVENT_BUS.addListener(
            EventPriority.HIGHEST,
            RadioDataLinkHandler::onRightClickBlock);

        // per-tick server systems
        NeoForge.EVENT_BUS.addListener(CreateConnection::onServerTick);

        // The production flag is false in development runs, so the debug commands exist only
        // there.
        if (!FMLEnvironment.production) {
            // /connectiondev stock (open a stock ticker), /connectiondev tracks (dump a radar's tracks)
            NeoForge.EVENT_BUS.addListener(DevCommands::register);
        }

        NeoForge.EVENT_BUS.addListener(CreateConnection::onServerStopped);
    }

    /**
     * Post fires after the server has done its own work for the tick. SoundRelay and
     * SoundReactions are ticked without the server argument.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        CallManager.get().tick(server);
        RadioRegistry.tickRadios(server);
        AudioRouter.tick(server);
        MusicRelay.tick(server);
        PhoneLineTracer.tickCache(server);
        SoundRelay.tick();
        SoundReactions.tick();
        RemoteStockKeeper.tick(server);
    }

    /**
     * Only the systems holding per-server state are cleared here; the sound relays and the
     * line-tracer cache are not.
     */
    private static void onServerStopped(ServerStoppedEvent event) {
        CallManager.get().clear();
        RadioRegistry.clear();
        AudioRouter.clear();
        MusicRelay.clear();
        RemoteStockKeeper.clear();
    }

    /**
     * For example, id("phone") gives create_connection:phone.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
