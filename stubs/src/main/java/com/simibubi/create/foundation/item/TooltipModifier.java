// Stand-in for Create: per-item tooltip additions (Create applies them on NeoForge's tooltip event;
// the stand-in host passes the event's stack, lines and flag).
package com.simibubi.create.foundation.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public interface TooltipModifier {

    Registry REGISTRY = new Registry();

    void modify(ItemStack stack, List<Component> tooltip, TooltipFlag flag);

    /** Item -> modifier; register keeps the first one. */
    final class Registry {
        private final Map<Item, TooltipModifier> map = new HashMap<>();

        public void register(Item item, TooltipModifier modifier) {
            map.putIfAbsent(item, modifier);
        }

        public TooltipModifier get(Item item) {
            return map.get(item);
        }

        /** Applies the item's modifier, if any. */
        public void apply(ItemStack stack, List<Component> tooltip, TooltipFlag flag) {
            TooltipModifier m = map.get(stack.getItem());
            if (m != null)
                m.modify(stack, tooltip, flag);
        }
    }
}
