/*
 * Supplies tint colours for the home phone and payphone as blocks and items, plus the
 * walkie-talkie item. Block tints read the COLOR property from the block state, and phone item
 * tints read it from the stack's stored block-state component. Both pass it through color(), where
 * 0 means undyed. The walkie-talkie's colour is read from the item itself.
 */
package com.dorledor.client;

import com.dorledor.phone.AbstractPhoneBlock;
import com.dorledor.radio.WalkieTalkieItem;
import com.dorledor.registry.TBlocks;
import com.dorledor.registry.TItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Block and item tint providers for the dyeable phones and the walkie-talkie,
 * which stores its tint in the item.
 */
public final class PhoneColors {
    private static final int BAKELITE = 0xFF453F3C, BRASS = 0xFFFFC552;

    private PhoneColors() {}

    static int color(Block block, int colorId, int tintIndex) {
        // COLOR 0 means undyed; a value n above 0 is DyeColor id n - 1 made opaque, so a dyed
        // colour is never 0 and 0 can stand for undyed.
        int dyed = colorId > 0 ? (0xFF000000 | DyeColor.byId(colorId - 1).getTextureDiffuseColor()) : 0;
        // On the payphone only tint index 1 takes the dye, with brass as the default, and every
        // other index is bakelite.
        if (block == TBlocks.PAYPHONE.get()) return tintIndex == 1 ? (dyed != 0 ? dyed : BRASS) : BAKELITE;
        // On other phones tint index 0 takes the dye, with bakelite as the default, and other
        // indices stay white, that is, untinted.
        return tintIndex == 0 ? (dyed != 0 ? dyed : BAKELITE) : 0xFFFFFFFF;
    }

    static void blocks(RegisterColorHandlersEvent.Block event) {
        event.register((state, level, pos, tintIndex) -> color(state.getBlock(), colorOf(state), tintIndex),
                TBlocks.HOME_PHONE.get(), TBlocks.PAYPHONE.get());
    }

    static void items(RegisterColorHandlersEvent.Item event) {
        event.register((stack, tintIndex) -> color(Block.byItem(stack.getItem()), colorOf(stack), tintIndex),
                TBlocks.HOME_PHONE.get(), TBlocks.PAYPHONE.get());
        event.register((stack, tintIndex) ->
                        tintIndex == 0 ? WalkieTalkieItem.getTintColor(stack) : 0xFFFFFFFF,
                TItems.WALKIE_TALKIE.get());
    }

    private static int colorOf(BlockState s) {
        return s.hasProperty(AbstractPhoneBlock.COLOR) ? s.getValue(AbstractPhoneBlock.COLOR) : 0;
    }

    private static int colorOf(ItemStack stack) {
        // An item with no stored block state gets the empty properties, so it comes out undyed.
        BlockItemStateProperties props = stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY);
        Integer id = props.get(AbstractPhoneBlock.COLOR);
        return id == null ? 0 : id;
    }
}
