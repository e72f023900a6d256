// Stand-in for Minecraft: the base of everything that lives in a level with a position.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot;
    public int tickCount;
    private boolean shiftKeyDown;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }

    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setPos(Vec3 pos) { position = pos; }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public AABB getBoundingBox() {
        double w = type.getWidth() / 2.0;
        return new AABB(getX() - w, getY(), getZ() - w, getX() + w, getY() + type.getHeight(), getZ() + w);
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public boolean isSpectator() { return false; }
    public boolean isAlive() { return !isRemoved(); }
    public void tick() { tickCount++; }

    /** Removal only marks the entity; levels drop entities whose isRemoved() is true. */
    public void discard() { remove(RemovalReason.DISCARDED); }

    /**
     * Unlike Minecraft, removal here only sets the reason and unseats riders: no level callback is
     * told, so nothing else reacts at removal time.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        for (Entity p : getPassengers()) p.stopRiding();
        stopRiding();
    }

    public boolean isRemoved() { return removalReason != null; }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /**
     * None of Minecraft's riding checks apply here, such as canRide or the vehicle accepting the
     * passenger, and the rider is not moved onto its seat.
     */
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || this.vehicle == vehicle) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    public Component getName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    /**
     * Plays at the block position, whereas Minecraft plays at the exact coordinates and skips
     * silent entities.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound((Player) null, blockPosition(), sound, getSoundSource(), volume, pitch);
    }

    public void sendSystemMessage(Component message) {}

    @Override
    public String toString() { return getClass().getSimpleName() + "#" + id + position; }

    /**
     * Only DISCARDED exists, whereas Minecraft also has KILLED, CHANGED_DIMENSION and the unload
     * reasons.
     */
    public enum RemovalReason { DISCARDED }
}
