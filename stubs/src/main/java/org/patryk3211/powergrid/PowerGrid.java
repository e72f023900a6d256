// Stand-in for Power Grid: mod id and registration of the creative voltage source, the wire item and the wire entity.
package org.patryk3211.powergrid;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.patryk3211.powergrid.electricity.creative.CreativeSourceBlock;
import org.patryk3211.powergrid.electricity.creative.CreativeSourceBlockEntity;
import org.patryk3211.powergrid.electricity.wire.HangingWireEntity;

public class PowerGrid {

    public static final String MOD_ID = "powergrid";
    private static boolean registered;

    public static ResourceLocation asResource(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }

    /** Stand-in start hook, called before the registry events. */
    public static void register() {
        if (registered)
            return;
        registered = true;
        CreativeSourceBlock source = Registry.register(BuiltInRegistries.BLOCK, asResource("creative_voltage_source"),
                new CreativeSourceBlock(BlockBehaviour.Properties.of()));
        Registry.register(BuiltInRegistries.ITEM, asResource("creative_voltage_source"), new BlockItem(source, new Item.Properties()));
        CreativeSourceBlockEntity.TYPE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, asResource("creative_voltage_source"),
                BlockEntityType.Builder.<CreativeSourceBlockEntity>of(
                        (pos, state) -> new CreativeSourceBlockEntity(CreativeSourceBlockEntity.TYPE, pos, state), source).build(null));
        Registry.register(BuiltInRegistries.ITEM, asResource("wire"), new Item(new Item.Properties()));
        HangingWireEntity.TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE, asResource("hanging_wire"),
                EntityType.Builder.<HangingWireEntity>of(HangingWireEntity::new, MobCategory.MISC).sized(0.25f, 0.25f).build("hanging_wire"));
    }
}
