package com.dorledor.radio;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/**
 * Something that can be linked to a radio network, with shared helpers for
 * saving and loading that link.
 */
public interface ILinkable {

	/*------------------------------------------------------------------------*/

	@Nullable RadioLink getLink();
	void setLink(@Nullable RadioLink link);

	/*---------------------------------- NBT ---------------------------------*/

	/** Writes both fields, or neither when there is no link. */
	static void writeLink(CompoundTag tag, @Nullable RadioLink link) {
		// Nothing is written without a link, so readLink returns null for this tag.
		if (link != null) {
			tag.putUUID("Network", link.networkId());
			tag.putString("NetworkName", link.name());
		}
	}

	@Nullable
	static RadioLink readLink(CompoundTag tag) {
		// Presence of the Network UUID alone decides whether a link is read back.
		return tag.hasUUID("Network")
				? new RadioLink(tag.getUUID("Network"), tag.getString("NetworkName"))
				: null;
	}
    
}
