package com.dorledor.radio;

import com.dorledor.config.ConnectionConfig;
import com.dorledor.registry.TDataComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Hand-held radio. Right-click toggles transmit; shift-right-click removes an
 * existing link, or links to the worn Portable Station (or one in the other
 * hand). A dye in the other hand, or dropped onto the walkie in an inventory,
 * re-colors it.
 */
public class WalkieTalkieItem extends Item {

    public WalkieTalkieItem(Properties properties) {
        super(properties);
    }

    public static RadioLink getLink(ItemStack stack) {
        // A null stack, or one with no link component, reads as unlinked.
        return stack == null ? null : stack.get(TDataComponents.RADIO_LINK.get());
    }

    /** The walkie's colour as a dye id (0–15), or {@code -1} when uncoloured. */
    public static int getColorId(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return -1;
        Integer c = stack.get(TDataComponents.WALKIE_COLOR.get());
        // A stored id outside 0–15 counts as uncoloured, just like a missing one.
        return c == null || c < 0 || c >= 16 ? -1 : c;
    }

    public static void setColor(ItemStack stack, @Nullable DyeColor color) {
        if (stack == null || stack.isEmpty()) return;
        if (color == null) stack.remove(TDataComponents.WALKIE_COLOR.get());
        else stack.set(TDataComponents.WALKIE_COLOR.get(), color.getId());
    }

    /**
     * Opaque ARGB tint for the walkie: the dye's colour, or a default tan
     * when uncoloured.
     */
    public static int getTintColor(ItemStack stack) {
        int id = getColorId(stack);
        if (id < 0 || id >= 16) return 0xFFD89E68;
        // OR-ing in 0xFF000000 sets the alpha byte, so the tint is always opaque.
        return DyeColor.byId(id).getTextureDiffuseColor() | 0xFF000000;
    }

    public static boolean isActive(ItemStack stack) {
        // The flag counts only on a walkie, and a missing flag means inactive.
        return stack != null && stack.getItem() instanceof WalkieTalkieItem
                && Boolean.TRUE.equals(stack.get(TDataComponents.WALKIE_ACTIVE.get()));
    }

    /** The player's first active walkie in either hand, or null. */
    public static ItemStack activeWalkie(Player player) {
        // The main hand is checked first, so it wins when both hands hold active walkies.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = player.getItemInHand(hand);
            if (isActive(s)) return s;
        }
        // This returns null rather than an empty stack, which is what isTransmitting relies on.
        return null;
    }

    /** True if the player has at least one transmitting walkie in hand. */
    public static boolean isTransmitting(Player player) {
        return activeWalkie(player) != null;
    }

    /** Toggle the walkie-talkie in the given hand server-side. */
    public static void toggle(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // A hand holding anything other than a walkie is left alone.
        if (!(stack.getItem() instanceof WalkieTalkieItem)) return;
        boolean next = !isActive(stack);
        setActive(stack, next);
        // A null player sends the sound to everyone nearby, including the holder. The pitch is
        // higher when switching on than when switching off.
        player.level().playSound(null, player.blockPosition(),
                next ? SoundEvents.STONE_BUTTON_CLICK_ON : SoundEvents.STONE_BUTTON_CLICK_OFF,
                SoundSource.PLAYERS, 0.5F, next ? 1.6F : 1.3F);
        player.displayClientMessage(Component.translatable(next ? "create_connection.msg.walkie_on"
                : "create_connection.msg.walkie_off").withStyle(next ? ChatFormatting.RED : ChatFormatting.GRAY), true);
    }

    public static void setActive(ItemStack stack, boolean active) {
        // Switching off removes the component instead of storing false. An inactive walkie then
        // carries the same components as one that was never switched on.
        if (active) stack.set(TDataComponents.WALKIE_ACTIVE.get(), true);
        else stack.remove(TDataComponents.WALKIE_ACTIVE.get());
    }

    /** An active walkie switches off once it is neither the selected item nor in the off hand. */
    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slotId, boolean isSelected) {
        if (!level.isClientSide && isActive(stack) && entity instanceof Player p) {
            // The off-hand check uses identity, not equality. Switching hotbar slots or moving the
            // walkie out of the off hand turns it off.
            if (!isSelected && p.getOffhandItem() != stack) setActive(stack, false);
        }
    }

    /** Right-click a dye or a Portable Station onto a walkie in an inventory slot to recolour or link it. */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action, Player player, SlotAccess access) {
        // Only a right-click is handled. A left-click falls back to normal slot handling.
        if (action != ClickAction.SECONDARY) return false;
        if (other.getItem() instanceof DyeItem dye) {
            int newId = dye.getDyeColor().getId();
            // A dye of the walkie's current colour is not used up. It falls through, and the
            // method returns false.
            if (getColorId(stack) != newId) {
                setColor(stack, dye.getDyeColor());
                // In creative mode the dye is not consumed.
                if (!player.getAbilities().instabuild) other.shrink(1);
                player.playSound(SoundEvents.DYE_USE, 1.0F, 1.0F);
                return true;
            }
        }
        // Quick-link: right-click a Portable Station onto a walkie in an
        // inventory slot to attach to the same network.
        if (other.getItem() instanceof PortableStationItem) {
            // The walkie takes the station's link, made on demand if needed, and replaces any link
            // it already had.
            var link = PortableStationItem.getOrCreateLink(other);
            stack.set(TDataComponents.RADIO_LINK.get(), link);
            player.playSound(SoundEvents.STONE_BUTTON_CLICK_ON, 0.6F, 1.4F);
            return true;
        }
        return false;
    }

    /** Mirror of {@link #overrideOtherStackedOnMe} for when the walkie is the cursor slot. */
    @Override
    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        if (action != ClickAction.SECONDARY) return false;
        ItemStack target = slot.getItem();
        // An empty target slot is left to normal slot handling.
        if (target == null || target.isEmpty()) return false;
        if (target.getItem() instanceof DyeItem dye) {
            int newId = dye.getDyeColor().getId();
            if (getColorId(stack) != newId) {
                setColor(stack, dye.getDyeColor());
                if (!player.getAbilities().instabuild) target.shrink(1);
                player.playSound(SoundEvents.DYE_USE, 1.0F, 1.0F);
                return true;
            }
        }
        // Cursor-held walkie right-clicked onto a Portable Station slot — link
        // the station's network to the walkie.
        if (target.getItem() instanceof PortableStationItem) {
            var link = PortableStationItem.getOrCreateLink(target);
            stack.set(TDataComponents.RADIO_LINK.get(), link);
            player.playSound(SoundEvents.STONE_BUTTON_CLICK_ON, 0.6F, 1.4F);
            return true;
        }
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack otherStack = player.getItemInHand(otherHand);
        // RMB with a dye in the other hand recolours this walkie.
        if (otherStack.getItem() instanceof DyeItem dye) {
            int newId = dye.getDyeColor().getId();
            if (getColorId(stack) != newId) {
                // Only the server changes the stack. The client still reports success so the hand
                // animates.
                if (!level.isClientSide) {
                    setColor(stack, dye.getDyeColor());
                    if (!player.getAbilities().instabuild) otherStack.shrink(1);
                    level.playSound(null, player.blockPosition(), SoundEvents.DYE_USE, SoundSource.PLAYERS, 1.0F, 1.0F);
                }
                return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
            }
        }
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                // Sneaking with a linked walkie always unlinks it, even when a Portable Station is
                // at hand. The message shows the configured unlinked range.
                if (getLink(stack) != null) {
                    stack.remove(TDataComponents.RADIO_LINK.get());
                    player.displayClientMessage(Component.translatable("create_connection.msg.walkie_unlinked",
                            ConnectionConfig.RADIO_UNLINKED_RANGE.get()), true);
                } else {
                    // Quick-link to the worn Portable Station, or else one in
                    // the other hand. Lets the player bind outside an
                    // inventory screen.
                    ItemStack portable = PortableStationItem.worn(player);
                    if (portable.isEmpty() && otherStack.getItem() instanceof PortableStationItem) {
                        portable = otherStack;
                    }
                    // With no station worn or in the other hand, nothing changes, yet the use
                    // still counts as a success.
                    if (!portable.isEmpty()) {
                        var link = PortableStationItem.getOrCreateLink(portable);
                        stack.set(TDataComponents.RADIO_LINK.get(), link);
                        level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON, SoundSource.PLAYERS, 0.6F, 1.4F);
                        player.displayClientMessage(Component.translatable("create_connection.msg.walkie_linked", link.name()), true);
                    }
                }
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // Toggling happens only on the server, where toggle also plays the sound and shows the
        // message.
        if (player instanceof ServerPlayer sp) toggle(sp, hand);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        RadioLink link = getLink(stack);
        if (link == null) {
            tooltip.add(Component.translatable("create_connection.tooltip.walkie_open").withStyle(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.translatable("create_connection.tooltip.walkie_linked", link.name()).withStyle(ChatFormatting.AQUA));
        }
        int colorId = getColorId(stack);
        if (colorId >= 0 && colorId < 16) {
            DyeColor dc = DyeColor.byId(colorId);
            // The key is built from the dye name, so LIGHT_BLUE becomes
            // "color.minecraft.light_blue".
            tooltip.add(Component.translatable("color.minecraft." + dc.name().toLowerCase(Locale.ROOT))
                    .withStyle(ChatFormatting.GRAY));
        }
        if (isActive(stack)) {
            tooltip.add(Component.translatable("create_connection.tooltip.walkie_transmitting").withStyle(ChatFormatting.RED));
        }
    }
}
