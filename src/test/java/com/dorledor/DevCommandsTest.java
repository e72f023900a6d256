/*
 * Tests the connectiondev command's stock and tracks subcommands, which take a block position.
 * stock on a Create stock ticker must open the stock keeper request menu for the player and
 * deliver a RemoteTickerPayload for that position. tracks on a radar must answer with one line
 * holding the track count and list. The second test checks the failure texts for a wrong block, a
 * position out of the world and a source without permission. cleanUp closes any open menu and
 * turns both fixed positions back to air, so each test starts with no menu open and air at both
 * spots.
 */
package com.dorledor;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.network.RemoteTickerPayload;
import com.happysg.radar.block.radar.behavior.IRadar;
import com.happysg.radar.block.radar.track.RadarTrack;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DevCommandsTest extends ModTestBase {

    private static final BlockPos TICKER = new BlockPos(100, 1, 10000), RADAR = new BlockPos(120, 1, 10000);

    @AfterEach
    void cleanUp() {
        player().closeContainer();
        level().setBlockAndUpdate(TICKER, Blocks.AIR.defaultBlockState());
        level().setBlockAndUpdate(RADAR, Blocks.AIR.defaultBlockState());
    }

    /**
     * Looks the block up by namespace and path rather than by its class, then places its default
     * state.
     */
    private static void place(BlockPos pos, String ns, String path) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath(ns, path));
        level().setBlockAndUpdate(pos, block.defaultBlockState());
    }

    /**
     * Joins the position's three coordinates into the command text. The returned source holds the
     * command's messages and failures for the assertions.
     */
    private static CommandSourceStack run(String sub, BlockPos pos) {
        return StandInHost.runCommand("/connectiondev " + sub + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    private static List<String> texts(List<Component> messages) {
        return messages.stream().map(Component::getString).toList();
    }

    @Test
    void stockOpensTheTickerAndTracksListsTheRadarsTracks() {
        place(TICKER, "create", "stock_ticker");
        // The log is cleared first, so the payload check only sees packets this command caused.
        PacketDistributor.LOG.clear();
        // An empty failure list means the command ran without error.
        assertEquals(List.of(), texts(run("stock", TICKER).failures));
        assertInstanceOf(StockKeeperRequestMenu.class, player().containerMenu);
        assertTrue(PacketDistributor.LOG.stream().anyMatch(s -> s.delivered()
                && s.payload() instanceof RemoteTickerPayload p && p.pos().equals(TICKER)));

        place(RADAR, "create_radar", "plane_radar");
        ArmorStand stand = new ArmorStand(EntityType.ARMOR_STAND, level());
        // The armor stand stands 3.5 blocks east of the radar, giving the radar an entity to
        // track.
        stand.setPos(RADAR.getX() + 3.5, RADAR.getY(), RADAR.getZ() + 0.5);
        level().addFreshEntity(stand);
        try {
            // Twelve ticks pass before the track list is read straight from the block entity, so
            // the command output can be compared with it.
            tick(12);
            List<String> tracks = ((IRadar) level().getBlockEntity(RADAR)).getTracks().stream().map(RadarTrack::entityType).toList();
            assertTrue(tracks.contains("minecraft:armor_stand"), tracks.toString());
            // The single message must be the count, a space and the list's toString; with one
            // track that is "1 [minecraft:armor_stand]".
            assertEquals(List.of(tracks.size() + " " + tracks), texts(run("tracks", RADAR).messages));
        } finally {
            // Discarding in finally keeps the stand out of later tests even when an assertion
            // fails.
            stand.discard();
        }
    }

    @Test
    void devCommandsRefuseOtherBlocksAndUnprivilegedSources() {
        // Nothing is placed yet, so both positions hold air and each subcommand reports its own
        // failure text.
        assertEquals(List.of("no stock ticker"), texts(run("stock", TICKER).failures));
        assertEquals(List.of("no radar/monitor"), texts(run("tracks", RADAR).failures));
        // y 5000 lies above the world's build height, so the command must fail exactly once.
        assertEquals(1, run("tracks", new BlockPos(0, 5000, 10000)).failures.size(), "out of the world");

        place(TICKER, "create", "stock_ticker");
        // Same server, player and position, but permission level 0. The command must refuse it
        // with one failure and leave no stock menu open.
        CommandSourceStack guest = new CommandSourceStack(StandInHost.server(), level(), player().position(), player(), 0);
        StandInHost.server().getCommands().performPrefixedCommand(guest,
                "/connectiondev stock " + TICKER.getX() + " " + TICKER.getY() + " " + TICKER.getZ());
        assertEquals(1, guest.failures.size());
        assertFalse(player().containerMenu instanceof StockKeeperRequestMenu);
    }
}
