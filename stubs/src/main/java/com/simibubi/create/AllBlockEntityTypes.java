// Stand-in for Create: the block entity types the project uses, filled by Create.register().
package com.simibubi.create;

import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class AllBlockEntityTypes {

    public static final Entry<StockTickerBlockEntity> STOCK_TICKER = new Entry<>();
    public static final Entry<BlazeBurnerBlockEntity> HEATER = new Entry<>();

    public static final class Entry<T extends BlockEntity> implements Supplier<BlockEntityType<T>> {
        private BlockEntityType<T> type;

        void set(BlockEntityType<T> type) {
            this.type = type;
        }

        @Override
        public BlockEntityType<T> get() {
            if (type == null)
                throw new IllegalStateException("Create.register() has not run");
            return type;
        }
    }
}
