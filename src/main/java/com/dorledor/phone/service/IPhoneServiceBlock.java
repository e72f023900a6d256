package com.dorledor.phone.service;

import com.dorledor.phone.TelephoneBlockEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

/**
 * A telephone whose call is answered by something other than another telephone,
 * such as a villager's trade menu or a Create stock ticker panel.
 */
public interface IPhoneServiceBlock {

    /**
     * Handles a call arriving at this service phone.
     *
     * @return {@code null} when the service opened for the caller, otherwise the
     *         message explaining why the line could not be reached
     */
    @Nullable
    Component onCall(ServerPlayer caller, TelephoneBlockEntity callerPhone, TelephoneBlockEntity self);
}
