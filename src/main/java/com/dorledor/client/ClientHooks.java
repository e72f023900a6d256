package com.dorledor.client;

import com.dorledor.morse.MorseSignalerBlock;
import com.dorledor.network.MorseSignalerPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client-side entry points that common code calls behind a level.isClientSide check, so the
 * server never loads a client class; and the Morse key, which replaces the use key on a signaler.
 */
public final class ClientHooks {
    /**
     * The key is re-sent at this period while held, well inside the signaler's 8-tick release.
     */
    private static final int RESEND_TICKS = 4;

    /** The signaler being keyed, or null while the key is up. */
    private static BlockPos keyed;
    private static int heldTicks;

    private ClientHooks() {}

    public static void openPortableStation(ItemStack stack) {
        Minecraft.getInstance().setScreen(new RadioScreen(stack));
    }

    /** The tuner of a radio or a radio station. */
    public static void openRadio(BlockPos pos) {
        Minecraft.getInstance().setScreen(new RadioScreen(pos));
    }

    public static void openMorseTable(BlockPos pos) {
        Minecraft.getInstance().setScreen(new MorseTableScreen(pos));
    }

    /** The use key on a Morse signaler presses the key instead of using the block or the held item. */
    public static void onInteractionTriggered(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) return;
        BlockPos aimed = aimedSignaler(Minecraft.getInstance());
        if (aimed == null) return;
        // Cancelled on every trigger, including the repeats of a held key, so neither hand uses
        // anything while keying.
        event.setCanceled(true);
        event.setSwingHand(false);
        if (keyed == null) {
            keyed = aimed;
            heldTicks = 0;
            PacketDistributor.sendToServer(new MorseSignalerPayload(aimed, true));
        }
    }

    /** Keeps a held key down on the server, and lets it go on release or when the aim leaves it. */
    public static void onClientTick(ClientTickEvent.Post event) {
        if (keyed == null) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            // Left the world: with no resend, the signaler lets go by itself after 8 ticks.
            keyed = null;
        } else if (!mc.options.keyUse.isDown() || !keyed.equals(aimedSignaler(mc))) {
            PacketDistributor.sendToServer(new MorseSignalerPayload(keyed, false));
            keyed = null;
        } else if (++heldTicks % RESEND_TICKS == 0) {
            PacketDistributor.sendToServer(new MorseSignalerPayload(keyed, true));
        }
    }

    /** The Morse signaler under the crosshair, or null. */
    private static BlockPos aimedSignaler(Minecraft mc) {
        if (mc.level == null || !(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK)
            return null;
        return mc.level.getBlockState(hit.getBlockPos()).getBlock() instanceof MorseSignalerBlock ? hit.getBlockPos() : null;
    }
}
