// Stand-in for Minecraft: the vanilla blocks the project and its tests use (registered on first use).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.empty(); }
    });
    public static final Block STONE = register("stone",
            new Block(Properties.of().mapColor(MapColor.STONE).requiresCorrectToolForDrops().strength(1.5f, 6f)));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new PoweredBlock(Properties.of().mapColor(MapColor.FIRE)
            .requiresCorrectToolForDrops().strength(5f, 6f).sound(SoundType.METAL).isRedstoneConductor((s, l, p) -> false)));
    public static final Block JUKEBOX = register("jukebox", new JukeboxBlock(Properties.of().mapColor(MapColor.DIRT).strength(2f, 6f)));
    /**
     * A plain block with one fixed box and no states, unlike Minecraft's lectern with its facing,
     * powered and has_book properties.
     */
    public static final Block LECTERN = register("lectern", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.5f).sound(SoundType.WOOD)) {
        private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 14, 16);

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
    });
    /**
     * A plain block with one fixed box and no states; Minecraft's bell has facing, attachment and
     * powered states with shapes that follow them.
     */
    public static final Block BELL = register("bell", new Block(Properties.of().mapColor(MapColor.GOLD).strength(5f).sound(SoundType.ANVIL).noOcclusion()) {
        private static final VoxelShape SHAPE = Block.box(4, 4, 4, 12, 16, 12);

        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return SHAPE; }
    });
    public static final Block SCULK_SENSOR = register("sculk_sensor", new SculkSensorBlock(Properties.of().mapColor(MapColor.COLOR_CYAN)
            .strength(1.5f).sound(SoundType.SCULK_SENSOR).lightLevel(s -> 1)));

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }
}
