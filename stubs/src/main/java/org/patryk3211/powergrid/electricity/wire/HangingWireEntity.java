// Stand-in for Power Grid: a wire hung between two terminals.
package org.patryk3211.powergrid.electricity.wire;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HangingWireEntity extends BaseWireEntity {

    /** Set by PowerGrid.register(). */
    public static EntityType<HangingWireEntity> TYPE;

    public HangingWireEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** A new wire (not yet added to the level) joining the two endpoints, made of the given wire items. */
    public static HangingWireEntity create(Level level, IWireEndpoint endpoint1, IWireEndpoint endpoint2,
                                           ItemStack stack, Player player) {
        HangingWireEntity wire = new HangingWireEntity(TYPE, level);
        wire.setEndpoints(endpoint1, endpoint2);
        return wire;
    }
}
