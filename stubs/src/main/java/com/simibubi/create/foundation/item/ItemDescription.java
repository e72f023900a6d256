// Stand-in for Create: the item-description tooltip modifier the mod registers for its items.
package com.simibubi.create.foundation.item;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.world.item.Item;

public class ItemDescription {

    public static class Modifier implements TooltipModifier {
        public Modifier(Item item, FontHelper.Palette palette) {
        }
    }
}
