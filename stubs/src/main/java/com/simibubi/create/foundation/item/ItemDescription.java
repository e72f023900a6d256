// Stand-in for Create: an item's description lines from the lang file (<item key>.tooltip.summary).
package com.simibubi.create.foundation.item;

import java.util.ArrayList;
import java.util.List;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ItemDescription {

    private final List<Component> lines;

    public ItemDescription(List<Component> lines) {
        this.lines = lines;
    }

    public static ItemDescription create(Item item, FontHelper.Palette palette) {
        String key = item.getDescriptionId() + ".tooltip";
        Language lang = Language.getInstance();
        List<Component> lines = new ArrayList<>();
        if (lang.has(key + ".summary"))
            lines.add(Component.translatable(key + ".summary").withStyle(ChatFormatting.GRAY));
        return new ItemDescription(lines);
    }

    public List<Component> getLines() {
        return lines;
    }

    public static class Modifier implements TooltipModifier {
        protected final Item item;
        protected final FontHelper.Palette palette;

        public Modifier(Item item, FontHelper.Palette palette) {
            this.item = item;
            this.palette = palette;
        }

        @Override
        public void modify(ItemStack stack, List<Component> tooltip, TooltipFlag flag) {
            // Below the name line.
            tooltip.addAll(Math.min(1, tooltip.size()), create(item, palette).getLines());
        }
    }
}
