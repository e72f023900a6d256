// Stand-in for Create: counted item totals of a logistics network, sent to clients in chunks.
package com.simibubi.create.content.logistics.packager;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.stockTicker.LogisticalStockResponsePacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class InventorySummary {

    private final List<BigItemStack> stacks = new ArrayList<>();
    /** Stand-in: the stock packets delivered by divideAndSendTo, in order. */
    public static final List<LogisticalStockResponsePacket> SENT = new ArrayList<>();

    /** Sends the summary in chunks of 100 stacks; the last one is flagged. */
    public void divideAndSendTo(ServerPlayer player, BlockPos pos) {
        List<List<BigItemStack>> chunks = new ArrayList<>();
        for (int i = 0; i < stacks.size(); i += 100)
            chunks.add(new ArrayList<>(stacks.subList(i, Math.min(stacks.size(), i + 100))));
        if (chunks.isEmpty())
            chunks.add(new ArrayList<>());
        for (int i = 0; i < chunks.size(); i++) {
            LogisticalStockResponsePacket packet = new LogisticalStockResponsePacket(i == chunks.size() - 1, pos, chunks.get(i));
            SENT.add(packet);
            // In-JVM delivery to the client mirror.
            Minecraft mc = Minecraft.getInstance();
            if (mc != null && mc.player != null)
                packet.handle(mc.player);
        }
    }
}
