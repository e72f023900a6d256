// Stand-in for Minecraft: a jukebox's record slot and song player.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.JukeboxSongPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class JukeboxBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;
    private final JukeboxSongPlayer jukeboxSongPlayer;

    public JukeboxBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.JUKEBOX, pos, state);
        this.jukeboxSongPlayer = new JukeboxSongPlayer(this::onSongChanged, getBlockPos());
    }

    public JukeboxSongPlayer getSongPlayer() { return jukeboxSongPlayer; }

    public void onSongChanged() {
        if (level != null) level.updateNeighborsAt(getBlockPos(), getBlockState().getBlock());
        setChanged();
    }

    public void popOutTheItem() {
        if (level == null || level.isClientSide) return;
        jukeboxSongPlayer.stop(level, getBlockState());
        // The record comes out through popResource around the centre of the block above; Minecraft
        // spawns it just over the jukebox top with its own random offset.
        if (!item.isEmpty()) Block.popResource(level, getBlockPos().above(), item.copy());
        item = ItemStack.EMPTY;
        setHasRecord(false);
        setChanged();
    }

    private void setHasRecord(boolean has) {
        BlockState state = level == null ? null : level.getBlockState(getBlockPos());
        if (state != null && state.hasProperty(JukeboxBlock.HAS_RECORD) && state.getValue(JukeboxBlock.HAS_RECORD) != has)
            level.setBlock(getBlockPos(), state.setValue(JukeboxBlock.HAS_RECORD, has), Block.UPDATE_CLIENTS);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, JukeboxBlockEntity jukebox) {
        jukebox.jukeboxSongPlayer.tick(level, state);
    }
}
