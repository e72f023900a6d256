/*
 * Checks the radio rules through block entities in a live game near x 600, z 30000. radio places a
 * radio, ticks once and tunes it, and the tests then measure tune tolerance and the 30-block radio
 * range. They also walk each branch of RadioRegistry.canReach, and the refusals, range and radar
 * limits of linking a station to a network controller with a data link. Blocks go through place so
 * the base class clears them, and the radar set on the shared NetworkData group is reset in
 * finally.
 */
package com.dorledor.radio;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.registry.TBlocks;
import com.happysg.radar.block.behavior.networks.NetworkData;
import com.happysg.radar.block.radar.plane.PlaneRadarBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Radio rules: tune matching, ranges, data links and controller links. */
class RadioRulesTest extends RadioTestBase {
    private static final BlockPos STATION = new BlockPos(600, 1, 30000), CTRL = new BlockPos(596, 1, 30000),
            RADAR = new BlockPos(596, 1, 30004), TX = new BlockPos(600, 1, 30050);

    /**
     * Returns the new radio already tuned; its position is tracked for removal.
     */
    private RadioBlockEntity radio(BlockPos pos, float tune, boolean transmit) {
        place(pos, TBlocks.RADIO.get());
        tick(1);
        RadioBlockEntity be = (RadioBlockEntity) level().getBlockEntity(pos);
        be.configureTune(tune, transmit);
        return be;
    }

    @Test
    void fractionalTunesMatchWithinToleranceAndRadiosHearWithin30Blocks() {
        // With the transmitter at 5 powered from the west: 5.3 at 5 blocks gives 15, 5.4 gives 0,
        // 4.7 at 29 blocks gives 15 and 5 at 31 blocks gives 0, so the tolerance lies between 0.3
        // and 0.4 and the range ends between 29 and 31 blocks.
        radio(TX, 5f, true);
        RadioBlockEntity near = radio(TX.offset(5, 0, 0), 5.3f, false), off = radio(TX.offset(6, 0, 0), 5.4f, false),
                far = radio(TX.offset(29, 0, 0), 4.7f, false), tooFar = radio(TX.offset(31, 0, 0), 5f, false);
        place(TX.west(), Blocks.REDSTONE_BLOCK);
        tick(3);
        assertEquals(List.of(15, 0, 15, 0), List.of(near.getOutputSignal(), off.getOutputSignal(),
                far.getOutputSignal(), tooFar.getOutputSignal()));
        // tunes are clamped to 0..15 and kept to hundredths; the frequency is the nearest whole step
        near.configureTune(7.456f, false);
        // 7.456 keeps two decimals as 7.46 and rounds to frequency 7; 20 clamps to 15, and
        // configure with -3 clamps the frequency to 0.
        assertEquals(7.46f, near.getTune());
        assertEquals(7, near.getFrequency());
        near.configureTune(20f, false);
        assertEquals(15f, near.getTune());
        near.configure(-3, false);
        assertEquals(0, near.getFrequency());
    }

    @Test
    void canReachBranches() {
        place(CTRL, controllerBlock());
        place(STATION, TBlocks.RADIO_STATION.get());
        placed.add(STATION.above());
        tick(1);
        linkWithDataLink(STATION, CTRL);
        RadioStationBlockEntity st = (RadioStationBlockEntity) level().getBlockEntity(STATION);
        RadioLink link = st.getLink();
        ServerLevel lvl = level(), nether = new ServerLevel(lvl.getServer(), Level.NETHER);
        Vec3 c = STATION.getCenter();
        // one network is one id, whatever its name; both ends must lie in the station's 256 blocks
        assertTrue(RadioRegistry.canReach(link, lvl, c.add(250, 0, 0), new RadioLink(link.networkId(), "x"), lvl, c.add(-250, 0, 0)));
        assertFalse(RadioRegistry.canReach(link, lvl, c, link, lvl, c.add(0, 0, 260)));
        // A fresh link, a missing link on one end, or another dimension each refuse.
        assertFalse(RadioRegistry.canReach(link, lvl, c, RadioLink.fresh(), lvl, c));
        assertFalse(RadioRegistry.canReach(null, lvl, c, link, lvl, c));
        assertFalse(RadioRegistry.canReach(link, lvl, c, link, nether, c));
        // open air: same dimension, up to 30 blocks
        assertTrue(RadioRegistry.canReach(null, lvl, c, null, lvl, c.add(30, 0, 0)));
        assertFalse(RadioRegistry.canReach(null, lvl, c, null, nether, c));
        // a station whose controller is gone goes off air and reaches nothing
        level().setBlockAndUpdate(CTRL, Blocks.AIR.defaultBlockState());
        tick(21);
        assertFalse(st.isConnected());
        assertFalse(RadioRegistry.canReach(link, lvl, c, link, lvl, c));
    }

    @Test
    void dataLinkRefusalsAndControllerLinkRange() {
        place(STATION, TBlocks.RADIO_STATION.get());
        place(CTRL, controllerBlock());
        place(STATION.offset(70, 0, 0), controllerBlock());
        placed.add(STATION.above());
        tick(1);
        RadioStationBlockEntity st = (RadioStationBlockEntity) level().getBlockEntity(STATION);
        // STATION.east holds no controller, so the link is refused and the item loses its
        // remembered position.
        ItemStack item = linkWithDataLink(STATION, STATION.east());
        assertEquals("Select a network controller first", lastMessage());
        assertFalse(item.has(DataComponents.CUSTOM_DATA));
        // The second controller is 70 blocks away, beyond the linking distance.
        linkWithDataLink(STATION, STATION.offset(70, 0, 0));
        assertEquals("Too far from the network controller", lastMessage());
        place(STATION.above(), Blocks.STONE);
        linkWithDataLink(STATION, CTRL);
        assertEquals("No room for the data link", lastMessage());
        assertFalse(st.isConnected());

        level().setBlockAndUpdate(STATION.above(), Blocks.AIR.defaultBlockState());
        // A successful link uses up the item in hand and gives the default range of 256.
        assertTrue(linkWithDataLink(STATION, CTRL).isEmpty());
        assertEquals("Station connected to the network", lastMessage());
        assertEquals(256, st.getEffectiveRange());

        // with a radar in the controller's network the range is the radar's; a stopped radar keeps the station off air
        place(RADAR, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create_radar", "plane_radar")));
        // Setting the radar on the controller's group in the per-server NetworkData makes it the
        // network's radar; finally clears it so later tests see no radar.
        NetworkData.Group group = NetworkData.get(level()).getOrCreateGroup(Level.OVERWORLD, CTRL);
        group.radarPos = RADAR;
        try {
            tick(21);
            // A running radar sets the range to 100; stopped, the station stays connected but has
            // range 0, its ONLINE state is off and describe names the reason.
            assertEquals(100, st.getEffectiveRange());
            ((PlaneRadarBlockEntity) level().getBlockEntity(RADAR)).getScanningBehavior().setRunning(false);
            tick(21);
            assertTrue(st.isConnected());
            assertEquals(0, st.getEffectiveRange());
            assertFalse(level().getBlockState(STATION).getValue(RadioStationBlock.ONLINE));
            assertEquals(st.getLink().name() + ": the radar is not running", st.describe().getString());
        } finally {
            group.radarPos = null;
        }
        // a data link turned away from the station no longer links it
        level().setBlockAndUpdate(STATION.above(), level().getBlockState(STATION.above())
                .setValue(BlockStateProperties.FACING, Direction.NORTH));
        tick(21);
        assertFalse(st.isConnected());
    }
}
