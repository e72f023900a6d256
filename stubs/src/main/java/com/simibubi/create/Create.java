// Stand-in for Create: mod id, the logistics manager and registration of the content the project names.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.logistics.packagerLink.GlobalLogisticsManager;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlock;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class Create {

    public static final String ID = "create";
    public static final GlobalLogisticsManager LOGISTICS = new GlobalLogisticsManager();

    private static boolean registered;

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(ID, path);
    }

    /** Stand-in start hook: registers create:copper_nugget, stock_ticker, blaze_burner, white_seat and the seat entity. */
    public static void register() {
        if (registered)
            return;
        registered = true;
        Registry.register(BuiltInRegistries.ITEM, asResource("copper_nugget"), new Item(new Item.Properties()));

        // These blocks get a bare BlockBehaviour.Properties.of() with no strength, sound or other
        // settings, unlike the blocks Create registers.
        StockTickerBlock ticker = block("stock_ticker", new StockTickerBlock(BlockBehaviour.Properties.of()));
        AllBlockEntityTypes.STOCK_TICKER.set(Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, asResource("stock_ticker"),
                BlockEntityType.Builder.<StockTickerBlockEntity>of(
                        (pos, state) -> new StockTickerBlockEntity(AllBlockEntityTypes.STOCK_TICKER.get(), pos, state), ticker).build(null)));

        BlazeBurnerBlock burner = block("blaze_burner", new BlazeBurnerBlock(BlockBehaviour.Properties.of()));
        AllBlockEntityTypes.HEATER.set(Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, asResource("heater"),
                BlockEntityType.Builder.<BlazeBurnerBlockEntity>of(
                        (pos, state) -> new BlazeBurnerBlockEntity(AllBlockEntityTypes.HEATER.get(), pos, state), burner).build(null)));

        // Only the white seat is registered here; Create has one seat for each dye colour.
        block("white_seat", new SeatBlock(BlockBehaviour.Properties.of(), DyeColor.WHITE));
        SeatEntity.TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, asResource("seat"),
                EntityType.Builder.<SeatEntity>of((type, level) -> new SeatEntity(type, level), MobCategory.MISC).sized(0.25f, 0.35f).build("seat"));
    }

    private static <B extends Block> B block(String name, B block) {
        Registry.register(BuiltInRegistries.BLOCK, asResource(name), block);
        Registry.register(BuiltInRegistries.ITEM, asResource(name), new BlockItem(block, new Item.Properties()));
        return block;
    }
}
