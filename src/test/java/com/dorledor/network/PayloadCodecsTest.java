/*
 * Encodes one sample of each network payload with its stream codec into a registry-aware buffer,
 * then decodes it back. Each sample must come back as an equal record and leave no bytes unread.
 * The samples use negative and fractional coordinates, a far-off block position, non-ASCII text
 * and a long beyond int range, so sign and width handling in the codecs is exercised.
 */
package com.dorledor.network;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.CreateConnection;
import com.dorledor.ModTestBase;
import com.dorledor.registry.TSounds;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.sounds.SoundSource;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.Test;

class PayloadCodecsTest extends ModTestBase {

    /**
     * Negative x and y with a large z: a lost sign or a truncated coordinate shows up as an
     * unequal decoded position.
     */
    private static final BlockPos POS = new BlockPos(-150, -60, 10150);

    private static <T> void assertRoundTrip(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, T payload) {
        // The buffer carries the server's registry access, which holder-based codecs such as the
        // sound event one need to write and read registry entries.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), StandInHost.server().registryAccess());
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        // Equality alone would still pass if encode wrote trailing data that decode never reads;
        // requiring zero readable bytes proves both sides consume exactly the same bytes.
        assertEquals(0, buf.readableBytes(), payload + " left bytes unread");
    }

    @Test
    void everyPayloadRoundTripsThroughItsStreamCodec() {
        assertRoundTrip(PhoneActionPayload.STREAM_CODEC, new PhoneActionPayload(POS, PhoneActionPayload.SET_NUMBER, "81001"));
        assertRoundTrip(RadioConfigPayload.STREAM_CODEC, new RadioConfigPayload(POS, 7.25f, true));
        assertRoundTrip(MorseSignalerPayload.STREAM_CODEC, new MorseSignalerPayload(POS, true));
        assertRoundTrip(MorseTablePayload.STREAM_CODEC, new MorseTablePayload(POS, MorseTablePayload.ACTION_PUNCH, "SOS, тест 81!"));
        assertRoundTrip(PhoneStatePayload.STREAM_CODEC, new PhoneStatePayload(POS, "81001", 3, "81002", 1,
                true, true, false, Component.translatable("create_connection.msg.busy"), true));
        // The sound travels as a registry holder, and -81_000_000_000 does not fit in an int, so
        // the timestamp field must be written at full long width to round-trip.
        assertRoundTrip(RelaySoundPayload.STREAM_CODEC, new RelaySoundPayload(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(TSounds.PHONE_BELL.get()), SoundSource.RECORDS, 1,
                -150.25, 64.5, 10150.75, 81, 0.6f, 1.25f, -81_000_000_000L, true));
        // A nested compound tag with one string and one int entry; CompoundTag compares by
        // content, so equality checks that both entries survived.
        CompoundTag tag = new CompoundTag();
        tag.putString("Ticker", "81");
        tag.putInt("Count", 81);
        assertRoundTrip(RemoteTickerPayload.STREAM_CODEC, new RemoteTickerPayload(POS, 4081, tag));
        assertRoundTrip(MusicRelayPayload.STREAM_CODEC, new MusicRelayPayload("minecraft:overworld@-150,-60,10150", true,
                CreateConnection.id("music_disc"), 2, -150.5, 64.0, 10150.5, 81, 0.35f, false));
    }
}
