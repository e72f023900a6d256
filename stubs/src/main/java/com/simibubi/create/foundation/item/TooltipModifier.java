// Stand-in for Create: per-item tooltip additions (Create applies them on NeoForge's tooltip event;
// the stand-in host passes the event's stack, lines and flag).
package com.simibubi.create.foundation.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;

public interface TooltipModifier {

    Registry REGISTRY = new Registry();

    /** Item -> modifier; register keeps the first one. */
    final class Registry {
        private final Map<Item, TooltipModifier> map = new HashMap<>();

        public void register(Item item, TooltipModifier modifier) {
            map.putIfAbsent(item, modifier);
        }
    }
}
