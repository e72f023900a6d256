// Stand-in for Create Radar: mod id and registration of data_link, network_filterer and plane_radar.
package com.happysg.radar;

import com.happysg.radar.block.datalink.DataLinkBlock;
import com.happysg.radar.block.radar.plane.PlaneRadarBlock;
import com.happysg.radar.block.radar.plane.PlaneRadarBlockEntity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class CreateRadar {

    public static final String MODID = "create_radar";
    private static boolean registered;

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** Stand-in start hook, called before the registry events. */
    public static void register() {
        if (registered)
            return;
        registered = true;
        block("data_link", new DataLinkBlock(BlockBehaviour.Properties.of()));
        block("network_filterer", new Block(BlockBehaviour.Properties.of()));
        PlaneRadarBlock radar = block("plane_radar", new PlaneRadarBlock(BlockBehaviour.Properties.of()));
        PlaneRadarBlockEntity.TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, asResource("plane_radar"),
                BlockEntityType.Builder.<PlaneRadarBlockEntity>of(
                        (pos, state) -> new PlaneRadarBlockEntity(PlaneRadarBlockEntity.TYPE, pos, state), radar).build(null));
    }

    private static <B extends Block> B block(String name, B block) {
        Registry.register(BuiltInRegistries.BLOCK, asResource(name), block);
        Registry.register(BuiltInRegistries.ITEM, asResource(name), new BlockItem(block, new Item.Properties()));
        return block;
    }
}
