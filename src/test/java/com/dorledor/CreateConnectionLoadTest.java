/*
 * Checks in one test that boot registered the mod's content, network payloads and configs, that
 * each server tick drives the radio systems, and that stopping the server clears the radio
 * registry. assertRegistered compares each deferred register's entry count with a fixed number. It
 * also checks that every entry is in the mod's namespace and sits under the same id in the
 * matching built-in registry. The radio check places two radios six blocks apart on tune 81,
 * powers the transmitter from its west side and expects full strength at the receiver. The server
 * is restarted in a finally block, so test classes that run later in the JVM still find a running
 * server.
 */
package com.dorledor;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.config.ConnectionClientConfig;
import com.dorledor.config.ConnectionConfig;
import com.dorledor.radio.RadioBlock;
import com.dorledor.radio.RadioBlockEntity;
import com.dorledor.radio.RadioRegistry;
import com.dorledor.registry.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.standin.StandInHost;

import org.junit.jupiter.api.Test;

class CreateConnectionLoadTest extends ModTestBase {

    /**
     * A count mismatch fails with the register's name as its message. The lambda then fails if an
     * entry's object is absent from the built-in registry or is registered there under another
     * key.
     */
    private static <T> void assertRegistered(DeferredRegister<T> reg, Registry<T> registry, int count) {
        assertEquals(count, reg.getEntries().size(), reg.getRegistryName().toString());
        reg.getEntries().forEach(e -> {
            assertEquals(CreateConnection.MOD_ID, e.getId().getNamespace());
            assertEquals(e.getId(), registry.getKey(e.get()), "not in " + registry);
        });
    }

    /**
     * Keeps only the paths of ids in the mod's namespace, so payloads registered by other mods
     * cannot change the set comparisons below.
     */
    private static Set<String> ids(Map<net.minecraft.resources.ResourceLocation, ?> payloads) {
        return payloads.keySet().stream().filter(id -> id.getNamespace().equals(CreateConnection.MOD_ID))
                .map(id -> id.getPath()).collect(Collectors.toSet());
    }

    @Test
    void bootRegistersContentConfigsAndRunsSystemsEachTickUntilStop() {
        assertRegistered(TBlocks.BLOCKS, BuiltInRegistries.BLOCK, 9);
        assertRegistered(TItems.ITEMS, BuiltInRegistries.ITEM, 17);
        assertRegistered(TBlockEntities.BLOCK_ENTITIES, BuiltInRegistries.BLOCK_ENTITY_TYPE, 7);
        assertRegistered(TSounds.SOUNDS, BuiltInRegistries.SOUND_EVENT, 4);
        assertRegistered(TDataComponents.COMPONENTS, BuiltInRegistries.DATA_COMPONENT_TYPE, 6);
        assertRegistered(TCreativeTab.TABS, BuiltInRegistries.CREATIVE_MODE_TAB, 1);
        // The creative tab must list one stack per registered item, in registration order and with
        // nothing else. Items are compared, not stacks, so stack counts and components do not
        // matter.
        List<Object> tab = TCreativeTab.MAIN.get().getDisplayItems().stream().map(ItemStack::getItem).collect(Collectors.toList());
        assertEquals(TItems.ITEMS.getEntries().stream().map(e -> (Object) e.get()).toList(), tab);

        assertEquals(Set.of("phone_action", "radio_config", "morse_signaler", "morse_table"), ids(NetworkRegistry.SERVERBOUND));
        assertEquals(Set.of("phone_state", "relay_sound", "remote_ticker", "music_relay"), ids(NetworkRegistry.CLIENTBOUND));

        // Collectors.toMap throws on a duplicate key, so two configs of the same type fail here
        // before the comparison runs.
        Map<ModConfig.Type, Object> configs = StandInHost.container().getConfigs().stream()
                .collect(Collectors.toMap(ModConfig::getType, ModConfig::getSpec));
        assertEquals(Map.of(ModConfig.Type.SERVER, ConnectionConfig.SPEC, ModConfig.Type.CLIENT, ConnectionClientConfig.SPEC), configs);
        assertTrue(ConnectionConfig.SPEC.isLoaded() && ConnectionClientConfig.SPEC.isLoaded());
        // game-bus listener: the dev command tree (development launch)
        assertTrue(StandInHost.server().getCommands().getDispatcher().getRoot().getChildren().stream()
                .anyMatch(n -> n.getName().equals("connectiondev")));

        // every server tick runs the systems: a transmitter's redstone reaches a receiver on its tune
        BlockPos tx = new BlockPos(0, 1, 10000), rx = tx.offset(6, 0, 0);
        level().setBlockAndUpdate(tx, TBlocks.RADIO.get().defaultBlockState());
        level().setBlockAndUpdate(rx, TBlocks.RADIO.get().defaultBlockState());
        ((RadioBlockEntity) level().getBlockEntity(tx)).configure(81, true);
        RadioBlockEntity receiver = (RadioBlockEntity) level().getBlockEntity(rx);
        receiver.configure(81, false);
        tick(2);
        // A redstone block gives strength 15 on the transmitter's west side, and the receiver must
        // report that same 15 after three ticks.
        level().setBlockAndUpdate(tx.west(), Blocks.REDSTONE_BLOCK.defaultBlockState());
        tick(3);
        assertEquals(15, receiver.getOutputSignal());
        // The receiver's block state must also carry ACTIVE, not only its block entity's value.
        assertTrue(level().getBlockState(rx).getValue(RadioBlock.ACTIVE));
        assertTrue(RadioRegistry.radios().contains(receiver));

        // Stopping the server must drop registered radios. The restart in finally runs even when
        // this assertion fails.
        StandInHost.stopServer();
        try {
            assertFalse(RadioRegistry.radios().contains(receiver), "radio registry must be cleared on stop");
        } finally {
            StandInHost.startServer();
        }
    }
}
