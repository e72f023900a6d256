// Stand-in for Create Radar: scans entities within range and field of view into tracks, every few ticks.
package com.happysg.radar.block.radar.behavior;

import com.happysg.radar.block.radar.track.RadarTrack;
import com.happysg.radar.block.radar.track.TrackCategory;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.Collection;
import java.util.HashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class RadarScanningBlockBehavior extends BlockEntityBehaviour {

    public static final BehaviourType<RadarScanningBlockBehavior> TYPE = new BehaviourType<>("radar_scanning");
    private static final int SCAN_TICKS = 10;

    private final HashMap<String, RadarTrack> radarTracks = new HashMap<>();
    private double range = 100;
    private boolean running = true;
    private int scanTimer;

    public RadarScanningBlockBehavior(SmartBlockEntity be) {
        super(be);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    @Override
    public void tick() {
        super.tick();
        Level level = getWorld();
        if (level == null || level.isClientSide || !running)
            return;
        if (scanTimer-- <= 0) {
            scanTimer = SCAN_TICKS;
            updateRadarTracks();
        }
    }

    private void updateRadarTracks() {
        radarTracks.clear();
        Level level = getWorld();
        long time = level.getGameTime();
        for (Entity e : level.getEntitiesOfClass(Entity.class, new AABB(getPos()).inflate(range))) {
            if (!e.isAlive() || !isInFovAndRange(e.position()))
                continue;
            String id = e.getUUID().toString();
            radarTracks.put(id, new RadarTrack(id, e.position(), Vec3.ZERO, time, TrackCategory.get(e),
                    BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString(), e.getType().getHeight()));
        }
    }

    /** The plane radar sees all around, so only the horizontal range counts. */
    private boolean isInFovAndRange(Vec3 to) {
        return to.subtract(getPos().getCenter()).horizontalDistance() <= range;
    }

    public Collection<RadarTrack> getRadarTracks() {
        return radarTracks.values();
    }

    public double getRange() {
        return range;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
        if (!running)
            radarTracks.clear();
    }
}
