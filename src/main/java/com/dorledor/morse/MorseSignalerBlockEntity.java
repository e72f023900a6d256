/*
 * Runs a keying session for a Morse key block on the server. setTransmitting starts or refreshes
 * the session for one player, and tick counts down a short timeout that ends it unless another
 * press arrives. While keying, it plays a tone every other tick, notifies radio receivers within
 * eight blocks through RadioRegistry, and mirrors the state into the block's ACTIVE property. The
 * entity registers with RadioRegistry in initialize and is removed in invalidate.
 */
package com.dorledor.morse;

import com.dorledor.radio.RadioRegistry;
import com.dorledor.registry.TSounds;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
   摩斯电键方块实体. 按住电键拍发摩斯声, 松开或超时后停止.
 */
public class MorseSignalerBlockEntity extends SmartBlockEntity {

    private boolean transmitting;          // 是否正在拍发
    private UUID activePlayer;             // 当前操作电键的玩家
    private int timeoutTicks;              // 超时自动停止计时器
    private int toneTick;                  // 声音拍数计数器

    public MorseSignalerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // 不需要额外行为
    }

    @Override
    public void initialize() {
        super.initialize();
        // Registration happens only on the server, so client instances never enter RadioRegistry.
        if (level != null && !level.isClientSide) {
            RadioRegistry.addSignaler(this);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Removal is not side-gated, unlike the registration in initialize.
        RadioRegistry.removeSignaler(this);
    }

    public boolean isTransmitting() {
        return transmitting;
    }

    /**
     * 设置拍发状态.
     */
    public void setTransmitting(ServerPlayer player, boolean active) {
        // Client calls are ignored; only the server changes keying state.
        if (level == null || level.isClientSide) return;

        if (active) {
            // 开始拍发
            activePlayer = player.getUUID();
            timeoutTicks = 8; // 超时 8 ticks 后若无续传则自松
            RadioRegistry.notifyMorsePulseNear(level, worldPosition, 8.0);
            
            // Block state and the first tone change only on the idle-to-active edge; later presses
            // just refresh the timeout and notify receivers.
            if (!transmitting) {
                transmitting = true;
                toneTick = 0;
                updateBlockActive(true);
                playMorseTone();
            }
        } else {
            // 松开电键
            if (transmitting && (activePlayer == null || activePlayer.equals(player.getUUID()))) {
                stopTransmitting();
            }
        }
    }

    /**
     * Clears the session and drops ACTIVE back to false; toneTick is reset at the next start
     * instead of here.
     */
    private void stopTransmitting() {
        transmitting = false;
        activePlayer = null;
        timeoutTicks = 0;
        updateBlockActive(false);
    }

    private void updateBlockActive(boolean active) {
        if (level == null) return;
        BlockState state = getBlockState();
        // Sets the state only when it differs, which avoids redundant block updates. UPDATE_ALL
        // updates neighbours and sends the change to clients.
        if (state.hasProperty(MorseSignalerBlock.ACTIVE) && state.getValue(MorseSignalerBlock.ACTIVE) != active) {
            level.setBlock(worldPosition, state.setValue(MorseSignalerBlock.ACTIVE, active), Block.UPDATE_ALL);
            // 信号变化时通知相邻方块
            level.updateNeighborsAt(worldPosition, state.getBlock());
        }
    }

    private void playMorseTone() {
        if (level == null || level.isClientSide) return;
        // 通知周围 8 格内的接收方
        RadioRegistry.notifyMorsePulseNear(level, worldPosition, 8.0);
        // 播放摩斯音
        level.playSound(null, worldPosition, TSounds.MORSE_TONE.get(), SoundSource.BLOCKS, 0.85f, 1.0f);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;

        if (transmitting) {
            timeoutTicks--;
            // Example: a single press sets timeoutTicks to 8 and sounds once; tones follow on the
            // second, fourth and sixth ticks, and on the eighth tick the counter reaches 0 and the
            // session ends.
            if (timeoutTicks <= 0) {
                // 超时无续传, 自动松开
                stopTransmitting();
                // Returning here means no tone plays on the tick on which the session ends.
                return;
            }
            // 每 2 tick 循环响一次声音
            toneTick++;
            if (toneTick % 2 == 0) {
                playMorseTone();
            }
        }
    }
}
