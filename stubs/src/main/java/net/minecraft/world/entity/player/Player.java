// Stand-in for Minecraft: players (inventory, abilities, kept messages, menus, and the host's right-click order).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    /** Every chat / action-bar message shown to this player, in order (kept so a run can read them). */
    public final List<Component> messages = new ArrayList<>();
    /** Operator permission level 0-4. */
    public int permissionLevel;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
        // Stands the player at the block's bottom centre; Minecraft's Player constructor moves it
        // one block higher.
        setPos(Vec3.atBottomCenterOf(pos));
        setYRot(yRot);
        this.inventoryMenu = new InventoryMenu(inventory, true, this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public boolean isCreative() { return abilities.instabuild; }
    @Override
    public boolean hasInfiniteMaterials() { return abilities.instabuild; }
    public boolean hasPermissions(int level) { return permissionLevel >= level; }
    @Override
    public Component getName() { return Component.literal(gameProfile.getName()); }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    @Override
    public SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    @Override
    public void playSound(SoundEvent sound, float volume, float pitch) {
        level().playSound(this, blockPosition(), sound, getSoundSource(), volume, pitch);
    }

    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message); }
    @Override
    public void sendSystemMessage(Component message) { messages.add(message); }
    public boolean addItem(ItemStack stack) { return inventory.add(stack); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case BODY -> ItemStack.EMPTY;
            default -> inventory.armor.get(slot.getIndex());
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        // Sets the slot with no onEquipItem call, so no equip sound or game event follows, unlike
        // Minecraft's setItemSlot.
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case BODY -> { }
            default -> inventory.armor.set(slot.getIndex(), stack);
        }
    }

    public OptionalInt openMenu(MenuProvider provider) { return OptionalInt.empty(); }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide && !containerMenu.stillValid(this)) closeContainer();
        inventory.tick();
    }

    /**
     * A right-click on a block in the host's order (ServerPlayerGameMode.useItemOn): PlayerInteractEvent.RightClickBlock;
     * unless cancelled, and unless sneaking with something in hand, BlockState.useItemOn, then (main hand,
     * PASS_TO_DEFAULT_BLOCK_INTERACTION) useWithoutItem; then the item's useOn.
     */
    public InteractionResult useItemOnBlock(InteractionHand hand, BlockHitResult hit) {
        Level level = level();
        ItemStack stack = getItemInHand(hand);
        PlayerInteractEvent.RightClickBlock event =
                NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(this, hand, hit.getBlockPos(), hit));
        // Only cancellation is honoured; the event's separate deny-block and deny-item results,
        // item cooldowns and spectator mode, which ServerPlayerGameMode.useItemOn also checks,
        // play no part here.
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!(isSecondaryUseActive() && (!getMainHandItem().isEmpty() || !getOffhandItem().isEmpty()))) {
            ItemInteractionResult r = state.useItemOn(stack, level, this, hand, hit);
            if (r.consumesAction()) return r.result();
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
                InteractionResult r2 = state.useWithoutItem(level, this, hit);
                if (r2.consumesAction()) return r2;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.useOn(new UseOnContext(this, hand, hit));
        if (isCreative()) stack.setCount(count);
        return result;
    }

    /** A right-click in the air (ServerPlayerGameMode.useItem): Item.use; the resulting stack goes into the hand. */
    public InteractionResult useItem(InteractionHand hand) {
        // Posts no RightClickItem event, checks no cooldown and does not restore the count in
        // creative after use, all of which ServerPlayerGameMode.useItem does.
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty()) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> r = stack.use(level(), this, hand);
        if (r.getObject() != stack) setItemInHand(hand, r.getObject().isEmpty() ? ItemStack.EMPTY : r.getObject());
        return r.getResult();
    }
}
