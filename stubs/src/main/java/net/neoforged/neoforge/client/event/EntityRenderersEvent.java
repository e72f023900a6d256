// Stand-in for NeoForge: renderer registration and layer events on the mod bus.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public abstract class EntityRenderersEvent extends Event {
    /** Block entity renderers go to BlockEntityRenderers (readable there). */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            BlockEntityRenderers.register(type, provider);
        }
    }

    /** Lets mods add render layers to the renderers of the dispatcher (players by skin model, others by type). */
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;

        public AddLayers(EntityRenderDispatcher dispatcher) { this.dispatcher = dispatcher; }

        public Set<String> getSkins() { return dispatcher.playerRenderers.keySet(); }

        public LivingEntityRenderer<?, ?> getSkin(String skin) { return dispatcher.playerRenderers.get(skin); }

        public Set<EntityType<?>> getEntityTypes() { return dispatcher.renderers.keySet(); }

        public LivingEntityRenderer<?, ?> getRenderer(EntityType<?> type) { return dispatcher.renderers.get(type); }
    }
}
