/*
 * Checks the rules beneath calls without wiring any power: the phone directory's claim and release
 * semantics, line tracing through wires and free wire ends with its node cap and cache, and that a
 * broken phone's item keeps its dye and bell. The directory and the tracer are driven directly,
 * while phones, wires and the player come from the base class helpers.
 */
package com.dorledor.phone;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.config.ConnectionConfig;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.patryk3211.powergrid.electricity.wire.BlockWireEndpoint;
import org.patryk3211.powergrid.electricity.wire.IWireEndpoint;

class PhoneRulesTest extends PhoneTestBase {

    @Test
    void directoryFormatDuplicatesReleaseAndStaleEntries() {
        PhoneDirectory dir = PhoneDirectory.get(level().getServer());
        // a claims 82071 on its first tick, so a phone placed later with the same number must drop
        // it when it loads.
        TelephoneBlockEntity a = home(at(2), "82071");
        tick(1);
        TelephoneBlockEntity late = home(at(6), "82071");
        tick(1);
        assertEquals("", late.getNumber(), "a phone loading with a taken number drops it");
        BlockPos b = at(4);
        // Four digits, six digits, a letter, a leading space and the empty string all fail the
        // format; only the five-digit form passes in these cases.
        for (String bad : List.of("8207", "820711", "82a71", " 82071", ""))
            assertFalse(dir.claim(level(), bad, b), "format: '" + bad + "'");
        // Position b has no phone, and a live phone at at(2) holds the number.
        assertFalse(dir.claim(level(), "82071", b), "taken by a live phone");
        assertTrue(dir.claim(level(), "82071", at(2)), "its own phone claims it again");
        // Release by a position that does not hold the entry leaves the entry in place.
        dir.release(level(), "82071", b);
        assertEquals(at(2), dir.lookup(level(), "82071"), "release by another position evicts nothing");

        // Changing a's number behind the directory's back makes the 82071 entry stale. b can then
        // claim it, and b's own release removes it.
        a.setNumberRaw("82072");
        assertTrue(dir.claim(level(), "82071", b), "the holder's number changed: stale");
        dir.release(level(), "82071", b);
        assertNull(dir.lookup(level(), "82071"));
        // at(8) has no phone, so another position can take over its entry; forceRelease then
        // removes an entry without checking position.
        assertTrue(dir.claim(level(), "82073", at(8)));
        assertTrue(dir.claim(level(), "82073", b), "no phone at the entry: stale");
        dir.forceRelease(level(), "82073");
        assertNull(dir.lookup(level(), "82073"));
    }

    @Test
    void lineTracingFollowsWiresAndFreeEndsWithinTheCapAndCache() {
        // Twenty phones chained by one strand each, plus one more phone at at(30) that no wire
        // reaches.
        BlockPos[] chain = new BlockPos[20];
        for (int i = 0; i < chain.length; i++) {
            chain[i] = at(i);
            home(chain[i], "");
            if (i > 0) wire(new BlockWireEndpoint(chain[i - 1], 0), new BlockWireEndpoint(chain[i], 0));
        }
        BlockPos other = at(30);
        home(other, "");
        tick(1);
        assertTrue(PhoneLineTracer.connected(level(), chain[0], chain[19]));
        assertFalse(PhoneLineTracer.connected(level(), chain[0], other), "separate lines");

        // two wires meeting at a free point join the lines
        Vec3 end = new BlockWireEndpoint(other, 1).getExactPosition(level());
        IWireEndpoint free = lvl -> end.add(0, 0.2, 0);
        wire(new BlockWireEndpoint(chain[19], 1), free);
        wire(free, new BlockWireEndpoint(other, 1));
        // The tracer caches its answer: the earlier false is still returned until, after 20 ticks,
        // the cache has expired.
        assertFalse(PhoneLineTracer.connected(level(), chain[0], other), "cached trace");
        tick(20);
        assertTrue(PhoneLineTracer.connected(level(), chain[0], other), "cache expired");

        int cap = ConnectionConfig.PHONE_MAX_TRACE_NODES.get();
        // With the cap at 16 nodes the 20-phone chain can no longer be traced; invalidate drops
        // the cached true first. The finally block restores the cap and clears the cache again.
        ConnectionConfig.PHONE_MAX_TRACE_NODES.set(16);
        try {
            PhoneLineTracer.invalidate();
            assertFalse(PhoneLineTracer.connected(level(), chain[0], chain[19]), "beyond maxTraceNodes");
        } finally {
            ConnectionConfig.PHONE_MAX_TRACE_NODES.set(cap);
            PhoneLineTracer.invalidate();
        }
    }

    @Test
    void aBrokenPhoneKeepsItsDyeAndBell() {
        BlockPos pos = at(2);
        home(pos, "");
        // Using red dye and then a bell on the placed phone dyes it and fits a bell.
        for (Item i : List.of(Items.RED_DYE, Items.BELL)) {
            player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(i));
            use(pos);
        }
        level().getEntitiesOfClass(ItemEntity.class, new AABB(pos)).forEach(ItemEntity::discard); // drops of earlier tests
        // Breaking with drops enabled and the player as breaker spawns the phone item in the
        // block's box.
        level().destroyBlock(pos, true, player(), 512);
        ItemEntity drop = level().getEntitiesOfClass(ItemEntity.class, new AABB(pos)).get(0);
        drop.discard();
        // The tint on layer 0 is red's diffuse colour with full alpha, so the dye went onto the
        // item.
        assertEquals(0xFF000000 | DyeColor.RED.getTextureDiffuseColor(), Minecraft.getInstance().getItemColors().getColor(drop.getItem(), 0));
        player().setItemInHand(InteractionHand.MAIN_HAND, drop.getItem());
        use(pos);
        BlockState placed = level().getBlockState(pos);
        // COLOR holds the dye id plus one, so red, id 14, is stored as 15.
        assertEquals(DyeColor.RED.getId() + 1, placed.getValue(AbstractPhoneBlock.COLOR));
        assertTrue(placed.getValue(AbstractPhoneBlock.BELL));
    }
}
