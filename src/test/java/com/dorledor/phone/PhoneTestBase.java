/*
 * Test scaffolding shared by the phone tests. Helpers place blocks and record their positions,
 * string wires between powergrid terminals, make fake players, simulate use and screen actions,
 * and read back what the server sent. Before each test the packet log, tracer cache and chat are
 * cleared and the player's position is saved; afterwards calls on placed phones are hung up, the
 * blocks are set to air, wires near O are discarded and the player is returned.
 */
package com.dorledor.phone;

import com.dorledor.ModTestBase;
import com.dorledor.network.PhoneActionPayload;
import com.dorledor.network.PhoneStatePayload;
import com.dorledor.registry.TBlocks;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.patryk3211.powergrid.electricity.creative.CreativeSourceBlockEntity;
import org.patryk3211.powergrid.electricity.wire.BaseWireEntity;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;
import org.patryk3211.powergrid.electricity.wire.HangingWireEntity;
import org.patryk3211.powergrid.electricity.wire.IWireEndpoint;

/** Phones, sources and wires in the area at z = 20000 (numbers 82xxx); everything placed is removed after each test. */
public abstract class PhoneTestBase extends ModTestBase {
    protected static final BlockPos O = new BlockPos(0, 64, 20000);
    /**
     * Filled by place so clearArea can reset every position a helper set; wires are not tracked
     * here.
     */
    private final List<BlockPos> placed = new ArrayList<>();
    private Vec3 home;

    @BeforeEach
    void startClean() {
        // lastState scans this log, so clearing it keeps states from earlier tests out of the
        // results.
        PacketDistributor.LOG.clear();
        PhoneLineTracer.invalidate();
        player().messages.clear();
        home = player().position();
    }

    @AfterEach
    void clearArea() {
        Minecraft.getInstance().setScreen(null);
        ServerPlayer p = player();
        p.closeContainer();
        p.setShiftKeyDown(false);
        p.getInventory().clearContent();
        for (BlockPos pos : placed) {
            // Calls are hung up before their blocks are removed, because the shared CallManager
            // outlives the test.
            if (level().getBlockEntity(pos) instanceof TelephoneBlockEntity be) CallManager.get().hangup(be);
            level().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        }
        // Any wire within 100 blocks of O is discarded, whichever test made it.
        for (BaseWireEntity w : level().getEntitiesOfClass(BaseWireEntity.class, new AABB(O).inflate(100))) w.discard();
        placed.clear();
        PhoneLineTracer.invalidate();
        p.setPos(home);
        // One tick lets the removals take effect before the next test starts.
        tick(1);
    }

    /**
     * Positions run east from O: at(2) is (2, 64, 20000).
     */
    protected static BlockPos at(int dx) {
        return O.offset(dx, 0, 0);
    }

    protected void place(BlockPos pos, BlockState state) {
        level().setBlockAndUpdate(pos, state);
        placed.add(pos);
    }

    /** A phone; its number is claimed by the phone itself on its first tick. */
    protected TelephoneBlockEntity phone(BlockPos pos, Block block, String number) {
        place(pos, block.defaultBlockState());
        TelephoneBlockEntity be = (TelephoneBlockEntity) level().getBlockEntity(pos);
        be.setNumberRaw(number);
        return be;
    }

    protected TelephoneBlockEntity home(BlockPos pos, String number) {
        return phone(pos, TBlocks.HOME_PHONE.get(), number);
    }

    protected CreativeSourceBlockEntity source(BlockPos pos, float volts) {
        place(pos, BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("powergrid", "creative_voltage_source"))
                .defaultBlockState());
        CreativeSourceBlockEntity src = (CreativeSourceBlockEntity) level().getBlockEntity(pos);
        src.setValue(volts);
        return src;
    }

    protected static HangingWireEntity wire(IWireEndpoint a, IWireEndpoint b) {
        HangingWireEntity w = HangingWireEntity.create(level(), a, b, new ItemStack(
                BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("powergrid", "wire"))), null);
        level().addFreshEntity(w);
        return w;
    }

    /** Both strands (terminal 0 to 0, 1 to 1) between each neighbour of the chain. */
    protected static List<HangingWireEntity> line(BlockPos... chain) {
        List<HangingWireEntity> wires = new ArrayList<>();
        for (int i = 1; i < chain.length; i++)
            for (int t = 0; t < 2; t++)
                wires.add(wire(new BlockWireEndpoint(chain[i - 1], t), new BlockWireEndpoint(chain[i], t)));
        return wires;
    }

    protected static ServerPlayer fake(String name) {
        // nameUUIDFromBytes is deterministic, so the same name gives the same profile UUID on
        // every call.
        return FakePlayerFactory.get(level(), new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
    }

    protected static void standAt(BlockPos pos) {
        player().setPos(pos.getCenter());
    }

    /** The joined player's right-click on the block, as the host runs it. */
    protected static void use(BlockPos pos) {
        // Hits the block centre on the up face, using whatever is in the main hand.
        player().useItemOnBlock(InteractionHand.MAIN_HAND, new BlockHitResult(pos.getCenter(), Direction.UP, pos, false));
    }

    /** What the phone screen sends: the payload from the client to the server. */
    protected static void send(BlockPos pos, int action, String arg) {
        PacketDistributor.sendToServer(new PhoneActionPayload(pos, action, arg));
    }

    /**
     * Returns the latest state payload sent for pos, or null if none was logged; it iterates a
     * copy of the log.
     */
    protected static PhoneStatePayload lastState(BlockPos pos) {
        PhoneStatePayload last = null;
        for (PacketDistributor.Sent s : List.copyOf(PacketDistributor.LOG))
            if (s.payload() instanceof PhoneStatePayload p && p.pos().equals(pos)) last = p;
        return last;
    }

    protected static String key(Component c) {
        // A translatable message gives its key without the create_connection. prefix, so
        // create_connection.msg.busy becomes msg.busy; any other component gives its plain text.
        return c.getContents() instanceof TranslatableContents t ? t.getKey().replace("create_connection.", "") : c.getString();
    }

    protected static String lastMessage() {
        List<Component> m = player().messages;
        // Returns the empty string when no message has arrived.
        return m.isEmpty() ? "" : key(m.get(m.size() - 1));
    }
}
