package com.dorledor.morse;

import com.dorledor.registry.TDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** A punch card that remembers the text stamped on it. */
public class PunchCardItem extends Item {

    /**
     * Items are built from the registry's properties; the card adds no state beyond its data
     * component.
     */
    public PunchCardItem(Properties properties) {
        super(properties);
    }

    /** Reads the message carried by a punch card, or an empty string for a blank card. */
    public static String getMessage(ItemStack stack) {
        if (stack.isEmpty()) {
            return "";
        }
        // A never-stamped card has no component, so null reads back as the same empty string as an
        // empty stack.
        String msg = stack.get(TDataComponents.MORSE_MESSAGE.get());
        return msg != null ? msg : "";
    }

    /** Stamps a message onto the card; blank messages reset it back to empty. */
    public static void setMessage(ItemStack stack, String message) {
        if (message == null || message.isBlank()) {
            stack.remove(TDataComponents.MORSE_MESSAGE.get());
        } else {
            // The message is stored trimmed, so "  SOS " reads back as "SOS". A blank message
            // removes the component rather than storing an empty value.
            stack.set(TDataComponents.MORSE_MESSAGE.get(), message.trim());
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        String message = getMessage(stack);
        if (message.isEmpty()) {
            tooltip.add(Component.translatable("create_connection.tooltip.punch_card.empty")
                .withStyle(ChatFormatting.GRAY));
            return;
        }
        String morse = MorseCode.formatPretty(MorseCode.encode(message));
        tooltip.add(Component.translatable("create_connection.tooltip.punch_card.message", message)
            .withStyle(ChatFormatting.GOLD));
        // The Morse line is skipped when the encoded form is empty; the plain message line above
        // is still shown.
        if (!morse.isEmpty()) {
            tooltip.add(Component.translatable("create_connection.tooltip.punch_card.morse", morse)
                .withStyle(ChatFormatting.YELLOW));
        }
    }
}
