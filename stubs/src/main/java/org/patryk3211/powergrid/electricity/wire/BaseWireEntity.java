// Stand-in for Power Grid: a wire entity between two endpoints; it breaks when a block end loses its block.
package org.patryk3211.powergrid.electricity.wire;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.patryk3211.powergrid.electricity.base.ElectricBlockEntity;

public abstract class BaseWireEntity extends Entity {

    protected IWireEndpoint endpoint1;
    protected IWireEndpoint endpoint2;

    protected BaseWireEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public IWireEndpoint getEndpoint1() {
        return endpoint1;
    }

    public IWireEndpoint getEndpoint2() {
        return endpoint2;
    }

    protected void setEndpoints(IWireEndpoint a, IWireEndpoint b) {
        this.endpoint1 = a;
        this.endpoint2 = b;
        Vec3 pa = a.getExactPosition(level()), pb = b.getExactPosition(level());
        setPos(pa.add(pb).scale(0.5));
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || isRemoved())
            return;
        for (IWireEndpoint e : new IWireEndpoint[]{endpoint1, endpoint2})
            if (e instanceof BlockWireEndpoint b && level().isLoaded(b.getPos())
                    && !(level().getBlockEntity(b.getPos()) instanceof ElectricBlockEntity)) {
                discard();
                return;
            }
    }
}
