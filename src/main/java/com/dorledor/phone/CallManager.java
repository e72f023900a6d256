/*
 * Tracks phone calls between telephone block entities, the screens players have open on them, and
 * the ringing of the called phone. One shared instance keeps two maps keyed by world position:
 * `calls`, where both ends of a call point to the same `Call`, and `viewers`, the players
 * subscribed to each phone's screen. `dial` validates and records a call; `answer`, `hangup` and
 * `onPhoneRemoved` act on it; `tick` must run every server tick to drive ringing,
 * shift-to-hang-up, the no-answer timeout and a once-per-second check of the line. Every call ends
 * through `end`, which drops both map entries, stops ringing, notifies players and pushes a fresh
 * `PhoneStatePayload` to viewers via `refresh`.
 */
package com.dorledor.phone;

import com.dorledor.CreateConnection;
import com.dorledor.audio.SoundReactions;
import com.dorledor.config.ConnectionConfig;
import com.dorledor.network.PhoneStatePayload;
import com.dorledor.phone.service.IPhoneServiceBlock;
import com.dorledor.registry.TSounds;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Учёт телефонных звонков: вызовы между аппаратами, открытые экраны и звонок входящего.
 */
public final class CallManager {

    /**
     * Item tag whose stacks `chargeToken` counts and consumes as payphone payment.
     */
    public static final TagKey<Item> PHONE_TOKENS =
            TagKey.create(Registries.ITEM, CreateConnection.id("phone_tokens"));

    /**
     * The single instance; its state spans all dimensions until `clear` is called.
     */
    private static final CallManager INSTANCE = new CallManager();

    public static CallManager get() {
        return INSTANCE;
    }

    /**
     * `statusOf` derives these from the call record, and `buildState` sends the ordinal, so
     * reordering the constants changes the numbers the client receives.
     */
    public enum Status { IDLE, DIALING_OUT, RINGING_IN, ACTIVE }

    /** Один разговор между двумя телефонами. */
    public static final class Call {
        /**
         * Endpoint positions; `caller` is always the phone that dialed, even after the call is
         * answered.
         */
        public final GlobalPos caller, callee;
        public final String callerNumber, calleeNumber;
        /**
         * Value of the manager's `tick` counter at dialing; ring cadence and the no-answer timeout
         * are measured from it.
         */
        public final long startedTick;
        /**
         * False while the callee is ringing; only `answer` sets it true.
         */
        public boolean active;
        /**
         * `calleeUser` stays null until the call is answered, so range and shift checks skip the
         * callee before then.
         */
        @Nullable public UUID callerUser, calleeUser;
        /**
         * Player objects kept as a fallback for `player()` when the UUID lookup finds nobody
         * online.
         */
        @Nullable ServerPlayer callerPlayer, calleePlayer;
        /**
         * Last seen shift state per side; `sneakPressed` reacts only to a false-to-true change, so
         * a player already holding shift when dialing or answering does not hang up at once.
         */
        boolean callerSneaking = true;
        boolean calleeSneaking = true;

        Call(GlobalPos caller, GlobalPos callee, String callerNumber, String calleeNumber, long startedTick) {
            this.caller = caller;
            this.callee = callee;
            this.callerNumber = callerNumber;
            this.calleeNumber = calleeNumber;
            this.startedTick = startedTick;
        }

        /**
         * Returns the caller for any position that is not the caller, including one that belongs
         * to neither end.
         */
        public GlobalPos other(GlobalPos pos) { return pos.equals(caller) ? callee : caller; }

        /**
         * Same rule as `other`: any position other than the caller yields `calleeUser`.
         */
        @Nullable
        public UUID userAt(GlobalPos pos) { return pos.equals(caller) ? callerUser : calleeUser; }
    }

    /**
     * Both endpoints map to the same `Call`, so `containsKey` on either position means that phone
     * is busy.
     */
    private final Map<GlobalPos, Call> calls = new HashMap<>();
    /**
     * Players with a phone's screen open; `refresh` prunes those who are offline or more than 16
     * blocks away.
     */
    private final Map<GlobalPos, Set<UUID>> viewers = new HashMap<>();

    /**
     * Counts `tick()` calls; only its difference from `startedTick` and its value modulo 20 are
     * used.
     */
    private long tick;

    private CallManager() {}

    /**
     * Drops every record without resetting ringing block states or notifying anyone.
     */
    public void clear() {
        calls.clear();
        viewers.clear();
    }

    /**
     * Copying into a set yields each call once despite its two keys, and lets `tick` end calls
     * while iterating; ringing calls are included, not only answered ones.
     */
    public Collection<Call> activeCalls() {
        return new HashSet<>(calls.values());
    }

    @Nullable
    public Call callAt(GlobalPos pos) {
        return calls.get(pos);
    }

    /**
     * True only at the callee end of an unanswered call.
     */
    public boolean isRingingIn(ServerLevel level, BlockPos pos) {
        Call call = calls.get(GlobalPos.of(level.dimension(), pos));
        return call != null && !call.active && call.callee.pos().equals(pos);
    }

    /**
     * For an unanswered call the dialing end reports DIALING_OUT and the other end RINGING_IN;
     * once answered both report ACTIVE.
     */
    public Status statusOf(GlobalPos pos) {
        Call call = calls.get(pos);
        if (call == null) return Status.IDLE;
        if (call.active) return Status.ACTIVE;
        return pos.equals(call.caller) ? Status.DIALING_OUT : Status.RINGING_IN;
    }

    // ---------------------------------------------------------------- UI

    /** ПКМ по устройству: служебный телефон показывает подсказку, входящий вызов принимается, затем открывается экран. */
    public void onUse(ServerPlayer player, TelephoneBlockEntity phone) {
        GlobalPos gp = phone.globalPos();

        // Service phones never answer calls here; they show their number and open the screen.
        if (phone.kind() == PhoneKind.SERVICE) {
            player.displayClientMessage(Component.translatable(
                    "create_connection.msg.service_hint", phone.getNumber()), true);
            openScreen(player, phone, null);
            return;
        }

        // ответить на входящий вызов
        if (statusOf(gp) == Status.RINGING_IN)
            answer(player, phone);

        // Opened after answering so the first state sent already shows ACTIVE.
        openScreen(player, phone, null);
    }

    /** Открывает экран устройства и подписывает игрока на обновления состояния. */
    public void openScreen(ServerPlayer player, TelephoneBlockEntity phone, @Nullable Component message) {
        // Subscribes before sending; the set ignores a repeated open by the same player. `open =
        // true` marks this payload as the one that opens the screen.
        viewers.computeIfAbsent(phone.globalPos(), k -> new HashSet<>()).add(player.getUUID());
        PacketDistributor.sendToPlayer(player, buildState(player, phone, message, true));
    }

    public void closeScreen(ServerPlayer player, TelephoneBlockEntity phone) {
        // Removing the emptied set keeps `viewers` from holding entries for phones nobody watches.
        Set<UUID> set = viewers.get(phone.globalPos());
        if (set != null) {
            set.remove(player.getUUID());
            if (set.isEmpty()) viewers.remove(phone.globalPos());
        }
    }

    // ---------------------------------------------------------------- Actions

    /** Назначение или сброс номера телефона. */
    public void setNumber(ServerPlayer player, TelephoneBlockEntity phone, String number) {
        // Assumes the phone sits in a server level.
        ServerLevel level = (ServerLevel) phone.getLevel();
        // Payphones cannot hold a number.
        if (phone.kind() == PhoneKind.PAYPHONE) {
            refresh(phone, Component.translatable("create_connection.msg.payphone_no_number"));
            return;
        }
        // Permission level 2 is passed to `canEdit` as an override beside ownership.
        if (!phone.canEdit(player.getUUID(), player.hasPermissions(2))) {
            refresh(phone, Component.translatable("create_connection.msg.not_owner"));
            return;
        }

        // Trimmed before the empty check, so a blank input clears the number.
        number = number.trim();
        PhoneDirectory dir = PhoneDirectory.get(level.getServer());

        // пока идёт звонок, номер не меняют
        if (calls.containsKey(phone.globalPos())) {
            refresh(phone, Component.translatable("create_connection.msg.busy_self"));
            return;
        }
        // An empty number releases the old directory entry and leaves the phone unnumbered.
        if (number.isEmpty()) {
            dir.release(level, phone.getNumber(), phone.getBlockPos());
            phone.setNumberRaw("");
            refresh(phone, Component.translatable("create_connection.msg.number_cleared"));
            return;
        }
        // Number format is checked only when a number is being set, not when clearing.
        if (!PhoneDirectory.NUMBER.matcher(number).matches()) {
            refresh(phone, Component.translatable("create_connection.msg.number_format"));
            return;
        }
        // The new number is claimed before the old one is released, so a failed claim leaves the
        // phone's current number untouched.
        if (!dir.claim(level, number, phone.getBlockPos())) {
            refresh(phone, Component.translatable("create_connection.msg.number_taken", number));
            return;
        }
        // The second claim follows the release, so the new number stays registered even when it is
        // the same string as the old one just released.
        dir.release(level, phone.getNumber(), phone.getBlockPos());
        dir.claim(level, number, phone.getBlockPos());
        phone.setNumberRaw(number);
        refresh(phone, Component.translatable("create_connection.msg.number_set", number));
    }

    /**
     * Ignored for kinds without a speaker; otherwise flips the mode and pushes the new state with
     * no message.
     */
    public void toggleSpeaker(ServerPlayer player, TelephoneBlockEntity phone) {
        if (!phone.kind().hasSpeaker)
            return;
        phone.setSpeakerMode(!phone.isSpeakerMode());
        refresh(phone, null);
    }

    /** Набор номера. Для автомата списывает {@code PAYPHONE_COST} с игрока. */
    public Component dial(ServerPlayer player, TelephoneBlockEntity from, String number) {
        // Checks run in order and the first failure is shown to the phone's viewers and returned;
        // only a full pass creates a call.
        ServerLevel level = (ServerLevel) from.getLevel();
        GlobalPos fromPos = from.globalPos();
        number = number.trim();

        if (!from.kind().canDial)
            return report(from, Component.translatable("create_connection.msg.cannot_dial"));
        if (!from.isPowered())
            return report(from, Component.translatable("create_connection.msg.no_power"));
        // A phone already in a call, ringing or active, cannot dial.
        if (calls.containsKey(fromPos))
            return report(from, Component.translatable("create_connection.msg.busy_self"));
        if (!PhoneDirectory.NUMBER.matcher(number).matches())
            return report(from, Component.translatable("create_connection.msg.number_format"));

        // A number that resolves to the dialing phone itself is reported as nonexistent.
        BlockPos targetPos = PhoneDirectory.get(level.getServer()).lookup(level, number);
        if (targetPos == null || targetPos.equals(from.getBlockPos()))
            return report(from, Component.translatable("create_connection.msg.no_such_number", number));
        // The block found must still be a telephone carrying the dialed number, otherwise it
        // counts as unreachable.
        if (!level.isLoaded(targetPos)
                || !(level.getBlockEntity(targetPos) instanceof TelephoneBlockEntity target)
                || !number.equals(target.getNumber()))
            return report(from, Component.translatable("create_connection.msg.unreachable"));

        // The two phones must be joined by a traced line before kind and power of the target are
        // checked.
        if (!PhoneLineTracer.connected(level, from.getBlockPos(), targetPos))
            return report(from, Component.translatable("create_connection.msg.no_line"));
        // Payphones have no number to reach, so they are reported as nonexistent.
        if (target.kind() == PhoneKind.PAYPHONE)
            return report(from, Component.translatable("create_connection.msg.no_such_number", number));
        if (!target.isPowered())
            return report(from, Component.translatable("create_connection.msg.unreachable"));

        GlobalPos targetGp = target.globalPos();
        // A busy target plays the busy tone at the caller, not at the target.
        if (calls.containsKey(targetGp)) {
            playAt(level, from.getBlockPos(), true);
            return report(from, Component.translatable("create_connection.msg.busy"));
        }

        // автомат проверяет жетоны до соединения, а списывает их, когда услуга или звонок состоялись
        if (from.kind() == PhoneKind.PAYPHONE && !chargeToken(player, false))
            return report(from, Component.translatable("create_connection.msg.need_token"));

        // услуга устройства — вместо гудка работает она
        IPhoneServiceBlock service = target.service();
        // A service target handles the call itself: a non-null result is a refusal, and on success
        // no `Call` is recorded, so the caller stays IDLE.
        if (service != null) {
            Component refused = service.onCall(player, from, target);
            if (refused != null) {
                playAt(level, from.getBlockPos(), true);
                return report(from, refused);
            }
            if (from.kind() == PhoneKind.PAYPHONE) chargeToken(player, true);
            return report(from, Component.translatable("create_connection.msg.service_connected", number));
        }
        // The token is taken once the call is placed, before anyone answers.
        if (from.kind() == PhoneKind.PAYPHONE) chargeToken(player, true);

        // A payphone caller shows the callee an empty number.
        String callerNumber = from.kind() == PhoneKind.PAYPHONE ? "" : from.getNumber();
        // The first ring sound comes only once `age` reaches a multiple of the period, but the
        // block's RINGING state is set straight away below.
        Call call = new Call(fromPos, targetGp, callerNumber, number, tick);
        call.callerUser = player.getUUID();
        call.callerPlayer = player;
        // Records shift as currently held so that a held key is not taken as a hang-up press on
        // the next tick.
        call.callerSneaking = player.isShiftKeyDown();
        // Both ends are recorded so either position finds the call.
        calls.put(fromPos, call);
        calls.put(targetGp, call);

        setRinging(level.getServer(), targetGp, true);
        refresh(target, null);
        return report(from, Component.translatable("create_connection.msg.calling", number));
    }

    /**
     * Shows the message to the phone's viewers and returns it to the caller of `dial`.
     */
    private Component report(TelephoneBlockEntity phone, Component message) {
        refresh(phone, message);
        return message;
    }

    /**
     * Acts only at the callee end of an unanswered call; a click at the caller end or a second
     * answer does nothing.
     */
    public void answer(ServerPlayer player, TelephoneBlockEntity phone) {
        Call call = calls.get(phone.globalPos());
        if (call == null || call.active || !call.callee.equals(phone.globalPos()))
            return;
        call.active = true;
        // Ringing stops as soon as the call becomes active.
        setRinging(phone.getLevel().getServer(), call.callee, false);
        call.calleeUser = player.getUUID();
        call.calleePlayer = player;
        call.calleeSneaking = player.isShiftKeyDown();

        // The caller is told by action-bar message, if online.
        notifyUser(phone.getLevel().getServer(), call.callerUser,
                Component.translatable("create_connection.msg.answered", call.calleeNumber));

        refreshBoth(phone.getLevel().getServer(), call, null);
    }

    /**
     * Either end hanging up ends the whole call for both.
     */
    public void hangup(TelephoneBlockEntity phone) {
        Call call = calls.get(phone.globalPos());
        if (call != null)
            end(phone.getLevel().getServer(), call, Component.translatable("create_connection.msg.hung_up"));
    }

    /** Телефон убрали из мира. */
    public void onPhoneRemoved(ServerLevel level, TelephoneBlockEntity phone) {
        // Ends any call through this phone and drops its subscribers, since the block entity is
        // gone.
        Call call = calls.get(phone.globalPos());
        if (call != null)
            end(level.getServer(), call, Component.translatable("create_connection.msg.line_lost"));
        viewers.remove(phone.globalPos());
    }

    // ---------------------------------------------------------------- Tick

    public void tick(MinecraftServer server) {
        // Counts even with no calls, so `tick - startedTick` stays a true age.
        tick++;
        if (calls.isEmpty())
            return;

        // Converts seconds to server ticks at 20 per second, e.g. 30 seconds gives 600 ticks.
        int ringTicks = ConnectionConfig.PHONE_RING_SECONDS.get() * 20;

        // Iterates a copy because `end` removes entries from `calls`.
        for (Call call : activeCalls()) {
            ServerLevel callerLevel = server.getLevel(call.caller.dimension());
            ServerLevel calleeLevel = server.getLevel(call.callee.dimension());
            // A missing dimension ends the call as a lost line.
            if (callerLevel == null || calleeLevel == null) {
                end(server, call, Component.translatable("create_connection.msg.line_lost"));
                continue;
            }

            // сброс звонка: вызывающий или ответивший нажал shift
            if (sneakPressed(server, call)) {
                end(server, call, Component.translatable("create_connection.msg.hung_up"));
                continue;
            }

            // With a bell the period is 60: sound and RINGING on at ages 60, 120, …, RINGING off
            // at 40, 100, …. Without a bell the period is 40 and RINGING is only ever set on until
            // the call ends.
            if (!call.active) {
                long age = tick - call.startedTick;
                boolean bell = hasBell(calleeLevel, call.callee.pos());
                int period = bell ? 60 : 40;
                if (age % period == 0) {
                    playAt(calleeLevel, call.callee.pos(), false);
                    setRinging(server, call.callee, true);
                    // Lets comparators next to the callee re-read its output signal on each ring.
                    calleeLevel.updateNeighbourForOutputSignal(call.callee.pos(),
                            calleeLevel.getBlockState(call.callee.pos()).getBlock());
                } else if (bell && age % period == 40) {
                    setRinging(server, call.callee, false);
                }
                // Checked after the ring step, so with 600 ring ticks the call ends at age 601.
                if (age > ringTicks) {
                    end(server, call, Component.translatable("create_connection.msg.no_answer"));
                    continue;
                }
            }

            // раз в секунду: проверка аппаратов, питания, линии и расстояния
            if (tick % 20 == 0) {
                // Runs when the shared counter is a multiple of 20, not per call age, so a new
                // call may be checked sooner than a second after dialing.
                Component problem = validate(server, call, callerLevel, calleeLevel);
                if (problem != null)
                    end(server, call, problem);
            }
        }
    }

    /**
     * Both sides are read and both flags updated even when the first side already pressed, so
     * neither keeps a stale state for the next tick.
     */
    private static boolean sneakPressed(MinecraftServer server, Call call) {
        boolean pressed = false;
        ServerPlayer callerOnline = player(server, call.callerUser, call.callerPlayer);
        if (callerOnline != null) {
            boolean now = callerOnline.isShiftKeyDown();
            if (now && !call.callerSneaking) pressed = true;
            call.callerSneaking = now;
        }
        ServerPlayer calleeOnline = player(server, call.calleeUser, call.calleePlayer);
        if (calleeOnline != null) {
            boolean now = calleeOnline.isShiftKeyDown();
            if (now && !call.calleeSneaking) pressed = true;
            call.calleeSneaking = now;
        }
        return pressed;
    }

    @Nullable
    private static ServerPlayer player(MinecraftServer server, @Nullable UUID id, @Nullable ServerPlayer fallback) {
        // No UUID gives null; an offline UUID falls back to the cached player object.
        if (id == null) return null;
        ServerPlayer online = server.getPlayerList().getPlayer(id);
        return online != null ? online : fallback;
    }

    /**
     * Проверка разговора раз в секунду.
     *
     * @return причина завершения или {@code null}, если всё в порядке.
     */
    @Nullable
    private Component validate(MinecraftServer server, Call call, ServerLevel callerLevel, ServerLevel calleeLevel) {
        // Order of checks: phones present, both powered, line intact, users in range. The caller's
        // range is checked even while ringing, the callee's only after answering.
        TelephoneBlockEntity callerPhone = phoneAt(callerLevel, call.caller.pos());
        TelephoneBlockEntity calleePhone = phoneAt(calleeLevel, call.callee.pos());
        if (callerPhone == null || calleePhone == null)
            return Component.translatable("create_connection.msg.line_lost");
        if (!callerPhone.isPowered() || !calleePhone.isPowered())
            return Component.translatable("create_connection.msg.no_power");

        // The line is traced in the caller's level for both positions.
        if (!PhoneLineTracer.connected(callerLevel, call.caller.pos(), call.callee.pos()))
            return Component.translatable("create_connection.msg.line_lost");

        // игрок отошёл от своего аппарата
        if (!userInRange(server, callerPhone, call.callerUser))
            return Component.translatable("create_connection.msg.hung_up");
        if (call.active && !userInRange(server, calleePhone, call.calleeUser))
            return Component.translatable("create_connection.msg.hung_up");
        return null;
    }

    /** При громкой связи расстояние не проверяется. Иначе говорящий должен быть у своего устройства. */
    private static boolean userInRange(MinecraftServer server, TelephoneBlockEntity phone, @Nullable UUID user) {
        // Speaker mode skips all checks, even an unknown or offline user.
        if (phone.isSpeakerMode())
            return true;
        if (user == null)
            return false;
        ServerPlayer player = server.getPlayerList().getPlayer(user);
        // A player in another level is out of range.
        if (player == null || player.level() != phone.getLevel())
            return false;
        double max = ConnectionConfig.PHONE_MAX_USE_DISTANCE.get();
        // Compares squared distances to the block centre: a limit of 5 gives 25.
        return player.position().distanceToSqr(phone.getBlockPos().getCenter()) <= max * max;
    }

    /**
     * Builds the log message, then removes both entries before notifying, so refreshed screens
     * show IDLE.
     */
    private void end(MinecraftServer server, Call call, Component reason) {
        CreateConnection.LOGGER.debug(
                "Звонок {} → {} завершён: {} (тик {}, начат {})",
                call.callerNumber, call.calleeNumber, reason.getString(), tick, call.startedTick);

        calls.remove(call.caller);
        calls.remove(call.callee);
        // Turns RINGING off whether or not the call was answered; `setRinging` writes only on a
        // change.
        setRinging(server, call.callee, false);

        notifyUser(server, call.callerUser, reason);
        notifyUser(server, call.calleeUser, reason);

        // Viewers of both ends receive the reason as the screen message.
        refreshBoth(server, call, reason);
        // обновить сигнал для компараторов у вызываемого
        ServerLevel calleeLevel = server.getLevel(call.callee.dimension());
        // Comparators near the callee re-read the signal now that the call is gone; skipped if the
        // position is not loaded.
        if (calleeLevel != null && calleeLevel.isLoaded(call.callee.pos()))
            calleeLevel.updateNeighbourForOutputSignal(call.callee.pos(),
                    calleeLevel.getBlockState(call.callee.pos()).getBlock());
    }

    // ---------------------------------------------------------------- helpers

    private static boolean hasBell(ServerLevel level, BlockPos pos) {
        // False for block states lacking the BELL property.
        BlockState state = level.getBlockState(pos);
        return state.hasProperty(AbstractPhoneBlock.BELL) && state.getValue(AbstractPhoneBlock.BELL);
    }

    private static void setRinging(MinecraftServer server, GlobalPos gp, boolean on) {
        ServerLevel level = server.getLevel(gp.dimension());
        // Does nothing for a missing dimension, an unloaded position or a block without RINGING.
        if (level == null || !level.isLoaded(gp.pos()))
            return;
        BlockState state = level.getBlockState(gp.pos());
        if (!state.hasProperty(AbstractPhoneBlock.RINGING))
            return;
        // Writes only on a change, to avoid needless block updates; UPDATE_ALL notifies neighbours and
        // sends the change to clients.
        if (state.getValue(AbstractPhoneBlock.RINGING) != on)
            level.setBlock(gp.pos(), state.setValue(AbstractPhoneBlock.RINGING, on), Block.UPDATE_ALL);
    }

    @Nullable
    public static TelephoneBlockEntity phoneAt(ServerLevel level, BlockPos pos) {
        // Returns null for unloaded positions instead of reading the block entity.
        if (!level.isLoaded(pos))
            return null;
        return level.getBlockEntity(pos) instanceof TelephoneBlockEntity be ? be : null;
    }

    /** Списывает жетоны за звонок через автомат ({@code charge = false} — только проверяет). {@code true} — оплачено (или бесплатно). */
    private static boolean chargeToken(ServerPlayer player, boolean charge) {
        // Counts first and, when `charge` is true, takes tokens in a second pass only if the total
        // covers the cost.
        int cost = ConnectionConfig.PAYPHONE_COST.get();
        // A non-positive cost or creative mode makes every call free and removes nothing.
        if (cost <= 0 || player.isCreative())
            return true;

        Inventory inv = player.getInventory();
        int have = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.is(PHONE_TOKENS))
                have += stack.getCount();
        }
        if (have < cost)
            return false;
        if (!charge)
            return true;

        // Takes from slots in inventory order: cost 3 with stacks of 2 and 5 leaves 0 and 4.
        int left = cost;
        for (int i = 0; i < inv.getContainerSize() && left > 0; i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.is(PHONE_TOKENS))
                continue;
            int take = Math.min(left, stack.getCount());
            stack.shrink(take);
            left -= take;
        }
        return true;
    }

    /**
     * The busy tone is a note-block bit at volume and pitch 0.6; otherwise the normal ring.
     */
    private static void playAt(ServerLevel level, BlockPos pos, boolean busy) {
        if (busy) {
            level.playSound(null, pos, SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 0.6f, 0.6f);
        } else {
            playRing(level, pos);
        }
    }

    /** Звонок аппарата: колокол, если он установлен, иначе тихий сигнал. */
    public static void playRing(ServerLevel level, BlockPos pos) {
        // Emits the device sound event before playing the audible sound.
        SoundReactions.emitDeviceSound(level, pos.getCenter());
        BlockState state = level.getBlockState(pos);
        if (state.hasProperty(AbstractPhoneBlock.BELL) && state.getValue(AbstractPhoneBlock.BELL)) {
            level.playSound(null, pos, TSounds.PHONE_BELL.get(), SoundSource.BLOCKS, 1f, 1f);
        } else {
            level.playSound(null, pos, TSounds.PHONE_CHIRP.get(), SoundSource.BLOCKS, 0.7f, 1f);
        }
    }

    /**
     * Offline or unknown users are skipped; the text goes to the action bar.
     */
    private static void notifyUser(MinecraftServer server, @Nullable UUID user, Component text) {
        if (user == null)
            return;
        ServerPlayer player = server.getPlayerList().getPlayer(user);
        if (player != null)
            player.displayClientMessage(text, true);
    }

    /**
     * A missing dimension or absent phone at either end is skipped.
     */
    private void refreshBoth(MinecraftServer server, Call call, @Nullable Component message) {
        for (GlobalPos gp : List.of(call.caller, call.callee)) {
            ServerLevel level = server.getLevel(gp.dimension());
            if (level == null)
                continue;
            TelephoneBlockEntity phone = phoneAt(level, gp.pos());
            if (phone != null)
                refresh(phone, message);
        }
    }

    /** Рассылает состояние всем, кто сейчас смотрит экран устройства. */
    public void refresh(TelephoneBlockEntity phone, @Nullable Component message) {
        // Returns at once when nobody watches or the phone has no level.
        Set<UUID> set = viewers.get(phone.globalPos());
        if (set == null || phone.getLevel() == null)
            return;
        MinecraftServer server = phone.getLevel().getServer();
        // Iterates a copy because departing viewers are removed from the set inside the loop.
        for (UUID id : List.copyOf(set)) {
            ServerPlayer viewer = server.getPlayerList().getPlayer(id);
            // Players offline or more than 16 blocks from the centre (256 squared) are
            // unsubscribed instead of updated.
            if (viewer == null || viewer.position().distanceToSqr(phone.getBlockPos().getCenter()) > 16 * 16) {
                set.remove(id);
                continue;
            }
            PacketDistributor.sendToPlayer(viewer, buildState(viewer, phone, message, false));
        }
    }

    /**
     * The peer is the number at the other end; for a payphone caller that is empty. `open`
     * separates the opening payload from later updates.
     */
    private PhoneStatePayload buildState(ServerPlayer viewer, TelephoneBlockEntity phone,
                                         @Nullable Component message, boolean open) {
        GlobalPos gp = phone.globalPos();
        Call call = calls.get(gp);
        String peer = "";
        if (call != null)
            peer = gp.equals(call.caller) ? call.calleeNumber : call.callerNumber;

        // The edit flag is always false on payphones, and a null message is sent as an empty
        // component.
        return new PhoneStatePayload(
                phone.getBlockPos(),
                phone.getNumber(),
                statusOf(gp).ordinal(),
                peer,
                phone.kind().ordinal(),
                phone.isSpeakerMode(),
                phone.isPowered(),
                phone.kind() != PhoneKind.PAYPHONE && phone.canEdit(viewer.getUUID(), viewer.hasPermissions(2)),
                message == null ? Component.empty() : message,
                open);
    }
}
