/*
 * Registers the mod's items: a block item for each block in TBlocks, the handheld radio and morse
 * items, and two plain ingredient items. Declaration order sets registration order, which is also
 * the order the creative tab lists them in. Each supplier runs only during the registry event,
 * after register has attached this register to the bus.
 */
package com.dorledor.registry;

import com.dorledor.morse.PunchCardItem;
import com.dorledor.radio.HandMicrophoneItem;
import com.dorledor.radio.MegaphoneItem;
import com.dorledor.radio.PortableStationItem;
import com.dorledor.radio.RadioHeadsetItem;
import com.dorledor.radio.WalkieTalkieItem;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All items in the mod. */
public final class TItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("create_connection");

    /**
     * registerSimpleBlockItem takes the item name from the block holder's id and builds a plain
     * BlockItem with default properties, so TBlocks must also be registered on the bus.
     */
    public static final DeferredItem<?> HOME_PHONE = ITEMS.registerSimpleBlockItem(TBlocks.HOME_PHONE);
    public static final DeferredItem<?> PAYPHONE = ITEMS.registerSimpleBlockItem(TBlocks.PAYPHONE);
    public static final DeferredItem<?> SERVICE_PHONE = ITEMS.registerSimpleBlockItem(TBlocks.SERVICE_PHONE);
    public static final DeferredItem<?> RADIO_STATION = ITEMS.registerSimpleBlockItem(TBlocks.RADIO_STATION);
    public static final DeferredItem<?> RADIO = ITEMS.registerSimpleBlockItem(TBlocks.RADIO);
    public static final DeferredItem<?> RADIO_SPEAKER = ITEMS.registerSimpleBlockItem(TBlocks.RADIO_SPEAKER);
    public static final DeferredItem<?> MICROPHONE_STAND = ITEMS.registerSimpleBlockItem(TBlocks.MICROPHONE_STAND);
    public static final DeferredItem<?> MORSE_SIGNALER = ITEMS.registerSimpleBlockItem(TBlocks.MORSE_SIGNALER);
    public static final DeferredItem<?> MORSE_TABLE = ITEMS.registerSimpleBlockItem(TBlocks.MORSE_TABLE);

    /**
     * Handheld devices stack to 1, so each device fills its own slot and any data components set
     * on it belong to that one item.
     */
    public static final DeferredItem<WalkieTalkieItem> WALKIE_TALKIE =
            ITEMS.register("walkie_talkie", () -> new WalkieTalkieItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<RadioHeadsetItem> RADIO_HEADSET =
            ITEMS.register("radio_headset", () -> new RadioHeadsetItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<PortableStationItem> PORTABLE_STATION =
            ITEMS.register("portable_station", () -> new PortableStationItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<HandMicrophoneItem> HAND_MICROPHONE =
            ITEMS.register("hand_microphone", () -> new HandMicrophoneItem(new Item.Properties().stacksTo(1)));

    public static final DeferredItem<MegaphoneItem> MEGAPHONE =
            ITEMS.register("megaphone", () -> new MegaphoneItem(new Item.Properties().stacksTo(1)));

    /**
     * Punch cards stack to 16, but cards whose component values differ, such as different morse
     * messages, do not merge into one stack.
     */
    public static final DeferredItem<PunchCardItem> PUNCH_CARD =
            ITEMS.register("punch_card", () -> new PunchCardItem(new Item.Properties().stacksTo(16)));

    /** Plain component items. */
    public static final DeferredItem<Item> SPEAKER = ITEMS.registerSimpleItem("speaker");

    /**
     * Uses default item properties, so it stacks to 64 like SPEAKER.
     */
    public static final DeferredItem<Item> MICROPHONE = ITEMS.registerSimpleItem("microphone");

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private TItems() {}
}
