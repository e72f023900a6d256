// Stand-in for Minecraft: a block type with its states, item, name and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlockItemStateProperties;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;
    public static final int UPDATE_SUPPRESS_DROPS = 32;
    public static final int UPDATE_MOVE_BY_PISTON = 64;
    public static final int UPDATE_ALL = 3;

    /** Every block state ever built, by network id (Block.getId / stateById). */
    private static final List<BlockState> STATE_IDS = new ArrayList<>();
    private static final Map<BlockState, Integer> IDS_OF_STATES = new IdentityHashMap<>();

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create(Block::defaultBlockState, BlockState::new);
        synchronized (STATE_IDS) {
            for (BlockState s : stateDefinition.getPossibleStates()) {
                IDS_OF_STATES.put(s, STATE_IDS.size());
                STATE_IDS.add(s);
            }
        }
        registerDefaultState(stateDefinition.any());
    }

    public static <B extends Block> MapCodec<B> simpleCodec(Function<BlockBehaviour.Properties, B> factory) {
        // Unlike Minecraft's simpleCodec, which reads and writes the block properties, this unit
        // codec encodes nothing and builds a fresh block from default Properties on each decode.
        return MapCodec.unit(() -> factory.apply(BlockBehaviour.Properties.of()));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(Block::new);
    }

    // ---- states ----

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }
    public final BlockState defaultBlockState() { return defaultBlockState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    public static int getId(BlockState state) {
        if (state == null) return 0;
        synchronized (STATE_IDS) {
            Integer id = IDS_OF_STATES.get(state);
            return id == null ? 0 : id;
        }
    }

    public static BlockState stateById(int id) {
        synchronized (STATE_IDS) {
            return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : Blocks.AIR.defaultBlockState();
        }
    }

    // ---- shapes ----

    /** A box in pixels (1/16 block). */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /**
     * Only a shape whose toAabbs gives exactly one box reaching the unit cube's bounds counts as
     * full here; Minecraft compares the whole shape against the full block instead.
     */
    public static boolean isShapeFullBlock(VoxelShape shape) {
        if (shape == Shapes.block()) return true;
        if (shape.isEmpty()) return false;
        List<AABB> boxes = shape.toAabbs();
        if (boxes.size() != 1) return false;
        AABB b = boxes.get(0);
        return b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1;
    }

    // ---- item and name ----

    @Override
    public Item asItem() { return Item.byBlock(this); }

    public static Block byItem(Item item) {
        return item instanceof BlockItem bi ? bi.getBlock() : Blocks.AIR;
    }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    public SoundType getSoundType(BlockState state, LevelReader level, BlockPos pos, Entity entity) {
        return getSoundType(state);
    }

    // ---- placing and breaking ----

    public BlockState getStateForPlacement(BlockPlaceContext context) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    /**
     * The block's loot table, data/<ns>/loot_table/blocks/<path>.json on the class path: per roll one item entry
     * with its copy_state functions; survives_explosion holds, as nothing explodes here. Without a table a
     * block drops its own item (none for air, itemless blocks or noLootTable).
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity) {
        // Only the state and the level's random are consulted, so the tool, the breaker, the
        // position and block entity data never change the drops as they can in Minecraft.
        Block b = state.getBlock();
        if (b.dropsNothing()) return List.of();
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(b);
        JsonObject table = RecipeManager.readJson("data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json");
        if (table == null) {
            ItemStack stack = new ItemStack(b.asItem());
            return stack.isEmpty() ? List.of() : List.of(stack);
        }
        List<ItemStack> drops = new ArrayList<>();
        for (JsonElement p : table.getAsJsonArray("pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (pool.has("conditions"))
                for (JsonElement c : pool.getAsJsonArray("conditions")) expect(c, "condition", "minecraft:survives_explosion");
            JsonArray entries = pool.getAsJsonArray("entries");
            // Rolls must be a plain integer here, while Minecraft also accepts number providers
            // such as uniform ranges.
            for (int roll = pool.get("rolls").getAsInt(); roll > 0; roll--) {
                // An entry is picked uniformly at random; weights, entry conditions and other pool
                // fields that Minecraft reads are ignored.
                JsonObject entry = entries.get(level.random.nextInt(entries.size())).getAsJsonObject();
                expect(entry, "type", "minecraft:item");
                ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString())));
                if (entry.has("functions"))
                    for (JsonElement f : entry.getAsJsonArray("functions")) copyState(f.getAsJsonObject(), state, stack);
                if (!stack.isEmpty()) drops.add(stack);
            }
        }
        return drops;
    }

    /** copy_state: the listed properties of the named block, as strings, into the item's block_state. */
    private static void copyState(JsonObject function, BlockState state, ItemStack stack) {
        expect(function, "function", "minecraft:copy_state");
        if (!state.is(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(function.get("block").getAsString())))) return;
        Map<String, String> props = new LinkedHashMap<>(stack.getOrDefault(DataComponents.BLOCK_STATE, BlockItemStateProperties.EMPTY).properties());
        for (JsonElement name : function.getAsJsonArray("properties")) {
            Property<?> property = state.getBlock().getStateDefinition().getProperty(name.getAsString());
            if (property != null) props.put(property.getName(), String.valueOf(state.getValue(property)));
        }
        stack.set(DataComponents.BLOCK_STATE, new BlockItemStateProperties(props));
    }

    private static void expect(JsonElement json, String key, String value) {
        if (!value.equals(json.getAsJsonObject().get(key).getAsString()))
            throw new IllegalStateException("The stand-in's loot tables do not read " + json);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        // Minecraft's dropResources also calls spawnAfterBreak on the state, which does not happen
        // here.
        if (level instanceof ServerLevel sl) getDrops(state, sl, pos, blockEntity).forEach(s -> popResource(level, pos, s));
    }

    /** Drops a stack as an item entity around the block's centre. */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide || stack.isEmpty()) return;
        double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - 0.125;
        double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
        // Unlike Minecraft, no default pickup delay is set on the entity and the doTileDrops game
        // rule is not checked.
        ItemEntity entity = new ItemEntity(level, x, y, z, stack);
        level.addFreshEntity(entity);
    }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
