package com.dorledor.radio;

import com.dorledor.registry.TDataComponents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A wireless microphone: hold right-click to speak; shift-right-click clears its
 * linked speakers.
 *
 * The item carries a {@link #speakers} list of linked speaker positions.
 */
public class HandMicrophoneItem extends Item {

	/** How many speakers one microphone can be linked to; the oldest drops off beyond this. */
	public static final int MAX_SPEAKERS = 16;

	public HandMicrophoneItem(Properties props) {
		super(props);
	}

	/** The speaker list stored on this stack, empty when there is none. */
	public static List<GlobalPos> speakers(@Nullable ItemStack stack) {
		if (stack == null) return List.of();

		List<GlobalPos> list = stack.get(TDataComponents.MIC_SPEAKERS.get());
		return list == null ? List.of() : list;
	}

	/**
	 * Add {@code speaker} to the mic's list, or take it back off if it's already there.
	 * Returns whether the speaker is on the list afterwards.
	 */
	public static boolean toggleSpeaker(ItemStack stack, Level level, BlockPos speaker) {
		// Works on a copy and stores List.copyOf, so the list held on the stack is never changed
		// in place.
		List<GlobalPos> list = new ArrayList<>(speakers(stack));

		// The dimension is part of the key, so the same coordinates in another dimension are a
		// separate speaker; immutable() keeps a mutable position from changing inside the stored
		// list.
		GlobalPos gp = GlobalPos.of(level.dimension(), speaker.immutable());
		// remove() returning true means the speaker was already listed, so this call unlinks it.
		boolean added = !list.remove(gp);

		if (added) {
			// The list keeps insertion order, so index 0 is the oldest link and the size never
			// exceeds MAX_SPEAKERS.
			if (list.size() >= MAX_SPEAKERS) list.remove(0); // oldest falls off
			list.add(gp);
		}

		// An empty list is stored as no component at all, matching a mic that was never linked.
		if (list.isEmpty()) stack.remove(TDataComponents.MIC_SPEAKERS.get());
		else stack.set(TDataComponents.MIC_SPEAKERS.get(), List.copyOf(list));
		return added;
	}

	/*------------------------------- speaking -------------------------------*/

	/**
	 * The mic in {@code player}'s using hand, or null if they aren't speaking into one.
	 * A player is speaking exactly while they are using a microphone item.
	 */
	@Nullable
	public static ItemStack speaking(Player player) {
		if (!player.isUsingItem()) return null;

		ItemStack s = player.getUseItem();
		return s.getItem() instanceof HandMicrophoneItem ? s : null;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);

		if (player.isShiftKeyDown()) {
			// Clear all linked speakers.
			if (!level.isClientSide && !speakers(stack).isEmpty()) {
				stack.remove(TDataComponents.MIC_SPEAKERS.get());
				player.displayClientMessage(Component.translatable("create_connection.msg.hand_mic_cleared"), true);
			}
			return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
		}

		// Speak for as long as the item is being used.
		player.startUsingItem(hand);
		// consume starts a held use without an arm swing; speaking() sees the mic for as long as
		// the use lasts.
		return InteractionResultHolder.consume(stack);
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		// Held up to the face while speaking.
		return UseAnim.TOOT_HORN;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		// 72000 ticks is one hour at 20 ticks per second, so use ends when the player releases,
		// not by timing out.
		return 72000;
	}

	@Override
	public void appendHoverText(ItemStack stack, TooltipContext ctx, List<Component> tooltip, TooltipFlag flag) {
		int n = speakers(stack).size();

		tooltip.add(n == 0
				? Component.translatable("create_connection.tooltip.hand_mic_none").withStyle(ChatFormatting.GRAY)
				: Component.translatable("create_connection.tooltip.hand_mic_speakers", n).withStyle(ChatFormatting.AQUA));
	}

}
