// Stand-in for Minecraft: the vanilla items the project names (registered in BuiltInRegistries.ITEM on class load).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Defines only these five items, unlike Minecraft, whose class registers every vanilla item.
 */
public class Items {
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item BELL = block("bell", Blocks.BELL);
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item RED_DYE = dye(DyeColor.RED);

    private static Item dye(DyeColor color) { return register(color.getName() + "_dye", new DyeItem(color, new Item.Properties())); }

    private static Item block(String id, Block block) { return register(id, new BlockItem(block, new Item.Properties())); }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }
}
