// Stand-in for Minecraft: the server-side player (no network connection; menus open directly).
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import org.jetbrains.annotations.Nullable;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;
    /** Extra data written by the last openMenu(provider, writer) (what the client menu would be built from). */
    @Nullable public RegistryFriendlyByteBuf lastMenuData;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    @Override
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** NeoForge's openMenu with extra data for the client-side menu constructor. */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        OptionalInt id = openMenu(provider);
        if (id.isPresent()) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
            extraDataWriter.accept(buf);
            lastMenuData = buf;
            // the host's open-screen packet: the local client builds its menu from the same data
            LocalPlayer client = client();
            AbstractContainerMenu menu = client == null || containerMenu.getType() == null ? null : containerMenu.getType()
                    .create(id.getAsInt(), client.getInventory(), new RegistryFriendlyByteBuf(buf.copy(), level().registryAccess()));
            if (menu != null) client.containerMenu = menu;
        }
        return id;
    }

    /** Closing on the server closes the local client's menu too, as the host's close packet does. */
    @Override
    public void closeContainer() {
        super.closeContainer();
        LocalPlayer client = client();
        if (client != null) client.closeContainer();
    }

    /** The local client's player when this is its server copy, else null. */
    @Nullable
    public LocalPlayer client() {
        LocalPlayer local = Minecraft.getInstance().player;
        return local != null && local.getUUID().equals(getUUID()) ? local : null;
    }
}
