/*
 * Lets a player open a Create stock keeper request screen from a distance, and checks later
 * requests against that open session. findTicker locates a ticker through a blaze burner or a
 * seated keeper beside a position. open then checks dimension and access, records a per-player
 * session, sends the ticker's data to the client and opens the request menu. allows is the check
 * for requests tied to a ticker position, and tick drops sessions whose player has gone offline or
 * left the stock keeper menus. All these methods share one static concurrent session map.
 */
package com.dorledor.compat.create;

import com.dorledor.network.RemoteTickerPayload;
import com.simibubi.create.Create;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperCategoryMenu;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockTickerInteractionHandler;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

public final class RemoteStockKeeper {

    /**
     * Maps player UUID to the dimension-qualified ticker position, one entry per player, so
     * opening a second ticker replaces the first.
     */
    private static final Map<UUID, GlobalPos> SESSIONS = new ConcurrentHashMap<>();

    private RemoteStockKeeper() {
    }

    // Looks for a stock ticker served by a blaze burner or a seated keeper next to the given position.
    public static @Nullable StockTickerBlockEntity findTicker(ServerLevel level, BlockPos connectedPos) {
        // Directions are tried in enum order and the first match wins, so when two neighbours
        // qualify the earlier direction decides.
        for (Direction d : Direction.values()) {
            BlockPos n = connectedPos.relative(d);
            // Unloaded neighbours are skipped rather than read.
            if (!level.isLoaded(n)) {
                continue;
            }
            // A burner that yields no ticker does not end the search: the same position is still
            // tested as a seat below.
            if (level.getBlockEntity(n) instanceof BlazeBurnerBlockEntity) {
                StockTickerBlockEntity t = BlazeBurnerBlockEntity.getStockTicker(level, n);
                if (t != null) {
                    return t;
                }
            }
            Block block = level.getBlockState(n).getBlock();
            if (block instanceof SeatBlock) {
                // Seats are entities, so each seat entity in the one-block box at the seat block
                // is fetched and its passengers are asked for the ticker they keep.
                for (SeatEntity seat : level.getEntitiesOfClass(SeatEntity.class, new AABB(n))) {
                    for (Entity passenger : seat.getPassengers()) {
                        BlockPos t = StockTickerInteractionHandler.getStockTickerPosition(passenger);
                        // The returned position must still hold a ticker block entity before it is
                        // used.
                        if (t != null && level.getBlockEntity(t) instanceof StockTickerBlockEntity ticker) {
                            return ticker;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static boolean open(ServerPlayer player, StockTickerBlockEntity ticker) {
        ServerLevel level = (ServerLevel) ticker.getLevel();
        // A ticker with no level cannot be opened. The cast relies on this running on the server.
        if (level == null) {
            return false;
        }
        // Remote use only works inside the ticker's own dimension, and the player gets a red
        // action-bar message otherwise.
        if (player.level() != level) {
            player.displayClientMessage(Component.translatable("create_connection.msg.other_dimension")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        if (!ticker.behaviour.mayInteract(player)) {
            player.displayClientMessage(Component.translatable("create.stock_keeper.locked")
                    .withStyle(ChatFormatting.RED), true);
            return false;
        }
        BlockPos pos = ticker.getBlockPos();
        // The session is stored before the menu opens, so allows already accepts requests from the
        // moment the menu exists.
        SESSIONS.put(player.getUUID(), GlobalPos.of(level.dimension(), pos));
        // Gives the client the ticker's position, block state id and update tag along with the
        // menu.
        PacketDistributor.sendToPlayer(player, new RemoteTickerPayload(pos,
                Block.getId(ticker.getBlockState()), ticker.getUpdateTag(level.registryAccess())));
        boolean showLock = ticker.behaviour.mayAdministrate(player)
                && Create.LOGISTICS.isLockable(ticker.behaviour.freqId);
        boolean locked = Create.LOGISTICS.isLocked(ticker.behaviour.freqId);
        // The extra menu data is written in this order: lock-button flag, locked flag, position.
        // The reading side must follow the same order.
        player.openMenu(ticker.new RequestMenuProvider(), buf -> {
            buf.writeBoolean(showLock);
            buf.writeBoolean(locked);
            buf.writeBlockPos(pos);
        });
        // The ticker's recent stock summary is sent only after the menu is open.
        ticker.getRecentSummary().divideAndSendTo(player, pos);
        return true;
    }

    /**
     * Passes only when the player's session names this exact position in their current dimension
     * and a request or category menu is still open. For example, a session stored in the overworld
     * fails once the player is in the nether, even at the same position.
     */
    public static boolean allows(ServerPlayer player, BlockPos pos) {
        GlobalPos s = SESSIONS.get(player.getUUID());
        return s != null && s.pos().equals(pos) && s.dimension() == player.level().dimension()
                && (player.containerMenu instanceof StockKeeperRequestMenu
                || player.containerMenu instanceof StockKeeperCategoryMenu);
    }

    public static void tick(MinecraftServer server) {
        // Skips the removal pass entirely when no session exists.
        if (SESSIONS.isEmpty()) {
            return;
        }
        // A session survives only while its player is online and still has one of the two stock
        // keeper menus open.
        SESSIONS.keySet().removeIf(id -> {
            ServerPlayer p = server.getPlayerList().getPlayer(id);
            return p == null
                    || (!(p.containerMenu instanceof StockKeeperRequestMenu)
                    && !(p.containerMenu instanceof StockKeeperCategoryMenu));
        });
    }

    /**
     * Drops every session, whatever each player's state.
     */
    public static void clear() {
        SESSIONS.clear();
    }
}
