/*
 * Defines the home phone block, which reports itself as a HOME phone and adds colour, bell and
 * ringing state. Its shape and terminals go to the shared phone block base, and the three
 * properties start at 0, no bell and not ringing.
 */
package com.dorledor.phone;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Домашний телефон. */
public class HomePhoneBlock extends AbstractPhoneBlock {

    public HomePhoneBlock(BlockBehaviour.Properties settings) {
        super(settings, Block.box(2.0, 0.0, 1.0, 14.0, 7.0, 13.0), backTerminals(2, 1));
        // Defaults can be set here because `createBlockStateDefinition` has added the properties
        // by now.
        registerDefaultState(defaultBlockState()
                .setValue(COLOR, 0)
                .setValue(BELL, false)
                .setValue(RINGING, false));
    }

    @Override
    public PhoneKind kind() {
        return PhoneKind.HOME;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // These properties must be added for `setValue` in the constructor and for `CallManager`
        // to read BELL and RINGING.
        builder.add(COLOR, BELL, RINGING);
    }
}
