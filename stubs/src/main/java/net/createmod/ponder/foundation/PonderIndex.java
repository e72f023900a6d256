// Stand-in for Ponder: the registered plugins and the storyboards they register, per component.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public class PonderIndex {
    private static final List<PonderPlugin> PLUGINS = new ArrayList<>();
    private static final Map<ResourceLocation, List<StoryBoardEntry>> STORYBOARDS = new LinkedHashMap<>();

    public static void addPlugin(PonderPlugin plugin) { PLUGINS.add(plugin); }

    /** Runs registerScenes of every plugin (again from scratch). */
    public static void registerAll() {
        STORYBOARDS.clear();
        for (PonderPlugin p : PLUGINS)
            p.registerScenes(new PonderSceneRegistrationHelper<>(p.getModId(), STORYBOARDS));
    }

    /** Builds every storyboard of the component (entity factories use the client level, if any). */
    public static List<PonderScene> buildScenes(ResourceLocation component) {
        List<PonderScene> scenes = new ArrayList<>();
        for (StoryBoardEntry e : STORYBOARDS.getOrDefault(component, List.of()))
            scenes.add(PonderScene.build(e, Minecraft.getInstance().level));
        return scenes;
    }
}
