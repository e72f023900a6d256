/*
 * Chest-slot wearable intercom item that keeps two pieces of state as item-stack components: a
 * RadioLink network and an encoded tune integer. The tune stores hundredths of a frequency in
 * 0–9999, and adding 10000 marks transmit mode; the WALKIE_ACTIVE flag is kept in step with that
 * bit. getOrCreateLink lazily gives a stack its network, and it is called on server ticks, on
 * configuration, on use and on slot clicks. Right-clicking inside an inventory either opens the
 * client configuration screen or copies the intercom's link onto a walkie-talkie or headset.
 * Static helpers locate the intercom on a player and decide whether that player is transmitting.
 */
package com.dorledor.radio;

import com.dorledor.client.ClientHooks;
import com.dorledor.registry.TDataComponents;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * <b>Elektroniczny interkom</b> — urządzenie zakładane na slot klatki piersiowej ({@link Equipable}).
 * Przechowuje sieć {@link RadioLink}, którą może przekazać walkie-talkie i headsetom.
 * <p>
 * Interakcje w ekwipunku (PPM na slocie z interkomem):
 * <ul>
 *   <li>pusty kursor — otwiera ekran konfiguracji interkomu.</li>
 *   <li>walkie-talkie / headset na kursorze — przypina je do sieci interkomu.</li>
 * </ul>
 * PPM w ręce przełącza tryb transmisji; z Shiftem otwiera ekran konfiguracji.
 */
public class PortableStationItem extends Item implements Equipable {

    /** Zasięg sieci w blokach (pokazywany w tooltipie). */
    public static final double RANGE = 64.0;

    /**
     * Used when the stack has no PORTABLE_TUNE component; it decodes to tune 0.0 with transmit
     * off.
     */
    private static final int DEFAULT_ENCODED = 0;

    public PortableStationItem(final Properties properties) {
        super(properties);
    }

    // ---------- Equipable ----------
    @Override
    public EquipmentSlot getEquipmentSlot() {
        return EquipmentSlot.CHEST;
    }

    @Override
    public Holder<SoundEvent> getEquipSound() {
        return SoundEvents.ARMOR_EQUIP_LEATHER;
    }

    // ---------- API ----------
    public static RadioLink getLink(final ItemStack stack) {
        // Reads without writing, so a stack that was never ticked or configured yields null here
        // instead of gaining a link.
        if (stack == null || stack.isEmpty()) return null;
        return stack.get(TDataComponents.RADIO_LINK.get());
    }

    /**
     * Stores RadioLink.fresh() only when the component is absent, so repeated calls on one stack
     * return the stored link; returns null for a null or empty stack.
     */
    public static RadioLink getOrCreateLink(final ItemStack stack) {
        if (stack == null || stack.isEmpty()) return null;
        RadioLink link = stack.get(TDataComponents.RADIO_LINK.get());
        if (link == null) {
            link = RadioLink.fresh();
            stack.set(TDataComponents.RADIO_LINK.get(), link);
        }
        return link;
    }

    /**
     * Decodes the stored integer and drops the transmit bit: 10250 becomes 250 after the modulo,
     * which gives 2.5F. Math.abs maps a negative value such as -250 to 2.5 as well, and the result
     * is clamped to MAX_FREQUENCY.
     */
    public static float getTune(final ItemStack stack) {
        if (stack == null || stack.isEmpty()) return 0.0F;
        Integer enc = stack.get(TDataComponents.PORTABLE_TUNE.get());
        int e = enc == null ? DEFAULT_ENCODED : enc;
        // Setne części zapisane jako 0–9999; wartości ≥ 10000 oznaczają tryb transmisji.
        int centi = Math.abs(e) % 10000;
        return Mth.clamp(centi / 100.0F, 0.0F, ITunable.MAX_FREQUENCY);
    }

    /**
     * Rounds the decoded tune to the nearest whole channel: 2.5F gives 3 and 2.49F gives 2.
     */
    public static int getFrequency(final ItemStack stack) {
        return Math.round(getTune(stack));
    }

    /**
     * Same check as isActive, so it is also false for stacks of any other item.
     */
    public static boolean isTransmitMode(final ItemStack stack) {
        return isActive(stack);
    }

    /** Ustawia tune (0.0–15.0) oraz tryb transmisji; setne części 0–9999, +10000 dla transmisji. */
    public static void configureTune(final ItemStack stack, final float newTune, final boolean transmit) {
        // Does nothing for null or empty stacks and for other items, so callers may pass any
        // stack.
        if (stack == null || stack.isEmpty()) return;
        if (!(stack.getItem() instanceof PortableStationItem)) return;
        float clamped = Mth.clamp(newTune, 0.0F, ITunable.MAX_FREQUENCY);
        // Clamping happens first, so the hundredths stay below 10000 and can never be mistaken for
        // the transmit bit. Example: 7.256 with transmit on gives round(725.6) = 726, then 10726,
        // which getTune reads back as 7.26.
        int centi = Math.round(clamped * 100.0F); // 0..1500
        int encoded = (transmit ? 10000 : 0) + centi;
        stack.set(TDataComponents.PORTABLE_TUNE.get(), encoded);
        // Flaga WALKIE_ACTIVE odzwierciedla tryb transmisji.
        if (transmit) {
            stack.set(TDataComponents.WALKIE_ACTIVE.get(), true);
        } else {
            // The flag is removed rather than set to false; isActive treats an absent flag the
            // same as false.
            stack.remove(TDataComponents.WALKIE_ACTIVE.get());
        }
        // Gives a configured stack a network even if it has never ticked.
        getOrCreateLink(stack);
    }

    /** Tryb transmisji — enkod tune ≥ 10000 lub flaga {@link TDataComponents#WALKIE_ACTIVE}. */
    public static boolean isActive(final ItemStack stack) {
        // Either signal alone counts as transmitting: a true WALKIE_ACTIVE flag, or an encoded
        // value of at least 10000. A value of 9999 is not active.
        if (stack == null || stack.isEmpty()) return false;
        if (!(stack.getItem() instanceof PortableStationItem)) return false;
        // Boolean.TRUE.equals also turns an absent (null) flag into false.
        if (Boolean.TRUE.equals(stack.get(TDataComponents.WALKIE_ACTIVE.get()))) return true;
        Integer enc = stack.get(TDataComponents.PORTABLE_TUNE.get());
        return enc != null && enc >= 10000;
    }

    /**
     * Keeps the current tune and only rewrites the transmit bit. Example: stored 10726 with
     * active=false gives getTune 7.26, which becomes 726 and is saved as 726.
     */
    public static void setActive(final ItemStack stack, final boolean active) {
        if (stack == null || stack.isEmpty()) return;
        if (!(stack.getItem() instanceof PortableStationItem)) return;
        float t = getTune(stack);
        int centi = Math.round(Mth.clamp(t, 0.0F, ITunable.MAX_FREQUENCY) * 100.0F);
        int encoded = (active ? 10000 : 0) + centi;
        stack.set(TDataComponents.PORTABLE_TUNE.get(), encoded);
        if (active) {
            stack.set(TDataComponents.WALKIE_ACTIVE.get(), true);
        } else {
            stack.remove(TDataComponents.WALKIE_ACTIVE.get());
        }
    }

    /** Interkom na slocie CHEST gracza lub {@link ItemStack#EMPTY}. */
    public static ItemStack worn(final Player player) {
        // Checks only the chest slot, so an intercom held in a hand gives EMPTY here.
        if (player == null) return ItemStack.EMPTY;
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        return (chest != null && chest.getItem() instanceof PortableStationItem) ? chest : ItemStack.EMPTY;
    }

    /** Interkom gdziekolwiek u gracza (slot / ręce / ekwipunek) lub {@link ItemStack#EMPTY}. */
    public static ItemStack findInPlayer(final Player player) {
        // Search order is the chest slot, then the hands in InteractionHand.values() order, then
        // inventory slots from index 0. The first match wins, so a worn intercom takes priority
        // over any carried one.
        if (player == null) return ItemStack.EMPTY;
        ItemStack w = worn(player);
        if (!w.isEmpty()) return w;
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack s = player.getItemInHand(h);
            if (s != null && s.getItem() instanceof PortableStationItem) return s;
        }
        Inventory inv = player.getInventory();
        if (inv != null) {
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack s = inv.getItem(i);
                if (s != null && s.getItem() instanceof PortableStationItem) return s;
            }
        }
        return ItemStack.EMPTY;
    }

    /** Czy gracz ma interkom w trybie transmisji (slot / ręce). */
    public static boolean isPlayerTransmitting(final Player player) {
        // Unlike findInPlayer, this ignores the rest of the inventory, so an active intercom kept
        // in a backpack slot does not count.
        if (player == null) return false;
        ItemStack w = worn(player);
        if (!w.isEmpty() && isActive(w)) return true;
        for (InteractionHand h : InteractionHand.values()) {
            if (isActive(player.getItemInHand(h))) return true;
        }
        return false;
    }

    // ---------- inventoryTick ----------
    @Override
    public void inventoryTick(final ItemStack stack, final Level level, final Entity entity,
                              final int slotId, final boolean isSelected) {
        // Runs only on the server; every tick, a stack without a network gets one, so carried
        // intercoms always end up with a link.
        if (level.isClientSide) return;
        getOrCreateLink(stack); // gwarantuje RadioLink
    }

    // ---------- Drag-to-link (PPM gdy item jest w slocie) ----------
    @Override
    public boolean overrideOtherStackedOnMe(final ItemStack stack, final ItemStack other,
                                            final Slot slot, final ClickAction action, final Player player,
                                            final SlotAccess access) {
        // Only secondary (right) clicks are taken over; returning false leaves the normal slot
        // behaviour in place.
        if (action != ClickAction.SECONDARY) return false;
        // The link is created before branching, so even opening the screen gives the stack a
        // network.
        RadioLink link = getOrCreateLink(stack);
        // Pusty kursor → otwórz ekran konfiguracji (zamiast drag-to-link)
        if (other.isEmpty()) {
            // The screen opens only on the client, but both sides return true, so the click is
            // consumed and no stacks move.
            if (player.level().isClientSide) {
                ClientHooks.openPortableStation(stack);
            }
            return true;
        }
        if (other.getItem() instanceof WalkieTalkieItem || other.getItem() instanceof RadioHeadsetItem) {
            // Writes the intercom's own RadioLink value onto the cursor item so both share one
            // network; any other cursor item falls through to false and swaps as normal.
            other.set(TDataComponents.RADIO_LINK.get(), link);
            player.playSound(SoundEvents.STONE_BUTTON_CLICK_ON, 0.6F, 1.4F);
            return true;
        }
        return false;
    }

    /**
     * The reverse of overrideOtherStackedOnMe: the intercom is on the cursor and is right-clicked
     * onto a slot that holds a walkie-talkie or headset.
     */
    @Override
    public boolean overrideStackedOnOther(final ItemStack stack, final Slot slot,
                                          final ClickAction action, final Player player) {
        if (action != ClickAction.SECONDARY) return false;
        ItemStack target = slot.getItem();
        // Any other slot content, including an empty one, returns false and leaves the click
        // unhandled.
        if (target == null
                || !(target.getItem() instanceof WalkieTalkieItem || target.getItem() instanceof RadioHeadsetItem)) {
            return false;
        }
        RadioLink link = getOrCreateLink(stack);
        target.set(TDataComponents.RADIO_LINK.get(), link);
        player.playSound(SoundEvents.STONE_BUTTON_CLICK_ON, 0.6F, 1.4F);
        return true;
    }

    // ---------- use() (PPM = przełącz transmisję, Shift+PPM = ekran) ----------
    @Override
    public InteractionResultHolder<ItemStack> use(final Level level, final Player player,
                                                  final InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Ensures a link on both sides before either the shift branch or the toggle branch runs.
        getOrCreateLink(stack);
        if (player.isShiftKeyDown()) {
            if (level.isClientSide) {
                ClientHooks.openPortableStation(stack);
            }
            // With Shift the transmit state is untouched; sidedSuccess reports success on both
            // sides.
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        // The toggle happens only for the server-side player, and the client just returns success.
        // The sound is played with a null player so the user hears it too (pitch 1.6 on, 1.3 off),
        // and the message goes to the action bar.
        if (player instanceof ServerPlayer sp) {
            boolean next = !isActive(stack);
            setActive(stack, next);
            level.playSound(null, sp.blockPosition(),
                    next ? SoundEvents.STONE_BUTTON_CLICK_ON : SoundEvents.STONE_BUTTON_CLICK_OFF,
                    SoundSource.PLAYERS, 0.5F, next ? 1.6F : 1.3F);
            sp.displayClientMessage(Component.translatable(
                            next ? "create_connection.msg.walkie_on" : "create_connection.msg.walkie_off")
                    .withStyle(next ? ChatFormatting.RED : ChatFormatting.GRAY), true);
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context,
                                final List<Component> tooltip, final TooltipFlag flag) {
        // Uses getLink so showing a tooltip never adds a component; a missing link shows a dash.
        RadioLink link = getLink(stack);
        String name = link != null ? link.name() : "—";
        // Values within 0.05 of a whole number print as two-digit integers, so 7.02 shows "07",
        // while 12.34 uses "%04.1f" and shows "12.3".
        float f = getTune(stack);
        // Część dziesiętna tylko gdy wartość nie jest całkowita (np. 02.5)
        String frequencyStr = Math.abs(f - Math.round(f)) < 0.05f
                ? String.format(Locale.ROOT, "%02d", Math.round(f))
                : String.format(Locale.ROOT, "%04.1f", f);
        // RANGE is cast to int, so the tooltip shows 64.
        tooltip.add(Component.translatable("create_connection.tooltip.portable_station.network",
                        name, (int) RANGE).withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.translatable("create_connection.goggles.frequency", frequencyStr)
                .withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.translatable("create_connection.tooltip.portable_station.tune_hint")
                .withStyle(ChatFormatting.GRAY));
        // The transmitting line appears only for active stacks, judged by either the flag or the
        // tune bit.
        if (isActive(stack)) {
            tooltip.add(Component.translatable("create_connection.tooltip.walkie_transmitting")
                    .withStyle(ChatFormatting.RED));
        }
    }
}
