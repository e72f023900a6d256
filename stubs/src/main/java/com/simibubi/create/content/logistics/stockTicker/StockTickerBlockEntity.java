// Stand-in for Create: the stock ticker; keeps a stock summary and opens the stock keeper request menu.
package com.simibubi.create.content.logistics.stockTicker;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.packager.InventorySummary;
import com.simibubi.create.content.logistics.packagerLink.LogisticallyLinkedBehaviour;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Joins a network through LogisticallyLinkedBehaviour and builds client stock from chunked
 * packets; the snapshot is replaced only when the last chunk arrives.
 */
public class StockTickerBlockEntity extends SmartBlockEntity {

    public LogisticallyLinkedBehaviour behaviour;
    /** Stand-in: the stock seen on this ticker's network. */
    private final InventorySummary summary = new InventorySummary();

    public StockTickerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(behaviour = new LogisticallyLinkedBehaviour(this));
    }

    /**
     * Always the same summary, which nothing here fills; Create gathers the network's current
     * stock instead.
     */
    public InventorySummary getRecentSummary() {
        return summary;
    }

    /** On the client: the stock of the last complete transmission (what the request screen lists), null before one. */
    public List<BigItemStack> lastClientsideStockSnapshot;
    private List<BigItemStack> newlyReceivedStockSnapshot = new ArrayList<>();

    public void receiveStockPacket(List<BigItemStack> stacks, boolean endOfTransmission) {
        newlyReceivedStockSnapshot.addAll(stacks);
        if (!endOfTransmission) return;
        lastClientsideStockSnapshot = newlyReceivedStockSnapshot;
        newlyReceivedStockSnapshot = new ArrayList<>();
    }

    public class RequestMenuProvider implements MenuProvider {
        @Override
        public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
            return new StockKeeperRequestMenu(id, inventory, StockTickerBlockEntity.this);
        }
    }
}
