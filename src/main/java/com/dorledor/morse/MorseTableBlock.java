/*
 * Takes one paper or one punch card through use, opens the Morse table screen on the client, and
 * gives redstone while its block entity reports a tone. HAS_CARD decides which way use goes. On an
 * empty table, a held paper or card is loaded; an empty hand does nothing. On a loaded table,
 * either use opens the screen. Signal strength comes from the block entity's isToneOn, not from
 * the PLAYING property. When a different block replaces the table, the server takes the loaded
 * item from the block entity and drops it before the block entity is removed.
 */
package com.dorledor.morse;

import com.dorledor.client.ClientHooks;
import com.dorledor.registry.TBlockEntities;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
   摩斯打字机方块. 放入纸或穿孔卡片后打开界面, 播放时输出红石.
 */
public class MorseTableBlock extends Block implements IBE<MorseTableBlockEntity> {

    /**
     * HAS_CARD is set for paper as well as a card; the block entity keeps both in step.
     */
    public static final BooleanProperty HAS_CARD = BooleanProperty.create("has_card");
    /**
     * PLAYING is declared and defaulted here, but getSignal does not read it.
     */
    public static final BooleanProperty PLAYING = BooleanProperty.create("playing");

    public MorseTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Both properties start false, so a newly placed table is empty and silent.
        registerDefaultState(defaultBlockState()
                .setValue(HAS_CARD, false)
                .setValue(PLAYING, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HAS_CARD, PLAYING);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // This is worked out once because it decides both the pass check and which loading branch
        // runs.
        boolean paper = stack.is(Items.PAPER);
        // 已有内容或手持其他物品: 交给空手交互 (打开界面)
        if (state.getValue(HAS_CARD) || !paper && !(stack.getItem() instanceof PunchCardItem)
                || !(level.getBlockEntity(pos) instanceof MorseTableBlockEntity table)) {
            // This also covers paper or a card held over a loaded table. It cannot replace the
            // loaded item and falls through to useWithoutItem, which opens the screen because
            // HAS_CARD is set.
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.isClientSide) {
            // 客户端先预览, 界面立刻显示放入的内容; 服务端随后同步
            if (paper) table.setPaperClientPreview();
            else table.setCardClientPreview(stack.copyWithCount(1));
            // The screen opens after the preview is set, so it shows the new item before the
            // server's data arrives.
            ClientHooks.openMorseTable(pos);
        } else if (paper) {
            // Exactly one sheet is used. For example, a held stack of 3 paper leaves 2.
            stack.shrink(1);
            table.setPaper(true);
        } else {
            // split(1) takes exactly one card, with its message, off the held stack.
            table.setCard(stack.split(1));
        }
        // The client gets SUCCESS, so the hand swings, and the server gets CONSUME.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // 空桌没有界面可开
        if (!state.getValue(HAS_CARD)) return InteractionResult.PASS;
        // Only the client opens a screen. The server still returns a consuming result, so the
        // interaction goes no further.
        if (level.isClientSide) ClientHooks.openMorseTable(pos);
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    /**
     * There is no state property for the tone, so the block entity is asked. Without a table block
     * entity at pos the output is 0.
     */
    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        // 有声拍输出满格红石
        return level.getBlockEntity(pos) instanceof MorseTableBlockEntity table && table.isToneOn() ? 15 : 0;
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moved) {
        // Only when a different block replaces this one; HAS_CARD and PLAYING changes keep it.
        if (!state.is(newState.getBlock()) && !level.isClientSide
                && level.getBlockEntity(pos) instanceof MorseTableBlockEntity table) {
            // An empty result means nothing was loaded, so nothing is popped.
            ItemStack drop = table.takeItemForDrop();
            if (!drop.isEmpty()) Block.popResource(level, pos, drop);
        }
        // The loaded item was taken above, before this call, while the block entity still existed.
        IBE.onRemove(state, level, pos, newState);
        super.onRemove(state, level, pos, newState, moved);
    }

    @Override
    public Class<MorseTableBlockEntity> getBlockEntityClass() {
        return MorseTableBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends MorseTableBlockEntity> getBlockEntityType() {
        return TBlockEntities.MORSE_TABLE.get();
    }
}
