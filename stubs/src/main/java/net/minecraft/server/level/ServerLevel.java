// Stand-in for Minecraft: the server's copy of a dimension: ticking, players, saved data, client mirroring.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SculkSensorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    /** Every position that holds a block (what a client copies when it comes into view). */
    public Set<BlockPos> blockPositions() { return blocks.keySet(); }

    /** One game tick: time, scheduled block ticks, block entities (EntityBlock.getTicker), then entities. */
    public void tick(BooleanSupplier hasTimeLeft) {
        gameTime++;
        runScheduledTicks();
        tickBlockEntities();
        tickEntities();
    }

    // ---- players ----

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : getAllEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    public void addNewPlayer(ServerPlayer player) { addFreshEntity(player); }

    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        if (!addFreshEntity(entity)) return false;
        for (Entity passenger : entity.getPassengers()) addFreshEntity(passenger);
        return true;
    }

    /** Particles are not drawn; returns how many players would have been sent them. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        return players().size();
    }

    // ---- client mirror (CONTRACT: ClientLevel.mirror after block changes and block-entity updates) ----

    @Override
    public void onBlockStateChange(BlockPos pos, BlockState oldState, BlockState newState) { ClientLevel.mirror(this, pos); }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) { ClientLevel.mirror(this, pos); }

    @Override
    public void blockEntityChanged(BlockPos pos) { ClientLevel.mirror(this, pos); }

    // ---- game events reach sculk sensors ----

    @Override
    protected void gameEventHeard(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        SculkSensorBlock.vibrate(this, event, pos, context);
    }
}
