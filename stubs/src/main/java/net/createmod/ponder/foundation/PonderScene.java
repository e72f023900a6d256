// Stand-in for Ponder: a built scene - its id, title and the instructions its storyboard recorded.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class PonderScene {
    public final ResourceLocation schematic;
    public final List<String> instructions = new ArrayList<>();
    public final Map<ElementLink<?>, Entity> entities = new HashMap<>();
    /** Entity factories run against this level; null skips them. */
    public final Level level;
    public String id, title;
    public int basePlateSize, keyframes, totalTicks;
    public boolean finished;

    public PonderScene(ResourceLocation schematic, Level level) {
        this.schematic = schematic;
        this.level = level;
    }

    /** Runs the storyboard's program into a fresh scene. */
    public static PonderScene build(StoryBoardEntry entry, Level level) {
        PonderScene scene = new PonderScene(entry.schematic(), level);
        entry.board().program(new SceneBuilder(scene), new SceneBuildingUtil());
        return scene;
    }
}
