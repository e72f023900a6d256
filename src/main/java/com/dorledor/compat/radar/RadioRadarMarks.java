/*
 * Supplies radar mark positions for this mod's radios and stations, and maps mark type strings to
 * colours. forEach reports each live radio in the given level with its transmitter flag, and each
 * live station as a transmitter. colorOf turns the two type ids into their colours.
 */
package com.dorledor.compat.radar;

import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.radio.RadioRegistry;
import com.dorledor.radio.RadioStationBlockEntity;

import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class RadioRadarMarks {

    public static final String RECEIVER = "create_connection:radio_receiver";
    public static final String TRANSMITTER = "create_connection:radio_transmitter";

    public static final int RECEIVER_COLOR = 0xFF8C1A;
    public static final int TRANSMITTER_COLOR = 0x8B5A2B;

    private RadioRadarMarks() {
    }

    /**
     * Removed entries and those in another level are skipped. The Boolean is true for
     * transmitters, and stations always pass true.
     */
    public static void forEach(Level level, BiConsumer<BlockPos, Boolean> out) {
        for (RadioBlockEntity radio : RadioRegistry.radios()) {
            if (radio.isRemoved() || radio.getLevel() != level) {
                continue;
            }
            out.accept(radio.getBlockPos(), radio.isTransmitter());
        }
        for (RadioStationBlockEntity st : RadioRegistry.stations()) {
            if (st.isRemoved() || st.getLevel() != level) {
                continue;
            }
            out.accept(st.getBlockPos(), true);
        }
    }

    public static int colorOf(String entityType) {
        if (RECEIVER.equals(entityType)) return RECEIVER_COLOR;
        if (TRANSMITTER.equals(entityType)) return TRANSMITTER_COLOR;
        // Any other type string, null included, gets 0xFFFFFFFF.
        return 0xFFFFFFFF;
    }
}
