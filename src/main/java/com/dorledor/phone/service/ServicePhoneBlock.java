package com.dorledor.phone.service;

import com.dorledor.compat.create.RemoteStockKeeper;
import com.dorledor.config.ConnectionConfig;
import com.dorledor.phone.AbstractPhoneBlock;
import com.dorledor.phone.PhoneKind;
import com.dorledor.phone.TelephoneBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * The service phone: a call to it opens the trade screen of the villager working next
 * to it, or, when there is none, the panel of a nearby Create stock ticker.
 *
 * What answers is decided at the moment of the call ({@link #onCall}), not stored.
 */
public class ServicePhoneBlock extends AbstractPhoneBlock implements IPhoneServiceBlock {

	public ServicePhoneBlock(BlockBehaviour.Properties settings) {
		// The body is inset one pixel on each side and twelve pixels tall; the phone connects
		// through terminals on its back.
		super(settings, Block.box(1, 0, 1, 15, 12, 15), backTerminals(3, 0));
	}

	@Override
	public PhoneKind kind() {
		return PhoneKind.SERVICE;
	}

	/*------------------------------------------------------------------------*/

	/**
	 * The nearest living adult villager within the configured trade distance whose job
	 * site lies within one block of the phone on all three axes.
	 */
	@Nullable
	public static Villager findBoundVillager(ServerLevel level, BlockPos phonePos) {
		// The box grows by r on every side of the phone's block, so r = 8 searches a 17x17x17 box;
		// candidates are then ranked by squared distance to the block centre.
		double r = ConnectionConfig.TRADE_MAX_VILLAGER_DISTANCE.get();
		return level.getEntitiesOfClass(Villager.class, new AABB(phonePos).inflate(r),
						v -> v.isAlive() && !v.isBaby())
				.stream()
				.filter(v -> jobSiteNear(v, level, phonePos))
				.min(Comparator.comparingDouble(v -> v.distanceToSqr(phonePos.getCenter())))
				.orElse(null);
	}

	/** The villager claims a job block, and that block is right next to this telephone. */
	private static boolean jobSiteNear(Villager v, ServerLevel level, BlockPos phonePos) {
		Optional<GlobalPos> site = v.getBrain().getMemoryInternal(MemoryModuleType.JOB_SITE);
		if (site == null || site.isEmpty()) return false;
		GlobalPos g = site.get();
		if (g.dimension() != level.dimension()) return false;
		BlockPos p = g.pos();
		if (p.equals(phonePos)) return false; // the telephone itself is not a job site
		int dx = Math.abs(p.getX() - phonePos.getX());
		int dy = Math.abs(p.getY() - phonePos.getY());
		int dz = Math.abs(p.getZ() - phonePos.getZ());
		// Any of the 26 surrounding blocks counts, diagonals included.
		return dx <= 1 && dy <= 1 && dz <= 1;
	}

	/**
	 * Whether the villager can take a call right now: alive, adult, awake, not already
	 * trading, employed, not recently hurt, and with something to offer.
	 */
	public static boolean canAnswer(Villager v) {
		return v.isAlive()
				&& !v.isBaby()
				&& !v.isSleeping()
				&& !v.isTrading() // somebody is already trading with them
				&& v.getVillagerData().getProfession() != VillagerProfession.NONE
				&& v.getVillagerData().getProfession() != VillagerProfession.NITWIT
				&& !v.getBrain().hasMemoryValue(MemoryModuleType.HURT_BY) // recently hurt
				&& !v.getOffers().isEmpty(); // nothing to trade
	}

	@Override
	@Nullable
	public Component onCall(ServerPlayer caller, TelephoneBlockEntity from, TelephoneBlockEntity self) {
		// The cast holds only when called on the server side.
		ServerLevel level = (ServerLevel) self.getLevel();

		Villager villager = findBoundVillager(level, self.getBlockPos());
		if (villager != null) {
			// A villager at the desk who can't answer makes the line unreachable; the
			// stock ticker is only tried when no villager is bound at all.
			if (!canAnswer(villager)) return Component.translatable("create_connection.msg.unreachable");
			// Set before the screen opens, so the villager counts as trading and a second caller
			// is refused by canAnswer.
			villager.setTradingPlayer(caller);
			villager.openTradingScreen(caller, villager.getDisplayName(), villager.getVillagerData().getLevel());
			return null;
		}

		// A failed open gives the same message as no ticker at all, so the caller cannot tell the
		// two apart.
		StockTickerBlockEntity ticker = RemoteStockKeeper.findTicker(level, self.getBlockPos());
		if (ticker != null)
			return RemoteStockKeeper.open(caller, ticker)
					? null
					: Component.translatable("create_connection.msg.unreachable");

		return Component.translatable("create_connection.msg.unreachable");
	}
}
