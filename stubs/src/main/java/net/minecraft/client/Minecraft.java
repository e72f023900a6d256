// Stand-in for Minecraft: the client singleton - player, level, screen, sounds, models, colours and ticking.
package net.minecraft.client;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    /** What the crosshair aims at (set by the host or a test). */
    public HitResult hitResult;
    public final Options options = new Options();
    public final Font font = new Font();
    /** The scaled GUI size screens are initialised with. */
    public int guiWidth = 427, guiHeight = 240;
    private final SoundManager soundManager = new SoundManager();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockColors blockColors = new BlockColors();
    private final ItemColors itemColors = new ItemColors();
    private int rightClickDelay;

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public BlockColors getBlockColors() { return blockColors; }
    public ItemColors getItemColors() { return itemColors; }

    /** Closes the current screen (removed()) and opens the new one (init with the GUI size). */
    public void setScreen(Screen newScreen) {
        if (screen != null) screen.removed();
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, guiWidth, guiHeight);
    }

    /** Joins the client to the server player's level: a ClientLevel mirroring it and a LocalPlayer following the player. */
    public void joinWorld(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer.getGameProfile());
        level.addEntity(player);
        player.syncFrom(serverPlayer);
        level.followView(player);
    }

    public void disconnect() {
        setScreen(null);
        level = null;
        player = null;
        hitResult = null;
    }

    /** The server's copy of the local player, when a server is running. */
    private ServerPlayer serverPlayer() {
        MinecraftServer server = MinecraftServer.current();
        return server == null || player == null ? null : server.getPlayerList().getPlayer(player.getUUID());
    }

    /**
     * One client tick: ClientTickEvent.Pre, player sync, the open screen's tick or the use key (let go while
     * using an item: both sides release it), ClientTickEvent.Post.
     */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (rightClickDelay > 0) rightClickDelay--;
        ServerPlayer sp = serverPlayer();
        if (sp != null) player.syncFrom(sp);
        if (player != null) level.followView(player);
        if (screen != null) {
            screen.tick();
        } else if (player != null) {
            if (player.isUsingItem() && !options.keyUse.isDown()) {
                player.releaseUsingItem();
                if (sp != null) sp.releaseUsingItem();
            }
            while (options.keyUse.consumeClick()) startUseItem();
            if (options.keyUse.isDown() && rightClickDelay == 0 && !player.isUsingItem()) startUseItem();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A pick-up click on a slot of the open menu: the client's menu, then the server's (as the host's click packet would). */
    public void clickSlot(int slotId, int button) {
        player.containerMenu.clicked(slotId, button, player);
        ServerPlayer sp = serverPlayer();
        if (sp != null) sp.containerMenu.clicked(slotId, button, sp);
    }

    /**
     * The use key: posts InputEvent.InteractionKeyMappingTriggered per hand; unless cancelled, the
     * client runs the click on its own level and the server's player runs it too (as the host's
     * packet would): first on the block aimed at, then the held item's use.
     */
    public void startUseItem() {
        rightClickDelay = 4;
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(1, options.keyUse, hand);
            NeoForge.EVENT_BUS.post(event);
            if (event.isCanceled()) return;
            ServerPlayer sp = serverPlayer();
            if (hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
                boolean done = player.useItemOnBlock(hand, hit).consumesAction();
                if ((sp != null && sp.useItemOnBlock(hand, hit).consumesAction()) || done) return;
            }
            boolean used = player.useItem(hand).consumesAction();
            if ((sp != null && sp.useItem(hand).consumesAction()) || used) return;
        }
    }
}
