// Stand-in for Ponder: registers storyboards per component into the map it was given (PonderIndex's).
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistrationHelper<T> {
    private final String modId;
    private final Map<T, List<StoryBoardEntry>> storyBoards;

    public PonderSceneRegistrationHelper(String modId, Map<T, List<StoryBoardEntry>> storyBoards) {
        this.modId = modId;
        this.storyBoards = storyBoards;
    }

    public ResourceLocation asLocation(String path) { return ResourceLocation.fromNamespaceAndPath(modId, path); }

    @SafeVarargs
    public final MultiSceneBuilder forComponents(T... components) { return new MultiSceneBuilder(List.of(components)); }

    public class MultiSceneBuilder {
        private final List<T> components;

        MultiSceneBuilder(List<T> components) { this.components = components; }

        /** The schematic path is in the plugin's namespace, e.g. "phone/line". */
        public MultiSceneBuilder addStoryBoard(String schematicPath, PonderStoryBoard storyBoard) {
            for (T c : components)
                storyBoards.computeIfAbsent(c, k -> new ArrayList<>()).add(new StoryBoardEntry(asLocation(schematicPath), storyBoard));
            return this;
        }
    }
}
