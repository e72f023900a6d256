// Stand-in for Power Grid: the creative voltage source block.
package org.patryk3211.powergrid.electricity.creative;

import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class CreativeSourceBlock extends Block implements IBE<CreativeSourceBlockEntity> {

    public CreativeSourceBlock(Properties properties) {
        super(properties);
    }

    @Override
    public Class<CreativeSourceBlockEntity> getBlockEntityClass() {
        return CreativeSourceBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CreativeSourceBlockEntity> getBlockEntityType() {
        return CreativeSourceBlockEntity.TYPE;
    }
}
