/*
 * Head-worn item that carries a RadioLink data component copied from a portable station, which
 * puts it on that station's network. It can be linked three ways: right-click a portable station
 * held on the cursor onto the headset, right-click the headset held on the cursor onto a slot
 * holding a station, or sneak-use it while wearing or holding a station. Sneak-using a linked
 * headset removes the link instead. worn() is the query other code uses to find a linked headset
 * on a player's head; RadioRegistry calls it when deciding which networks are active.
 */
package com.dorledor.radio;

import com.dorledor.registry.TDataComponents;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Гарнитура — надевается на голову. Правый клик {@link PortableStationItem} по ней (или ею по слоту
 * с портативкой) привязывает гарнитуру к сети этой портативки.
 */
public class RadioHeadsetItem extends Item implements Equipable {
    public RadioHeadsetItem(Properties props) {
        super(props);
    }

    /**
     * Gives null both for a null stack and for a stack without the RADIO_LINK component, so
     * callers only test for null.
     */
    public static RadioLink getLink(ItemStack stack) {
        return stack == null ? null : stack.get(TDataComponents.RADIO_LINK.get());
    }

    /** Надетая гарнитура с привязанной сетью, или null. */
    public static ItemStack worn(Player player) {
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        // Gives null instead of an empty stack when the head slot holds something else or an
        // unlinked headset, so callers such as RadioRegistry.activeLinkedNetworks check for null.
        return head.getItem() instanceof RadioHeadsetItem && getLink(head) != null ? head : null;
    }

    @Override
    public EquipmentSlot getEquipmentSlot() {
        // HEAD is the slot that swapWithEquipmentSlot in use() moves the headset into.
        return EquipmentSlot.HEAD;
    }

    @Override
    public Holder<SoundEvent> getEquipSound() {
        return SoundEvents.ARMOR_EQUIP_LEATHER;
    }

    /** ПКМ портативкой на курсоре по гарнитуре — привязка к её сети. */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack carried, Slot slot,
                                            ClickAction action, Player player, SlotAccess access) {
        // Only a right click with a portable station on the cursor links. getOrCreateLink means a
        // station with no network yet gets one, and the headset then shares it. Returning true
        // consumes the click so the inventory does not also swap the two stacks.
        if (action == ClickAction.SECONDARY && carried.getItem() instanceof PortableStationItem) {
            RadioLink link = PortableStationItem.getOrCreateLink(carried);
            stack.set(TDataComponents.RADIO_LINK.get(), link);
            player.playSound(SoundEvents.STONE_BUTTON_CLICK_ON, 0.6f, 1.4f);
            return true;
        }
        return false;
    }

    /** ПКМ гарнитурой на курсоре по слоту с портативкой — то же самое. */
    @Override
    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        ItemStack other = slot.getItem();
        // Mirror of the handler above with the roles reversed: the station sits in the slot and
        // the headset is on the cursor. The same network copy, sound and return-true rule apply.
        if (action == ClickAction.SECONDARY && other != null
                && other.getItem() instanceof PortableStationItem) {
            RadioLink link = PortableStationItem.getOrCreateLink(other);
            stack.set(TDataComponents.RADIO_LINK.get(), link);
            player.playSound(SoundEvents.STONE_BUTTON_CLICK_ON, 0.6f, 1.4f);
            return true;
        }
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Sneak-use toggles the link. All changes happen only on the server, but both sides reach
        // the same sidedSuccess result.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                if (getLink(stack) != null) {
                    stack.remove(TDataComponents.RADIO_LINK.get());
                    player.displayClientMessage(
                            Component.translatable("create_connection.msg.headset_unlinked"), true);
                } else {
                    // надетая портативка, иначе портативка в другой руке
                    InteractionHand otherHand = hand == InteractionHand.MAIN_HAND
                            ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
                    ItemStack other = player.getItemInHand(otherHand);
                    // Lookup order: a worn station comes first, and the station in the other hand
                    // is used only when nothing is worn.
                    ItemStack station = PortableStationItem.worn(player);
                    if (station.isEmpty() && other.getItem() instanceof PortableStationItem) {
                        station = other;
                    }
                    // When no station is found, nothing changes and no message is shown.
                    if (!station.isEmpty()) {
                        RadioLink link = PortableStationItem.getOrCreateLink(station);
                        stack.set(TDataComponents.RADIO_LINK.get(), link);
                        // A null player argument plays the sound for everyone nearby, including
                        // the user.
                        level.playSound(null, player.blockPosition(), SoundEvents.STONE_BUTTON_CLICK_ON,
                                SoundSource.PLAYERS, 0.6f, 1.4f);
                        player.displayClientMessage(Component.translatable(
                                "create_connection.msg.headset_linked", link.name()), true);
                    }
                }
            }
            // sidedSuccess returns SUCCESS on the client and CONSUME on the server, so a sneak-use
            // never falls through to equipping.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // обычный ПКМ — надеть на голову
        return swapWithEquipmentSlot(this, level, player, hand);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx,
                                List<Component> tooltip, TooltipFlag flag) {
        RadioLink link = getLink(stack);
        if (link == null) {
            tooltip.add(Component.translatable("create_connection.tooltip.headset_unlinked")
                    .withStyle(ChatFormatting.GRAY));
        } else {
            // The linked tooltip reuses the walkie-talkie translation key, filled with the network
            // name.
            tooltip.add(Component.translatable("create_connection.tooltip.walkie_linked", link.name())
                    .withStyle(ChatFormatting.AQUA));
        }
    }
}
