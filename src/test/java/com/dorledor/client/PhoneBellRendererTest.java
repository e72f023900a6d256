/*
 * Checks that the telephone bell is drawn at a fixed place while the phone is quiet and moves on
 * every tick while it rings. `bellPose` renders the block entity once and records the translation
 * of the pose that the model is drawn with. The test compares these translations across block
 * state changes and ticks.
 */
package com.dorledor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.phone.AbstractPhoneBlock;
import com.dorledor.phone.PhoneTestBase;
import com.dorledor.phone.TelephoneBlockEntity;
import com.dorledor.registry.TBlocks;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class PhoneBellRendererTest extends PhoneTestBase {
    /**
     * One renderer is shared across renders. It is built from an empty provider context, which is
     * enough for the pose it produces.
     */
    private final PhoneBellRenderer renderer = new PhoneBellRenderer(new BlockEntityRendererProvider.Context());

    /** Where the bell model is drawn: the translation of the pose handed to the model. */
    private float[] bellPose(TelephoneBlockEntity be) {
        float[] seen = new float[3];
        // The pose is read inside `popPose`, before the pop, because that is the last point where
        // the bell's own transform is still on the stack. Its m30, m31 and m32 entries are the
        // translation column of the JOML matrix.
        renderer.render(be, 0f, new PoseStack() {
            @Override
            public void popPose() {
                Matrix4f m = last().pose();
                seen[0] = m.m30();
                seen[1] = m.m31();
                seen[2] = m.m32();
                super.popPose();
            }
        }, type -> null, 0, 0);
        return seen;
    }

    @Test
    void bellShakesOnlyWhileRinging() {
        // A phone that has a bell but is not ringing is the rest case.
        BlockState quiet = TBlocks.HOME_PHONE.get().defaultBlockState().setValue(AbstractPhoneBlock.BELL, true);
        TelephoneBlockEntity be = phone(at(2), TBlocks.HOME_PHONE.get(), "");
        level().setBlockAndUpdate(at(2), quiet);
        float[] still = bellPose(be);
        tick(1);
        // A tick alone must not move a quiet bell, so any animation has to depend on RINGING.
        assertArrayEquals(still, bellPose(be), "a quiet bell stays put");

        level().setBlockAndUpdate(at(2), quiet.setValue(AbstractPhoneBlock.RINGING, true));
        float[] ring = bellPose(be);
        tick(1);
        float[] later = bellPose(be);
        // The ringing pose must differ from the rest pose, and it must differ again one tick
        // later.
        assertFalse(java.util.Arrays.equals(still, ring), "a ringing bell leaves its rest pose");
        assertFalse(java.util.Arrays.equals(ring, later), "and keeps moving");
    }
}
