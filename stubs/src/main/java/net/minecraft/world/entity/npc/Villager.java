// Stand-in for Minecraft: villagers with a brain memory map, profession/level, offers, sleep and a trading partner.
package net.minecraft.world.entity.npc;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends AgeableMob implements Merchant {
    private VillagerData villagerData = new VillagerData(VillagerProfession.NONE, 1);
    private MerchantOffers offers;
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Villager> getBrain() { return (Brain<Villager>) brain; }
    public VillagerData getVillagerData() { return villagerData; }

    public void setVillagerData(VillagerData data) {
        if (data.getProfession() != villagerData.getProfession()) offers = null;
        villagerData = data;
    }

    /** Made on first request: one paper-for-emerald trade per level, none without a working profession. */
    @Override
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            VillagerProfession p = villagerData.getProfession();
            for (int i = 0; p != VillagerProfession.NONE && p != VillagerProfession.NITWIT && i < villagerData.getLevel(); i++)
                offers.add(new MerchantOffer(new ItemCost(Items.PAPER, 24), new ItemStack(Items.EMERALD), 16, 2, 0.05F));
        }
        return offers;
    }

    @Override
    public void setTradingPlayer(Player player) { tradingPlayer = player; }
    @Override
    public Player getTradingPlayer() { return tradingPlayer; }
    public boolean isTrading() { return tradingPlayer != null; }

    /** Opens a MerchantMenu as the player's containerMenu (ServerPlayer.openMenu). */
    @Override
    public void openTradingScreen(Player player, Component name, int level) {
        // The name and level are ignored and no offer list is sent. Minecraft's version titles the
        // menu with the name and sends the offers with the level after opening.
        player.openMenu(new MenuProvider() {
            public AbstractContainerMenu createMenu(int id, Inventory inv, Player p) { return new MerchantMenu(id, inv, Villager.this); }
        });
    }
}
