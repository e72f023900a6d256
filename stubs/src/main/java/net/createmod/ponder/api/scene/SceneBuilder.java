// Stand-in for Ponder: builds a scene; every call records an instruction line into the PonderScene.
package net.createmod.ponder.api.scene;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.EntityElement;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SceneBuilder {
    private final PonderScene scene;
    private final WorldInstructions world = new WorldInstructions();
    private final OverlayInstructions overlay = new OverlayInstructions();
    private final EffectInstructions effects = new EffectInstructions();

    public SceneBuilder(PonderScene scene) { this.scene = scene; }

    public WorldInstructions world() { return world; }
    public OverlayInstructions overlay() { return overlay; }
    public EffectInstructions effects() { return effects; }

    private int add(String instruction) {
        scene.instructions.add(instruction);
        return scene.instructions.size() - 1;
    }

    static String pos(BlockPos p) { return "[" + p.getX() + "," + p.getY() + "," + p.getZ() + "]"; }

    static String vec(Vec3 v) { return "(" + v.x + "," + v.y + "," + v.z + ")"; }

    public void title(String sceneId, String title) {
        scene.id = sceneId;
        scene.title = title;
        add("title " + sceneId + " " + title);
    }

    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        scene.basePlateSize = basePlateSize;
        add("configureBasePlate " + xOffset + " " + zOffset + " " + basePlateSize);
    }

    public void showBasePlate() { add("showBasePlate"); }

    public void idle(int ticks) {
        scene.totalTicks += ticks;
        add("idle " + ticks);
    }

    public void addKeyframe() {
        scene.keyframes++;
        add("addKeyframe");
    }

    public void markAsFinished() {
        scene.finished = true;
        add("markAsFinished");
    }

    public class WorldInstructions {
        public void showSection(Selection selection, Direction fadeInDirection) { add("world.showSection " + selection + " " + fadeInDirection); }

        public void hideSection(Selection selection, Direction fadeOutDirection) { add("world.hideSection " + selection + " " + fadeOutDirection); }

        /**
         * The modifier is ignored in this stub and only a text line is recorded, unlike Ponder,
         * which applies it to the block in the scene's own level.
         */
        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> modifier, boolean addParticles) {
            add("world.modifyBlock " + pos(pos) + (addParticles ? " particles" : ""));
        }

        public void toggleRedstonePower(Selection selection) { add("world.toggleRedstonePower " + selection); }

        /** The factory runs against the scene's level when it has one (the client level while building). */
        public <T extends Entity> ElementLink<EntityElement> createEntity(Function<Level, T> factory) {
            ElementLink<EntityElement> link = new ElementLink<>(EntityElement.class);
            // This stub runs the factory at build time against the client level and skips it when
            // that is null, unlike Ponder, which runs it during playback against the scene's own
            // level.
            Entity e = scene.level == null ? null : factory.apply(scene.level);
            if (e != null) scene.entities.put(link, e);
            add("world.createEntity" + (e == null ? "" : " " + BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())));
            return link;
        }

        public void modifyEntity(ElementLink<EntityElement> link, Consumer<Entity> modifier) {
            Entity e = scene.entities.get(link);
            // This stub applies the modifier at once while the scene is built, unlike Ponder,
            // which runs it as a scene instruction during playback.
            if (e != null) modifier.accept(e);
            add("world.modifyEntity");
        }
    }

    public class OverlayInstructions {
        public TextElementBuilder showText(int duration) { return new TextElementBuilder(add("overlay.showText " + duration)); }

        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            return new InputElementBuilder(add("overlay.showControls " + vec(sceneSpace) + " " + direction + " " + duration));
        }
    }

    public class EffectInstructions {
        public void indicateRedstone(BlockPos pos) { add("effects.indicateRedstone " + pos(pos)); }
    }

    /** Appends its settings to the instruction line it was made for. */
    private abstract class ElementBuilder {
        private final int index;

        ElementBuilder(int index) { this.index = index; }

        void append(String s) { scene.instructions.set(index, scene.instructions.get(index) + " " + s); }
    }

    public class TextElementBuilder extends ElementBuilder {
        TextElementBuilder(int index) { super(index); }

        public TextElementBuilder colored(PonderPalette color) { append("colored=" + color); return this; }

        public TextElementBuilder pointAt(Vec3 vec) { append("pointAt=" + vec(vec)); return this; }

        public TextElementBuilder text(String text) { append("text=" + text); return this; }

        public TextElementBuilder placeNearTarget() { append("placeNearTarget"); return this; }

        public TextElementBuilder attachKeyFrame() {
            scene.keyframes++;
            append("attachKeyFrame");
            return this;
        }
    }

    public class InputElementBuilder extends ElementBuilder {
        InputElementBuilder(int index) { super(index); }

        public InputElementBuilder withItem(ItemStack stack) { append("withItem=" + BuiltInRegistries.ITEM.getKey(stack.getItem())); return this; }

        public InputElementBuilder rightClick() { append("rightClick"); return this; }

        public InputElementBuilder whileSneaking() { append("whileSneaking"); return this; }
    }
}
