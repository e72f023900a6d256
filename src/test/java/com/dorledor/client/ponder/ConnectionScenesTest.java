/*
 * Builds the Ponder scenes of every component and checks their ids, their order and their basic
 * properties. Several components share scenes, so the distinct ids are collected into a set and
 * counted at the end.
 */
package com.dorledor.client.ponder;

import static org.junit.jupiter.api.Assertions.*;

import com.dorledor.CreateConnection;
import com.dorledor.ModTestBase;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.world.entity.npc.Villager;

import org.junit.jupiter.api.Test;

class ConnectionScenesTest extends ModTestBase {

    @Test
    void eachOfTheEightScenesBuildsForItsComponents() {
        // Seven components list eleven scene ids. phone_bell, radio_station and radio_audio each
        // appear twice, which leaves 8 distinct ids.
        Map<String, List<String>> expected = Map.of(
                "home_phone", List.of("phone_line", "phone_bell"),
                "payphone", List.of("payphone", "phone_bell"),
                "service_phone", List.of("service_phone"),
                "radio_station", List.of("radio_station", "walkie_headset"),
                "radio", List.of("radio", "radio_station"),
                "radio_speaker", List.of("radio_audio"),
                "microphone_stand", List.of("radio_audio"));
        TreeSet<String> all = new TreeSet<>();
        expected.forEach((component, ids) -> {
            // Scenes are built from the component id under the mod's namespace.
            List<PonderScene> scenes = PonderIndex.buildScenes(CreateConnection.id(component));
            // The list comparison also fixes the order in which the scenes are built.
            assertEquals(ids, scenes.stream().map(s -> s.id).toList(), component);
            for (PonderScene s : scenes) {
                // Each scene must be finished building, have a base plate, run for at least one
                // tick and have a title containing "|". The scene id is used as the failure
                // message.
                assertTrue(s.finished && s.basePlateSize > 0 && s.totalTicks > 0 && s.title.contains("|"), s.id);
                assertEquals(CreateConnection.MOD_ID, s.schematic.getNamespace());
                if (s.id.equals("service_phone"))
                    assertTrue(s.entities.values().stream().anyMatch(e -> e instanceof Villager), "the keeper villager");
            }
            all.addAll(ids);
        });
        // The count of 8 catches a scene that is listed but merged into another id, or one that is
        // dropped.
        assertEquals(8, all.size());
    }
}
