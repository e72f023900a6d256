package com.dorledor.radio;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * A megaphone: hold right-click to shout. The player is shouting exactly while
 * they are using it.
 */
public class MegaphoneItem extends Item {

	public MegaphoneItem(Properties props) {
		super(props);
	}

	/** Whether this player is shouting right now. The using hand is the whole state. */
	public static boolean isShouting(Player player) {
		// No stored flag: shouting stops as soon as the player releases, switches item or the use
		// ends.
		return player.isUsingItem()
				&& player.getUseItem().getItem() instanceof MegaphoneItem;
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		player.startUsingItem(hand);
		// consume starts a held use rather than an instant action, so isShouting stays true while
		// the button is held.
		return InteractionResultHolder.consume(player.getItemInHand(hand));
	}

	@Override
	public UseAnim getUseAnimation(ItemStack stack) {
		return UseAnim.TOOT_HORN;
	}

	@Override
	public int getUseDuration(ItemStack stack, LivingEntity entity) {
		// 72000 ticks is one hour, so the use lasts until release.
		return 72000;
	}
}
