// Stand-in for Minecraft: kinds of container menus, with NeoForge's client-side factory where the client builds one.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<MerchantMenu> MERCHANT = new MenuType<>(null);

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** The client's menu built from the server's extra data; null where the stand-in builds none. */
    public T create(int windowId, Inventory inventory, RegistryFriendlyByteBuf data) {
        return factory == null ? null : factory.create(windowId, inventory, data);
    }
}
