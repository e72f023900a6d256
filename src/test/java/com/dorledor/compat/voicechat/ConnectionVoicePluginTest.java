/*
 * Checks the voice chat integration on the server side. It verifies the registered volume
 * categories, walkie-talkie voice routed to another player's walkie, and megaphone shouting. A
 * second player, `far`, joins before each test and leaves after it. `heardBy` filters the recorded
 * outgoing packets by receiver, so each check looks only at what one player would hear.
 */
package com.dorledor.compat.voicechat;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.ModTestBase;
import com.dorledor.radio.WalkieTalkieItem;
import com.dorledor.registry.TItems;
import com.mojang.authlib.GameProfile;

import de.maxhenkel.voicechat.api.StandInVoicechat;
import de.maxhenkel.voicechat.api.VolumeCategory;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Voice chat volume categories, voices routed to sinks, megaphone shouting. */
class ConnectionVoicePluginTest extends ModTestBase {
    /**
     * Both players are placed relative to this point: the host stands on it, and `far` starts 20
     * blocks east.
     */
    private static final BlockPos AT = new BlockPos(400, 1, 40000);
    /**
     * Arbitrary voice bytes. They must arrive unchanged.
     */
    private static final byte[] VOICE = {1, 2, 3};
    /**
     * The voice chat API host records registered categories, sent packets and group membership.
     */
    private final StandInVoicechat vc = StandInHost.voicechat();
    private ServerPlayer far;

    @BeforeEach
    void join() {
        player().stopUsingItem();
        player().getInventory().clearContent();
        player().setPos(Vec3.atBottomCenterOf(AT));
        // The UUID is derived from the name, so `far` has the same identity on every run.
        far = new ServerPlayer(level().getServer(), level(), new GameProfile(UUID.nameUUIDFromBytes(
                "voice_far".getBytes()), "voice_far"));
        far.setPos(Vec3.atBottomCenterOf(AT.offset(20, 0, 0)));
        // `far` must be on the player list for the plugin to find it as a listener.
        level().getServer().getPlayerList().placeNewPlayer(far);
    }

    @AfterEach
    void leave() {
        // The player is removed from the list and the entity discarded. Groups are cleared, and a
        // few ticks let the removal settle.
        level().getServer().getPlayerList().remove(far);
        far.discard();
        player().stopUsingItem();
        player().getInventory().clearContent();
        vc.inGroup.clear();
        tick(4);
    }

    private List<StandInVoicechat.Sound> heardBy(ServerPlayer p) {
        // Each recorded packet sent to this player is treated as a sound packet.
        return vc.sent.stream().filter(s -> s.receiver().equals(p.getUUID()))
                .map(s -> (StandInVoicechat.Sound) s.packet()).toList();
    }

    private StandInVoicechat.Sound onlyHeardBy(ServerPlayer p) {
        // This fails unless exactly one packet reached the player.
        assertEquals(1, heardBy(p).size());
        return heardBy(p).get(0);
    }

    private void shout() {
        player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TItems.MEGAPHONE.get()));
        // The megaphone has to be in use, not just held, for shouting to apply.
        player().startUsingItem(InteractionHand.MAIN_HAND);
        far.setPos(Vec3.atBottomCenterOf(AT.offset(60, 0, 0))); // past the 48-block voice range, inside 48 + 16
        // Four ticks let the use state reach the plugin. The recorded packets are then cleared, so
        // a test sees only what its own speech sends.
        tick(4);
        vc.sent.clear();
    }

    @Test
    void walkieVoiceReachesTheFarWalkieAndMegaphoneShouts() {
        // Both mod categories must be among the registered ones. Other categories may be present.
        assertTrue(vc.categories.stream().map(VolumeCategory::getId).toList()
                .containsAll(List.of(ConnectionVoicePlugin.CATEGORY_PHONE, ConnectionVoicePlugin.CATEGORY_RADIO)));

        ItemStack walkie = new ItemStack(TItems.WALKIE_TALKIE.get());
        // Only the speaker's walkie is switched on, while `far` holds a plain walkie.
        WalkieTalkieItem.setActive(walkie, true);
        player().setItemInHand(InteractionHand.MAIN_HAND, walkie);
        far.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(TItems.WALKIE_TALKIE.get()));
        tick(4);
        vc.sent.clear();
        // Walkie speech is not cancelled. Normal proximity voice still goes out alongside the
        // relayed copy.
        assertFalse(vc.speak(player().getUUID(), VOICE, false).isCancelled());
        StandInVoicechat.Sound heard = onlyHeardBy(far);
        // The copy is played on `far`'s own entity with range 8, in the radio category.
        assertEquals("entity", heard.kind);
        assertEquals(far.getUUID(), heard.getEntityUuid());
        assertEquals(8f, heard.getDistance());
        assertEquals(ConnectionVoicePlugin.CATEGORY_RADIO, heard.getCategory());
        assertArrayEquals(VOICE, heard.getOpusEncodedData());
        // The speaker's own walkie does not relay his voice back to him.
        assertTrue(heardBy(player()).isEmpty(), "the speaker does not hear himself");

        // `far`'s walkie is removed, so what follows can only come through the megaphone.
        far.getInventory().clearContent();
        shout();
        // Megaphone speech is cancelled and sent again by the plugin with a longer range.
        assertTrue(vc.speak(player().getUUID(), VOICE, false).isCancelled());
        heard = onlyHeardBy(far);
        assertEquals(player().getUUID(), heard.getEntityUuid());
        // 64 = 48 + 16: normal voice range plus the megaphone range.
        assertEquals(64f, heard.getDistance());
        assertTrue(heardBy(player()).isEmpty());
    }

    @Test
    void megaphoneLeavesWhispersAndGroupsAlone() {
        shout();
        // A whisper passes through untouched even while shouting.
        assertFalse(vc.speak(player().getUUID(), VOICE, true).isCancelled());
        // Group speech is also left alone, and nothing extra is sent for either case.
        vc.inGroup.add(player().getUUID());
        assertFalse(vc.speak(player().getUUID(), VOICE, false).isCancelled());
        assertTrue(vc.sent.isEmpty());
    }
}
