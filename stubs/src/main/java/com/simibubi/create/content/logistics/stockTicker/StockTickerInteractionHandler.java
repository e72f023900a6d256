// Stand-in for Create: finds the stock ticker a seated stock keeper mob works for.
package com.simibubi.create.content.logistics.stockTicker;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public class StockTickerInteractionHandler {

    /** Stand-in: keeper entity -> its ticker (Create keeps this in the entity's persistent data). */
    private static final Map<Entity, BlockPos> KEEPERS = new WeakHashMap<>();

    public static BlockPos getStockTickerPosition(Entity entity) {
        return KEEPERS.get(entity);
    }

    public static void setStockTickerPosition(Entity entity, BlockPos tickerPos) {
        if (tickerPos == null)
            KEEPERS.remove(entity);
        else
            KEEPERS.put(entity, tickerPos.immutable());
    }
}
