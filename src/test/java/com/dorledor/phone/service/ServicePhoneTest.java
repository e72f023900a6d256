package com.dorledor.phone.service;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.client.ClientRemoteStock;
import com.dorledor.compat.create.RemoteStockKeeper;
import com.dorledor.network.PhoneActionPayload;
import com.dorledor.network.RemoteTickerPayload;
import com.dorledor.phone.PhoneTestBase;
import com.dorledor.registry.TBlocks;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockTickerInteractionHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Dialling a service phone (82082) from a home phone (82081) where the joined player stands. */
class ServicePhoneTest extends PhoneTestBase {
    private static final BlockPos SERVICE = at(4), NEXT = at(4).north();

    private void dialService() {
        source(at(0), 24);
        home(at(2), "82081");
        phone(SERVICE, TBlocks.SERVICE_PHONE.get(), "82082");
        line(at(0), at(2), SERVICE);
        tick(3);
        standAt(at(2));
        use(at(2));
        send(at(2), PhoneActionPayload.DIAL, "82082");
        assertEquals("msg.service_connected", key(lastState(at(2)).message()));
    }

    private static Villager villager(BlockPos pos) {
        Villager v = EntityType.VILLAGER.create(level());
        v.setPos(pos.getCenter());
        level().addFreshEntity(v);
        return v;
    }

    @Test
    void callOpensTheTradesOfTheVillagerBoundByJobSite() {
        place(NEXT, Blocks.LECTERN.defaultBlockState());
        Villager v = villager(SERVICE.offset(0, 0, 3));
        v.setVillagerData(v.getVillagerData().setProfession(VillagerProfession.LIBRARIAN).setLevel(1));
        v.getBrain().setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(level().dimension(), NEXT));
        try {
            dialService();
            assertInstanceOf(MerchantMenu.class, player().containerMenu);
            assertSame(player(), v.getTradingPlayer());
        } finally {
            v.setTradingPlayer(null);
            v.discard();
        }
    }

    @Test
    void seatedKeeperOpensRemoteOrderingUntilTheMenuCloses() {
        BlockPos tickerPos = at(2).offset(0, 0, -2);
        place(tickerPos, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "stock_ticker")).defaultBlockState());
        place(NEXT, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "white_seat")).defaultBlockState());
        StockTickerBlockEntity ticker = (StockTickerBlockEntity) level().getBlockEntity(tickerPos);
        Villager keeper = villager(NEXT);
        SeatBlock.sitDown(level(), NEXT, keeper);
        StockTickerInteractionHandler.setStockTickerPosition(keeper, tickerPos);
        try {
            dialService();
            assertInstanceOf(StockKeeperRequestMenu.class, player().containerMenu);
            player().lastMenuData.readBoolean();
            player().lastMenuData.readBoolean();
            assertEquals(tickerPos, player().lastMenuData.readBlockPos());
            assertTrue(PacketDistributor.LOG.stream().anyMatch(s -> s.payload() instanceof RemoteTickerPayload p && p.pos().equals(tickerPos)));
            StockTickerBlockEntity phantom = ClientRemoteStock.phantom(tickerPos);
            assertNotNull(phantom, "phantom ticker on the client");
            assertEquals(ticker.behaviour.freqId, phantom.behaviour.freqId);

            // the order and config packets are let through only for this ticker while its menu is open
            tick(1);
            assertTrue(RemoteStockKeeper.allows(player(), tickerPos));
            assertFalse(RemoteStockKeeper.allows(player(), NEXT));
            player().closeContainer();
            tick(1);
            player().openMenu(ticker.new RequestMenuProvider());
            assertFalse(RemoteStockKeeper.allows(player(), tickerPos), "the session ended with its menu");
        } finally {
            keeper.stopRiding();
            keeper.discard();
        }
    }
}
