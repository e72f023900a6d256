// Stand-in for Minecraft: the client's own player; Minecraft.tick keeps it in step with its server player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /**
     * Copies position, rotation, sneaking and changed inventory slots from the server's copy of this player;
     * its own item use follows the server's (the ticks left, or stopped).
     */
    public void syncFrom(Player server) {
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setShiftKeyDown(server.isShiftKeyDown());
        Inventory from = server.getInventory(), to = getInventory();
        to.selected = from.selected;
        for (int i = 0; i < from.getContainerSize(); i++) {
            ItemStack s = from.getItem(i);
            if (!ItemStack.matches(s, to.getItem(i))) to.setItem(i, s.copy());
        }
        if (!server.isUsingItem()) stopUsingItem();
        else if (isUsingItem()) useItemRemaining = server.getUseItemRemainingTicks();
    }
}
