/*
 * Registers Create Ponder tutorial scenes for this mod's phone and radio blocks, keyed by item
 * registry ids. registerScenes attaches storyboard paths to each block item and points each one at
 * a scene-building method in ConnectionScenes. Some storyboards are shared: the bell scene appears
 * under both the home phone and the payphone, and the station scene under both the radio station
 * and the radio.
 */
package com.dorledor.client.ponder;

import com.dorledor.registry.TBlocks;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;

public class ConnectionPonderPlugin implements PonderPlugin {

    @Override
    public String getModId() {
        // Mod id under which Ponder files this plugin's scenes and storyboard resources.
        return "create_connection";
    }

    /**
     * The helper is keyed by ResourceLocation, so each block is turned into its item and then into
     * that item's registry key.
     */
    private static ResourceLocation id(ItemLike item) {
        return BuiltInRegistries.ITEM.getKey(item.asItem());
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        helper.forComponents(id(TBlocks.HOME_PHONE.get()))
                .addStoryBoard("phone/line", ConnectionScenes::phoneLine)
                .addStoryBoard("phone/bell", ConnectionScenes::phoneBell);
        helper.forComponents(id(TBlocks.PAYPHONE.get()))
                .addStoryBoard("phone/payphone", ConnectionScenes::payphone)
                .addStoryBoard("phone/bell", ConnectionScenes::phoneBell);
        helper.forComponents(id(TBlocks.SERVICE_PHONE.get()))
                .addStoryBoard("phone/service", ConnectionScenes::servicePhone);
        helper.forComponents(id(TBlocks.RADIO_STATION.get()))
                .addStoryBoard("radio/station", ConnectionScenes::radioStation)
                .addStoryBoard("radio/walkie", ConnectionScenes::walkieAndHeadset);
        helper.forComponents(id(TBlocks.RADIO.get()))
                .addStoryBoard("radio/radio", ConnectionScenes::radio)
                .addStoryBoard("radio/station", ConnectionScenes::radioStation);
        // Passing two ids registers the one audio storyboard for both the speaker and the
        // microphone stand.
        helper.forComponents(id(TBlocks.RADIO_SPEAKER.get()), id(TBlocks.MICROPHONE_STAND.get()))
                .addStoryBoard("radio/audio", ConnectionScenes::radioAudio);
    }
}
