/*
 * Defines the payphone block, a PAYPHONE-kind phone with its own body shape and two fixed
 * terminals. Its kind makes `CallManager` refuse it a number, make it undialable and charge tokens
 * for its calls, while colour, bell and ringing state work as on the home phone.
 */
package com.dorledor.phone;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.patryk3211.powergrid.electricity.base.IDecoratedTerminal;
import org.patryk3211.powergrid.electricity.base.TerminalBoundingBox;

/** Таксофон: своего номера нет, звонок оплачивается жетонами. */
public class PayphoneBlock extends AbstractPhoneBlock {

    /**
     * Two terminals, one positive and one negative, given to the base block directly instead of a
     * generated set.
     */
    private static final TerminalBoundingBox[] TERMINALS = {
            new TerminalBoundingBox(IDecoratedTerminal.POSITIVE, 4, 15, 2, 6, 16, 4),
            new TerminalBoundingBox(IDecoratedTerminal.NEGATIVE, 10, 15, 2, 12, 16, 4)
    };

    public PayphoneBlock(BlockBehaviour.Properties settings) {
        // The body spans x 2 to 14, y 0 to 15 and z 0 to 7 in sixteenths of a block.
        super(settings, Block.box(2.0, 0.0, 0.0, 14.0, 15.0, 7.0), TERMINALS);
        registerDefaultState(defaultBlockState()
                .setValue(COLOR, 0)
                .setValue(BELL, false)
                .setValue(RINGING, false));
    }

    @Override
    public PhoneKind kind() {
        // PAYPHONE makes `CallManager` refuse a number, report it as nonexistent when dialed, hide
        // its number from callees and charge tokens.
        return PhoneKind.PAYPHONE;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // Same three properties as the home phone, so ringing and bell logic treat both alike.
        builder.add(COLOR, BELL, RINGING);
    }
}
