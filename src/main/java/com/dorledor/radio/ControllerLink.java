package com.dorledor.radio;

import com.dorledor.config.ConnectionConfig;
import com.happysg.radar.block.behavior.networks.NetworkData;
import com.happysg.radar.block.radar.behavior.IRadar;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.Nullable;

/**
 * A link from its owner to a Create Radar network filterer, made through a
 * data link block attached to the owner.
 *
 * The radar blocks are identified by registry id rather than by class.
 */
public final class ControllerLink {

	/**
	 * Blocks are matched by registry key; if no block has these keys, every link check fails and
	 * the link is cleared.
	 */
	public static final ResourceLocation DATA_LINK =
			ResourceLocation.fromNamespaceAndPath("create_radar", "data_link");
	public static final ResourceLocation NETWORK_CONTROLLER =
			ResourceLocation.fromNamespaceAndPath("create_radar", "network_filterer");

	@Nullable private BlockPos controllerPos;
	@Nullable private BlockPos dataLinkPos;

    /**
     * Stores both positions unchecked; refresh() validates them later.
     */
    public void connect(BlockPos controller, BlockPos dataLink) {
        this.controllerPos = controller;
        this.dataLinkPos = dataLink;
    }

	@Nullable
	public BlockPos controllerPos() { return controllerPos; }

	/** Forget the link. */
	public void clear() {
		controllerPos = null;
		dataLinkPos = null;
	}

	/**
	 * Re-check the link and work out how far it reaches. A link whose blocks are
	 * loaded but no longer valid is cleared.
	 *
	 * @return the range in blocks, or {@code -1} when the link does not currently hold
	 */
	public int refresh(ServerLevel sl, BlockPos owner) {
		// -1 means no link right now; 0 is a real result when a running radar is required and it
		// is off.
		if (controllerPos == null || dataLinkPos == null) return -1;
		// Unloaded blocks cannot be checked, so the link is kept and only reported as down until
		// they load again.
		if (!sl.isLoaded(controllerPos) || !sl.isLoaded(dataLinkPos)) return -1;
		// Cleared when the data link no longer faces into the owner or the controller block has
		// been replaced.
		if (!isDataLinkOn(sl, dataLinkPos, owner) || !isController(sl.getBlockState(controllerPos))) {
			clear();
			return -1;
		}
		return networkRange(sl, controllerPos);
	}

	/*------------------------------------------------------------------------*/

	public static boolean isDataLink(BlockState s) {
		return BuiltInRegistries.BLOCK.getKey(s.getBlock()).equals(DATA_LINK);
	}

	public static boolean isController(BlockState s) {
		return BuiltInRegistries.BLOCK.getKey(s.getBlock()).equals(NETWORK_CONTROLLER);
	}

	/** The block a data link is attached to: the one opposite its FACING. */
	@Nullable
	public static BlockPos attachedTo(BlockGetter level, BlockPos linkPos) {
		BlockState s = level.getBlockState(linkPos);
		if (!isDataLink(s) || !s.hasProperty(BlockStateProperties.FACING)) return null;
		// With FACING north, the attached block is one step south of the link.
		return linkPos.relative(s.getValue(BlockStateProperties.FACING).getOpposite());
	}

	private static boolean isDataLinkOn(BlockGetter level, BlockPos linkPos, BlockPos owner) {
		return owner.equals(attachedTo(level, linkPos));
	}

	/**
	 * The range of the controlled network: the linked radar's range times the
	 * configured multiplier, or 0 when a running radar is required and it is off.
	 * Falls back to the configured network range when there is no radar to ask.
	 */
	private static int networkRange(ServerLevel sl, BlockPos controller) {
		int fallback = ConnectionConfig.RADIO_NETWORK_RANGE.get();
		try {
			NetworkData.Group group = NetworkData.get(sl).getGroup(sl.dimension(), controller);
			// A missing group, radar position or unloaded radar all give the configured range.
			if (group == null || group.radarPos == null || !sl.isLoaded(group.radarPos)) return fallback;
			if (!(sl.getBlockEntity(group.radarPos) instanceof IRadar radar)) return fallback;
			if (ConnectionConfig.RADIO_REQUIRE_RADAR_RUNNING.get() && !radar.isRunning()) return 0;
			// Rounded, not truncated: range 100 with multiplier 1.5 gives 150, and 33 with 1.5
			// gives 50.
			return (int) Math.round(radar.getRange()
					* ConnectionConfig.RADIO_RANGE_MULTIPLIER.get());
		} catch (Throwable ignored) {
			// Any failure from the radar mod falls back to the configured range.
			return fallback;
		}
	}

	/*------------------------------------------------------------------------*/

	public void write(CompoundTag tag) {
		// Each key is written only when set, and read() turns a missing key back into null, so a
		// half-set link round-trips.
		if (controllerPos != null) tag.put("Controller", NbtUtils.writeBlockPos(controllerPos));
		if (dataLinkPos != null) tag.put("DataLink", NbtUtils.writeBlockPos(dataLinkPos));
	}

	public void read(CompoundTag tag) {
		controllerPos = NbtUtils.readBlockPos(tag, "Controller").orElse(null);
		dataLinkPos = NbtUtils.readBlockPos(tag, "DataLink").orElse(null);
	}
}
