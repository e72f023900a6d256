/*
 * Registers the custom payloads under one protocol version and binds each to its handler: four go
 * from client to server and four from server to client. Every handler defers its work with
 * enqueueWork so that it runs on the main game thread, not the network thread. Most server-bound
 * handlers follow the same steps: require a server-side player, require the target position to be
 * loaded and within reach, then look up the block entity and act only if it has the expected type.
 * Client-bound handlers pass the payload straight to client-side receivers.
 */
package com.dorledor.network;

import com.dorledor.client.ClientPacketHandler;
import com.dorledor.client.ClientRemoteStock;
import com.dorledor.morse.MorseSignalerBlockEntity;
import com.dorledor.morse.MorseTableBlockEntity;
import com.dorledor.phone.CallManager;
import com.dorledor.phone.TelephoneBlockEntity;
import com.dorledor.radio.ITunable;
import com.dorledor.radio.PortableStationItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Registers the payloads, their direction, version and handlers. */
public final class ConnectionNetwork {

    /**
     * Both sides must register the same version string for these payloads, so changing it makes
     * sides with different strings incompatible.
     */
    private static final String VERSION = "1";

    private ConnectionNetwork() {
    }

    /**
     * Must run during the payload registration event, because a payload type not registered here
     * can be neither sent nor received.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        PayloadRegistrar reg = event.registrar(VERSION);

        reg.playToServer(PhoneActionPayload.TYPE, PhoneActionPayload.STREAM_CODEC,
            ConnectionNetwork::onPhoneAction);
        // The portable-station branch runs before the loaded and reach checks, because the station
        // moves with the player and has no block position to test.
        reg.playToServer(RadioConfigPayload.TYPE, RadioConfigPayload.STREAM_CODEC,
                (RadioConfigPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> {
                    Player player = ctx.player();
                    if (!(player instanceof ServerPlayer sp)) {
                        return;
                    }
                    // A Y of -2048 (the lowest a packed position keeps, far below the world)
                    // addresses the portable station carried by the player
                    if (payload.pos().getY() == -2048) {
                        ItemStack station = PortableStationItem.findInPlayer(sp);
                        if (!station.isEmpty()) {
                            PortableStationItem.configureTune(station, payload.tune(), payload.transmit());
                        }
                        return;
                    }
                    Level level = sp.level();
                    // A squared distance above 64 means the block centre is more than 8 blocks
                    // away, and the request is dropped without notice. Example: 7 blocks straight
                    // out gives 49 and passes, while 9 blocks gives 81 and is dropped.
                    if (!level.isLoaded(payload.pos()) || sp.position().distanceToSqr(payload.pos().getCenter()) > 64) {
                        return;
                    }
                    // Any block entity that implements ITunable accepts the setting, and any other
                    // block entity at that position ignores it.
                    if (level.getBlockEntity(payload.pos()) instanceof ITunable tunable) {
                        tunable.configureTune(payload.tune(), payload.transmit());
                    }
                }));
        reg.playToServer(MorseSignalerPayload.TYPE, MorseSignalerPayload.STREAM_CODEC,
            (MorseSignalerPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> {
                Player player = ctx.player();
                if (!(player instanceof ServerPlayer sp)) {
                    return;
                }
                Level level = sp.level();
                // The limit here is 81, so a signaller key still works up to 9 blocks from the
                // block centre, one block further than the other handlers allow.
                if (!level.isLoaded(payload.pos()) || sp.position().distanceToSqr(payload.pos().getCenter()) > 81) {
                    return;
                }
                if (level.getBlockEntity(payload.pos()) instanceof MorseSignalerBlockEntity signaler) {
                    signaler.setTransmitting(sp, payload.active());
                }
            }));
        reg.playToServer(MorseTablePayload.TYPE, MorseTablePayload.STREAM_CODEC,
                (MorseTablePayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> {
                Player player = ctx.player();
                if (!(player instanceof ServerPlayer sp)) {
                    return;
                }
                Level level = sp.level();
                if (!level.isLoaded(payload.pos()) || sp.position().distanceToSqr(payload.pos().getCenter()) > 64) {
                    return;
                }
                if (level.getBlockEntity(payload.pos()) instanceof MorseTableBlockEntity table) {
                    // The action code and text are passed on unchecked, and the table decides what
                    // each code means (see the constants in MorseTablePayload).
                    table.handleAction(sp, payload.action(), payload.text());
                }
                }));

        // Client-bound handlers make no checks of their own and forward the decoded payload to
        // client classes on the game thread.
        reg.playToClient(PhoneStatePayload.TYPE, PhoneStatePayload.STREAM_CODEC,
                (PhoneStatePayload payload, IPayloadContext ctx) ->
                    ctx.enqueueWork(() -> ClientPacketHandler.onPhoneState(payload)));
        reg.playToClient(RelaySoundPayload.TYPE, RelaySoundPayload.STREAM_CODEC,
            (RelaySoundPayload payload, IPayloadContext ctx) -> ctx.enqueueWork(() -> ClientPacketHandler.onRelaySound(payload)));
        reg.playToClient(RemoteTickerPayload.TYPE, RemoteTickerPayload.STREAM_CODEC,
                (RemoteTickerPayload payload, IPayloadContext ctx) ->
                    ctx.enqueueWork(() -> ClientRemoteStock.onPayload(payload)));
        reg.playToClient(MusicRelayPayload.TYPE, MusicRelayPayload.STREAM_CODEC,
                (MusicRelayPayload payload, IPayloadContext ctx) ->
                    ctx.enqueueWork(() -> ClientPacketHandler.onMusicRelay(payload)));
    }

    private static void onPhoneAction(PhoneActionPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            if (!(player instanceof ServerPlayer sp)) {
                return;
            }
            // The cast holds on the server side, where a ServerPlayer's level is a ServerLevel.
            ServerLevel level = (ServerLevel) sp.level();
            if (!level.isLoaded(payload.pos())
                || sp.position().distanceToSqr(payload.pos().getCenter()) > 64) {
                return;
            }
            BlockEntity be = level.getBlockEntity(payload.pos());
            if (!(be instanceof TelephoneBlockEntity phone)) {
                return;
            }
            CallManager cm = CallManager.get();
            switch (payload.action()) {
                case PhoneActionPayload.DIAL -> cm.dial(sp, phone, payload.arg());
                case PhoneActionPayload.ANSWER -> cm.answer(sp, phone);
                case PhoneActionPayload.HANGUP -> cm.hangup(phone);
                case PhoneActionPayload.SET_NUMBER -> cm.setNumber(sp, phone, payload.arg());
                case PhoneActionPayload.TOGGLE_SPEAKER -> cm.toggleSpeaker(sp, phone);
                case PhoneActionPayload.CLOSE -> cm.closeScreen(sp, phone);
                // Unknown action codes fall through to this branch and do nothing.
                default -> {
                }
            }
        });
    }
}
