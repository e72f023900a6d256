/*
 * Registers one creative tab whose contents are read from the TItems register each time the tab's
 * display items are built.
 */
package com.dorledor.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The single creative tab: every mod item, in registration order. */
public final class TCreativeTab {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "create_connection");

    /**
     * The icon and the contents are lazy suppliers, so item holders are resolved only when the tab
     * is shown. Any item added to TItems.ITEMS appears here without editing this class, including
     * the plain SPEAKER and MICROPHONE items.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.create_connection"))
                    .icon(() -> TItems.HOME_PHONE.get().getDefaultInstance())
                    .displayItems((params, out) -> TItems.ITEMS.getEntries().forEach(e -> out.accept(e.get())))
                    .build());

    public static void register(IEventBus bus) {
        TABS.register(bus);
    }

    private TCreativeTab() {}
}
