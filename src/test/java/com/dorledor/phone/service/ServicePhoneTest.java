/*
 * Drives whole calls in a running game and checks what answering a service phone opens for the
 * caller. dialService lays a powered line from a source through the home phone, any extra phones
 * and the service phone. It then puts the player at the home phone, uses it, dials and requires
 * the connected message. One test binds a librarian to a lectern beside the service phone and
 * expects its trades. The other seats a villager at a Create stock ticker 180 blocks from home and
 * expects remote ordering that lasts as long as the menu.
 */
package com.dorledor.phone.service;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.client.ClientRemoteStock;
import com.dorledor.network.PhoneActionPayload;
import com.dorledor.phone.PhoneTestBase;
import com.dorledor.registry.TBlocks;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.logistics.stockTicker.StockKeeperRequestMenu;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.stockTicker.StockTickerInteractionHandler;
import com.simibubi.create.foundation.networking.BlockEntityConfigurationPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Dialling a service phone (82082) from a home phone (82081) where the joined player stands. */
class ServicePhoneTest extends PhoneTestBase {
    private static final BlockPos SERVICE = at(4), NEXT = at(4).north();

    /** A call from a home phone at home, where the player stands, over a line through any phones between. */
    private void dialService(BlockPos home, BlockPos service, BlockPos... between) {
        // The source sits two blocks west of the home phone and heads the line, so the chain runs
        // source, home, the between phones in the order given, then the service phone.
        BlockPos source = home.offset(-2, 0, 0);
        source(source, 24);
        home(home, "82081");
        phone(service, TBlocks.SERVICE_PHONE.get(), "82082");
        List<BlockPos> chain = new ArrayList<>(List.of(source, home));
        // Phones between are plain home phones with no number of their own.
        for (BlockPos pos : between) place(pos, TBlocks.HOME_PHONE.get().defaultBlockState());
        chain.addAll(List.of(between));
        chain.add(service);
        line(chain.toArray(BlockPos[]::new));
        standAt(home);
        tick(3);
        use(home);
        send(home, PhoneActionPayload.DIAL, "82082");
        // A call that does not connect fails the calling test here, before any of its own checks.
        assertEquals("msg.service_connected", key(lastState(home).message()));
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
        // The villager stands three blocks south of the service phone, not beside it, so only the
        // job-site memory below ties it to the lectern at NEXT.
        Villager v = villager(SERVICE.offset(0, 0, 3));
        v.setVillagerData(v.getVillagerData().setProfession(VillagerProfession.LIBRARIAN).setLevel(1));
        v.getBrain().setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(level().dimension(), NEXT));
        try {
            dialService(at(2), SERVICE);
            assertInstanceOf(MerchantMenu.class, player().containerMenu);
            assertSame(player(), v.getTradingPlayer());
        } finally {
            // Runs even when an assertion fails: the trading partner is cleared before the
            // villager is removed.
            v.setTradingPlayer(null);
            v.discard();
        }
    }

    @Test
    void aSeatedKeeperBeyondViewOpensRemoteOrderingOnThePhantomUntilTheMenuCloses() {
        // Home and service phones lie 180 blocks apart with phones at -30 and 30 between; the
        // ticker is two blocks past the service phone and the seat just north of it.
        BlockPos home = at(-90), service = at(90), seat = service.north(), tickerPos = at(92);
        place(tickerPos, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "stock_ticker")).defaultBlockState());
        place(seat, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("create", "white_seat")).defaultBlockState());
        StockTickerBlockEntity ticker = (StockTickerBlockEntity) level().getBlockEntity(tickerPos);
        Villager keeper = villager(seat);
        SeatBlock.sitDown(level(), seat, keeper);
        StockTickerInteractionHandler.setStockTickerPosition(keeper, tickerPos);
        List<StockTickerBlockEntity> applied = new ArrayList<>();
        // An anonymous configuration packet whose applySettings only records the block entity it
        // gets, so applied shows whether handle accepted this player for the ticker.
        BlockEntityConfigurationPacket<StockTickerBlockEntity> config = new BlockEntityConfigurationPacket<>(tickerPos) {
            @Override
            protected void applySettings(ServerPlayer player, StockTickerBlockEntity be) {
                applied.add(be);
            }
        };
        LocalPlayer client = Minecraft.getInstance().player;
        try {
            dialService(home, service, at(-30), at(30));
            tick(2);
            assertInstanceOf(StockKeeperRequestMenu.class, player().containerMenu, "the menu stays open while the session lasts");
            // While the session lasts the packet reaches the ticker, although the player stands at
            // the home phone, 182 blocks away along x.
            config.handle(player());
            assertEquals(List.of(ticker), applied);
            assertNull(Minecraft.getInstance().level.getBlockEntity(tickerPos), "the ticker lies beyond the client's view");
            // The client has no real ticker, so its menu holds a phantom kept by
            // ClientRemoteStock; it must share the server ticker's frequency id and have received
            // a stock snapshot.
            StockTickerBlockEntity phantom = ClientRemoteStock.phantom(tickerPos);
            assertEquals(ticker.behaviour.freqId, phantom.behaviour.freqId);
            assertSame(phantom, assertInstanceOf(StockKeeperRequestMenu.class, client.containerMenu).contentHolder);
            assertNotNull(phantom.lastClientsideStockSnapshot, "the stock reached the phantom");

            player().closeContainer();
            tick(1);
            assertSame(client.inventoryMenu, client.containerMenu);
            // After the menu closes a second packet is refused, so applied still holds one entry.
            config.handle(player());
            assertEquals(1, applied.size(), "the session ended with its menu");
            // Opening the request menu directly from this distance leaves the player on the
            // inventory menu a tick later.
            player().openMenu(ticker.new RequestMenuProvider());
            tick(1);
            assertSame(player().inventoryMenu, player().containerMenu);
        } finally {
            keeper.stopRiding();
            keeper.discard();
        }
    }
}
