/*
 * Holds a Morse table's medium, either a blank sheet of paper or a punch card carrying a message.
 * It punches typed text onto a card and plays a recorded card back as the on/off timeline built by
 * MorseCode.toTimeline. Client actions reach handleAction on the server, then tick steps through
 * the timeline, flipping toneOn, notifying receivers within eight blocks and playing tones.
 * syncState mirrors the medium and the playing flag into block state and a client data packet.
 * write and read carry the card's message rather than the item, and read rebuilds the timeline.
 */
package com.dorledor.morse;

import com.dorledor.network.MorseTablePayload;
import com.dorledor.radio.RadioRegistry;
import com.dorledor.registry.TItems;
import com.dorledor.registry.TSounds;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
   摩斯打字机方块实体. 持有纸或穿孔卡片, 承载打字/播放状态.
 */
public class MorseTableBlockEntity extends SmartBlockEntity {

    private boolean hasPaper;
    private ItemStack card = ItemStack.EMPTY;
    private String draftMessage = "";
    private boolean playing;
    /**
     * State of the current timeline step; isToneOn reports it only while playing.
     */
    private boolean toneOn;
    private int playTick;
    /**
     * One entry per tick of playback, true where the tone sounds; an empty array means there is
     * nothing to play.
     */
    private boolean[] timeline = new boolean[0];

    public MorseTableBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        // 不需要额外行为
    }

    @Override
    public void initialize() {
        super.initialize();
        // Only server instances register with RadioRegistry; invalidate removes the entity without
        // checking the side.
        if (level != null && !level.isClientSide) {
            RadioRegistry.addMorseTable(this);
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        RadioRegistry.removeMorseTable(this);
    }

    public boolean hasPaper() {
        return hasPaper;
    }

    public ItemStack getCard() {
        return card;
    }

    public boolean isCardRecorded() {
        // A card counts as recorded only when its stored message is non-empty, so a blank card can
        // still be punched.
        return !card.isEmpty() && !PunchCardItem.getMessage(card).isEmpty();
    }

    public String getMessage() {
        // A held card's message takes priority, and the draft is returned only while no card is
        // present.
        if (!card.isEmpty()) {
            return PunchCardItem.getMessage(card);
        }
        return draftMessage;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 是否正在发声(仅播放中的有声拍).
     */
    public boolean isToneOn() {
        return playing && toneOn;
    }

    public int getPlayTick() {
        return playTick;
    }

    public int getTotalTicks() {
        return timeline.length;
    }

    public void setPaper(boolean paper) {
        this.hasPaper = paper;
        // Inserting paper clears the draft; removing paper leaves the draft as it was.
        if (paper) {
            this.draftMessage = "";
        }
        stopPlaying();
        syncState();
    }

    /**
     * 客户端预览: 放入纸.
     */
    public void setPaperClientPreview() {
        // Preview only sets fields, with no stopPlaying or syncState, and server data arriving
        // through read replaces it.
        this.hasPaper = true;
        this.card = ItemStack.EMPTY;
        this.draftMessage = "";
    }

    public void setCard(ItemStack stack) {
        this.card = stack;
        this.hasPaper = false;
        this.draftMessage = PunchCardItem.getMessage(stack);
        stopPlaying();
        syncState();
    }

    /**
     * 客户端预览: 放入穿孔卡.
     */
    public void setCardClientPreview(ItemStack stack) {
        this.card = stack;
        this.hasPaper = false;
        this.draftMessage = PunchCardItem.getMessage(stack);
    }

    public ItemStack takeItemForDrop() {
        // Halts playback directly, without stopPlaying's syncState, and returns at most one item:
        // the card if present, otherwise a new paper stack, otherwise EMPTY; the draft and
        // timeline stay as they were.
        playing = toneOn = false;
        if (!card.isEmpty()) {
            ItemStack out = card;
            card = ItemStack.EMPTY;
            return out;
        }
        if (hasPaper) {
            hasPaper = false;
            return new ItemStack(Items.PAPER);
        }
        return ItemStack.EMPTY;
    }

    /**
     * 处理客户端发来的打字机交互包.
     */
    public void handleAction(ServerPlayer player, int action, String text) {
        if (level == null || level.isClientSide) return;
        // With neither paper nor card, every action is refused, after any playback has been
        // stopped.
        if (!hasPaper && card.isEmpty()) {
            // 没可写的东西了就别播了
            stopPlaying();
            return;
        }

        // Null counts as empty, and text is trimmed and then cut to 48 characters, so a
        // 60-character message keeps only its first 48.
        String cleanText = text == null ? "" : text.trim();
        // 限制消息长度
        if (cleanText.length() > 48) {
            cleanText = cleanText.substring(0, 48);
        }

        if (action == MorseTablePayload.ACTION_PUNCH) { // Type
            // A recorded card is read-only: punching works only on paper or on a card whose
            // message is empty.
            if (isCardRecorded()) {
                return; // 已录制的卡片不能再写
            }
            // Text for which MorseCode.encode returns an empty result is rejected, so nothing is
            // punched for it.
            if (cleanText.isEmpty() || MorseCode.encode(cleanText).isEmpty()) {
                return;
            }
            if (!hasPaper && card.isEmpty()) {
                return;
            }
            // 打孔写入卡片
            this.hasPaper = false;
            this.draftMessage = cleanText;
            ItemStack newCard = new ItemStack(TItems.PUNCH_CARD.get());
            PunchCardItem.setMessage(newCard, cleanText);
            this.card = newCard;
            stopPlaying();
            level.playSound(null, worldPosition, SoundEvents.UI_CARTOGRAPHY_TABLE_TAKE_RESULT, SoundSource.BLOCKS, 1.0f, 1.0f);
            syncState();
        } else if (action == MorseTablePayload.ACTION_PLAY_STOP) { // Play Toggle
            // This branch makes no syncState call of its own; startPlaying and stopPlaying each
            // sync when they change state.
            if (playing) {
                stopPlaying();
            } else if (isCardRecorded()) {
                startPlaying();
            }
        } else if (action == MorseTablePayload.ACTION_TAKE_CARD) { // Eject / Cancel
            // Ejecting stops playback first and then returns the card in preference to paper; the
            // item goes to the player's inventory, or drops at the block when addItem fails.
            stopPlaying();
            if (!card.isEmpty()) {
                ItemStack out = card;
                card = ItemStack.EMPTY;
                this.draftMessage = "";
                if (!player.addItem(out)) {
                    Block.popResource(level, worldPosition, out);
                }
                level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.8f, 1.2f);
                syncState();
            } else if (hasPaper) {
                hasPaper = false;
                this.draftMessage = "";
                ItemStack out = new ItemStack(Items.PAPER);
                if (!player.addItem(out)) {
                    Block.popResource(level, worldPosition, out);
                }
                level.playSound(null, worldPosition, SoundEvents.ITEM_FRAME_REMOVE_ITEM, SoundSource.BLOCKS, 0.8f, 1.2f);
                syncState();
            }
        }
    }

    // 切换播放状态
    public void togglePlay() {
        // The same toggle as ACTION_PLAY_STOP in handleAction.
        if (playing) {
            stopPlaying();
        } else if (isCardRecorded()) {
            startPlaying();
        }
    }

    public void startPlaying() {
        // The timeline is rebuilt from the card on every start, so playback follows the card
        // currently held.
        if (!isCardRecorded()) return;
        String msg = PunchCardItem.getMessage(card);
        if (msg.isEmpty()) return;
        timeline = MorseCode.toTimeline(msg);
        // An empty timeline leaves playing false and sends no sync.
        if (timeline.length == 0) return;
        playing = true;
        // Playback begins at step 0 with the tone off, and tick sets toneOn from the first step.
        playTick = 0;
        toneOn = false;
        syncState();
    }

    public void stopPlaying() {
        // Returns early when already idle, so repeated stops cause no block update or data packet.
        if (!playing && !toneOn) return;
        playing = false;
        toneOn = false;
        playTick = 0;
        syncState();
    }

    private void syncState() {
        if (level == null || level.isClientSide) return;
        BlockState state = getBlockState();
        // HAS_CARD is set for paper as well as for a card.
        boolean hasAny = hasPaper || !card.isEmpty();
        BlockState updated = state;
        if (state.hasProperty(MorseTableBlock.HAS_CARD)) {
            updated = updated.setValue(MorseTableBlock.HAS_CARD, hasAny);
        }
        if (state.hasProperty(MorseTableBlock.PLAYING)) {
            updated = updated.setValue(MorseTableBlock.PLAYING, playing);
        }
        // setBlock runs only when a property changed, but the neighbour update, setChanged and
        // sendData happen on every call.
        if (updated != state) level.setBlock(worldPosition, updated, Block.UPDATE_ALL);
        level.updateNeighborsAt(worldPosition, state.getBlock());
        setChanged();
        sendData();
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;
        // 客户端只负责推进时间轴
        if (level.isClientSide) {
            if (playing && timeline.length > 0 && playTick < timeline.length) {
                playTick++;
            }
            return;
        }
        if (!playing) return;
        // Playback ends once the card loses its message or the timeline runs out; a 20-step
        // timeline stops on the tick after step 19 plays.
        if (!isCardRecorded() || timeline.length == 0 || playTick >= timeline.length) {
            stopPlaying();
            return;
        }

        boolean current = timeline[playTick];
        // prev is true when the previous step was already sounding, meaning this step continues a
        // tone.
        boolean prev = playTick > 0 && timeline[playTick - 1];

        // Neighbours are updated only when toneOn flips, not on every tick.
        if (current != toneOn) {
            toneOn = current;
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
        }
        if (current) {
            // 通知周围 8 格内的接收方
            RadioRegistry.notifyMorsePulseNear(level, worldPosition, 8.0);
            // 新一拍开始时发声, 长音每 2 tick 重复一次
            if (!prev || playTick % 2 == 0) {
                // For a tone covering steps 4 to 7: step 4 sounds as a new beat, 5 and 7 are
                // skipped as odd continuation steps, and 6 sounds because 6 % 2 == 0.
                level.playSound(null, worldPosition, TSounds.MORSE_TONE.get(), SoundSource.BLOCKS, 0.85f, 1.0f);
            }
        }
        playTick++;
        // Data is sent every fourth step and after the last one; a 10-step run sends when playTick
        // reaches 4, 8 and 10.
        if (playTick % 4 == 0 || playTick >= timeline.length) {
            sendData();
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        // toneOn and the timeline are not written; read rebuilds the timeline from the message.
        tag.putBoolean("HasPaper", hasPaper);
        tag.putString("Draft", draftMessage);
        tag.putBoolean("Playing", playing);
        tag.putInt("PlayTick", playTick);
        // Only the card's message is saved, not the item stack itself.
        if (!card.isEmpty()) {
            tag.putBoolean("HasCardItem", true);
            tag.putString("CardMsg", PunchCardItem.getMessage(card));
        }
        else {
            tag.putBoolean("HasCardItem", false);
        }
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        hasPaper = tag.getBoolean("HasPaper");
        draftMessage = tag.getString("Draft");
        playing = tag.getBoolean("Playing");
        playTick = tag.getInt("PlayTick");
        // A saved card comes back as a new PUNCH_CARD stack that carries only the saved message.
        if (tag.getBoolean("HasCardItem")) {
            ItemStack st = new ItemStack(TItems.PUNCH_CARD.get());
            PunchCardItem.setMessage(st, tag.getString("CardMsg"));
            card = st;
        }
        else {
            card = ItemStack.EMPTY;
        }
        // The timeline is recomputed through getMessage, which prefers the card's message, so a
        // draft with no card also gets a timeline.
        String msg = getMessage();
        timeline = msg.isEmpty() ? new boolean[0] : MorseCode.toTimeline(msg);
    }
}
