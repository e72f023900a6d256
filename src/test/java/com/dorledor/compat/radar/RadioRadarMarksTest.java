package com.dorledor.compat.radar;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.ModTestBase;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.registry.TBlocks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * Radar mark rules (the woven path runs in the game test radarMarksRadios): the marks RadioRadarMarks yields for
 * placed radios and stations, which RadarScanningBlockBehaviorMixin and RadarTrackColorMixin turn into tracks.
 */
class RadioRadarMarksTest extends ModTestBase {
    private static final BlockPos RX = new BlockPos(-300, 1, 30000), TX = new BlockPos(-300, 1, 30004),
            STATION = new BlockPos(-300, 1, 30008);

    /** The track type per position in this area, named as the scanning mixin names it. */
    private static Map<BlockPos, String> marks(Level level) {
        Map<BlockPos, String> out = new HashMap<>();
        RadioRadarMarks.forEach(level, (pos, transmitter) -> {
            if (pos.distSqr(RX) < 100 * 100) out.put(pos, transmitter ? RadioRadarMarks.TRANSMITTER : RadioRadarMarks.RECEIVER);
        });
        return out;
    }

    @Test
    void radiosAndStationsBecomeColouredTracks() {
        level().setBlockAndUpdate(RX, TBlocks.RADIO.get().defaultBlockState());
        level().setBlockAndUpdate(TX, TBlocks.RADIO.get().defaultBlockState());
        level().setBlockAndUpdate(STATION, TBlocks.RADIO_STATION.get().defaultBlockState());
        tick(1);
        ((RadioBlockEntity) level().getBlockEntity(TX)).configure(0, true);
        try {
            assertEquals(Map.of(RX, RadioRadarMarks.RECEIVER, TX, RadioRadarMarks.TRANSMITTER,
                    STATION, RadioRadarMarks.TRANSMITTER), marks(level()));
            assertEquals(0xFF8C1A, RadioRadarMarks.colorOf(RadioRadarMarks.RECEIVER));
            assertEquals(0x8B5A2B, RadioRadarMarks.colorOf(RadioRadarMarks.TRANSMITTER));
            // any other track keeps the radar's own colour (the colour mixin skips negative values)
            assertTrue(RadioRadarMarks.colorOf("minecraft:pig") < 0);
            // marks follow the radio's mode and removal, and stay in their own dimension
            ((RadioBlockEntity) level().getBlockEntity(RX)).configure(0, true);
            level().setBlockAndUpdate(STATION, Blocks.AIR.defaultBlockState());
            tick(1);
            assertEquals(Map.of(RX, RadioRadarMarks.TRANSMITTER, TX, RadioRadarMarks.TRANSMITTER), marks(level()));
            assertTrue(marks(new ServerLevel(level().getServer(), Level.NETHER)).isEmpty());
        } finally {
            for (BlockPos pos : List.of(RX, TX, STATION)) level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
            tick(1);
        }
    }
}
