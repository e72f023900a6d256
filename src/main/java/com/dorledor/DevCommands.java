/*
 * Debug-only /connectiondev command tree, limited to permission level 2, with two subcommands that
 * take a block position. "stock" opens a stock ticker for the calling player through
 * RemoteStockKeeper. "tracks" reports the entity types seen by a radar or monitor. Each executor
 * returns its result count to Brigadier, and returns 0 after a failure message.
 */
package com.dorledor;

import com.dorledor.compat.create.RemoteStockKeeper;
import com.happysg.radar.block.monitor.MonitorBlockEntity;
import com.happysg.radar.block.radar.behavior.IRadar;
import com.happysg.radar.block.radar.track.RadarTrack;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** Dev-only commands; not registered on production builds. */
final class DevCommands {
    private DevCommands() {}

    static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("connectiondev")
            .requires(s -> s.hasPermission(2))
            // open any stock ticker for inspection
            .then(Commands.literal("stock")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                    .executes(ctx -> {
                        // Throws when the source is not a player, such as the console, and
                        // Brigadier reports that as a command error.
                        var player = ctx.getSource().getPlayerOrException();
                        // Fails the command if the position is in an unloaded chunk or outside the
                        // world.
                        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
                        if (player.serverLevel().getBlockEntity(pos) instanceof StockTickerBlockEntity ticker) {
                            RemoteStockKeeper.open(player, ticker);
                            return 1;
                        }
                        ctx.getSource().sendFailure(Component.literal("no stock ticker"));
                        return 0;
                    })))
            // dump a monitor/radar's track entity types
            .then(Commands.literal("tracks")
                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                    .executes(ctx -> {
                        BlockPos pos = BlockPosArgument.getLoadedBlockPos(ctx, "pos");
                        var be = ctx.getSource().getLevel().getBlockEntity(pos);
                        Collection<RadarTrack> tracks = null;
                        // A monitor is checked before IRadar, so a block entity matching both
                        // reports its monitor tracks.
                        if (be instanceof MonitorBlockEntity m) tracks = m.getTracks();
                        else if (be instanceof IRadar r) tracks = r.getTracks();
                        if (tracks == null) {
                            ctx.getSource().sendFailure(Component.literal("no radar/monitor"));
                            return 0;
                        }
                        // Duplicates are kept, so two tracked entities of one type give two
                        // entries.
                        List<String> list = tracks.stream()
                            .map(t -> t.entityType()).toList();
                        // The message reads like "2 [a, b]". Passing false keeps it from being
                        // broadcast to other operators.
                        ctx.getSource().sendSuccess(() -> Component.literal(list.size() + " " + list), false);
                        // An empty track list returns 0 even though a success message was sent.
                        return list.size();
                    }))));
    }
}
