// Stand-in for Minecraft: the client's world, kept in step with a server level through mirror(...).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    /** The host's default view distance, in chunks around the local player's chunk. */
    public static final int VIEW_DISTANCE = 10;
    /** The server level this client world shows (entities are looked up there; no entity sync). */
    private final ServerLevel source;
    /** The chunk (x, 0, z) the view is centred on; null before the player is placed. */
    private BlockPos viewCentre;

    /** A client view of the server level; blocks changed from now on are mirrored into it. */
    public ClientLevel(ServerLevel source) {
        super(source.dimension(), true);
        this.source = source;
    }

    /** Called by ServerLevel after every block change and block entity update; only what lies in view is sent. */
    public static void mirror(ServerLevel level, BlockPos pos) {
        ClientLevel client = Minecraft.getInstance().level;
        if (client != null && client.dimension().equals(level.dimension()) && client.inView(pos)) client.copyFrom(level, pos);
    }

    private boolean inView(BlockPos pos) {
        return viewCentre != null && Math.abs((pos.getX() >> 4) - viewCentre.getX()) <= VIEW_DISTANCE
                && Math.abs((pos.getZ() >> 4) - viewCentre.getZ()) <= VIEW_DISTANCE;
    }

    /**
     * As the host sends and forgets chunks: when the player enters another chunk, what left the view is
     * dropped and what came into it is copied from the server level.
     */
    public void followView(Player player) {
        BlockPos centre = new BlockPos(player.blockPosition().getX() >> 4, 0, player.blockPosition().getZ() >> 4);
        if (centre.equals(viewCentre)) return;
        viewCentre = centre;
        for (BlockPos pos : new ArrayList<>(blocks.keySet())) {
            if (inView(pos)) continue;
            removeBlockEntity(pos);
            blocks.remove(pos);
        }
        for (BlockPos pos : new ArrayList<>(source.blockPositions())) if (inView(pos)) copyFrom(source, pos);
    }

    /** Copies the state and the block entity (through its update tag) at pos. */
    public void copyFrom(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (getBlockState(pos) != state) setBlock(pos, state, Block.UPDATE_KNOWN_SHAPE);
        BlockEntity server = level.getBlockEntity(pos);
        BlockEntity client = getBlockEntity(pos);
        if (server == null) {
            if (client != null) removeBlockEntity(pos);
            return;
        }
        if (client == null || client.getType() != server.getType()) {
            if (!(state.getBlock() instanceof EntityBlock eb) || (client = eb.newBlockEntity(pos, state)) == null) return;
            setBlockEntity(client);
        }
        client.handleUpdateTag(server.getUpdateTag(registryAccess()), registryAccess());
    }

    public void addEntity(Entity entity) { addFreshEntity(entity); }

    @Override
    public Entity getEntity(int id) {
        Entity e = super.getEntity(id);
        return e != null ? e : source.getEntity(id);
    }

    @Override
    public long getGameTime() { return source.getGameTime(); }
}
