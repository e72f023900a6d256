package com.dorledor.phone;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

/**
 * Server-wide phone-number directory: {@code dimension/number -> telephone block position}.
 *
 * <p>Telephones register themselves on {@code initialize()}. A claim may overwrite a stale
 * entry (block gone or number changed), so a broken phone never permanently holds a number.
 */
public class PhoneDirectory extends SavedData {

    /** Five-digit numbers; anything else is rejected on claim. */
    public static final Pattern NUMBER = Pattern.compile("\\d{5}");

    private static final String NAME = "create_connection_phone_directory";

    private final Map<String, BlockPos> entries = new HashMap<>();

    public static PhoneDirectory get(MinecraftServer server) {
        // The directory lives in the overworld's data storage, so one instance serves every
        // dimension. Keys carry the dimension, which keeps the entries apart.
        return server.overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(PhoneDirectory::new, PhoneDirectory::load, null), NAME);
    }

    private static String key(ServerLevel level, String number) {
        // For example, number 12345 in the overworld gives the key "minecraft:overworld/12345".
        // The same number in another dimension is a separate entry.
        return level.dimension().location() + "/" + number;
    }

    /** Which block, if any, is registered for this number. */
    @Nullable
    public BlockPos lookup(ServerLevel level, String number) {
        return entries.get(key(level, number));
    }

    /**
     * Registers {@code number} to {@code pos}. Returns {@code false} — unchanged — when the
     * number is malformed or genuinely owned by another live phone. A stale entry (block
     * gone or number changed) is silently overwritten.
     */
    public boolean claim(ServerLevel level, String number, BlockPos pos) {
        if (!NUMBER.matcher(number).matches()) {
            return false;
        }
        String k = key(level, number);
        BlockPos existing = entries.get(k);
        // A phone re-claiming its own number at the same position always succeeds, so reloading
        // the chunk and re-running initialize() keeps the number. Validity is checked only for a
        // different position.
        if (existing != null && !existing.equals(pos) && isStillValid(level, existing, number)) {
            return false; // number is taken by a different, live phone
        }
        // A stored mutable position could change after insertion, so only an immutable copy is
        // kept.
        entries.put(k, pos.immutable());
        setDirty();
        return true;
    }

    /** Removes the entry only if it still points at {@code pos}; never evicts another phone. */
    public void release(ServerLevel level, String number, BlockPos pos) {
        if (number == null || number.isEmpty()) {
            return;
        }
        String k = key(level, number);
        // This is null-safe: with no entry, the get returns null and nothing is removed.
        if (pos.equals(entries.get(k))) {
            entries.remove(k);
            setDirty();
        }
    }

    /** Unconditional removal. */
    public void forceRelease(ServerLevel level, String number) {
        if (entries.remove(key(level, number)) != null) {
            setDirty();
        }
    }

    private static boolean isStillValid(ServerLevel level, BlockPos pos, String number) {
        if (!level.isLoaded(pos)) {
            // Unloaded phones keep their numbers, so a phone elsewhere can't take a number just
            // because the owner's chunk is unloaded.
            return true; // can't see it — assume still valid rather than evicting a chunk-unloaded phone
        }
        // The entry is stale when the block entity is gone, is not a telephone, or now holds a
        // different number.
        return level.getBlockEntity(pos) instanceof TelephoneBlockEntity be && number.equals(be.getNumber());
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        entries.forEach((k, pos) -> {
            CompoundTag e = new CompoundTag();
            e.putString("Key", k);
            // The position is packed into one long, and load() unpacks it with BlockPos.of.
            e.putLong("Pos", pos.asLong());
            list.add(e);
        });
        tag.put("Entries", list);
        return tag;
    }

    private static PhoneDirectory load(CompoundTag tag, HolderLookup.Provider registries) {
        PhoneDirectory dir = new PhoneDirectory();
        // Requesting compound entries yields an empty list when "Entries" is missing, so the cast
        // below only sees compounds.
        for (Tag t : tag.getList("Entries", Tag.TAG_COMPOUND)) {
            CompoundTag e = (CompoundTag) t;
            dir.entries.put(e.getString("Key"), BlockPos.of(e.getLong("Pos")));
        }
        return dir;
    }
}
