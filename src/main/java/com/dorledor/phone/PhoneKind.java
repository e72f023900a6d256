package com.dorledor.phone;

/** The three telephone flavours. */
public enum PhoneKind {
    /** Dialable, with a speaker mode. */
    HOME(true, true),
    /** Dialable, no speaker mode. */
    PAYPHONE(true, false),
    /** Cannot dial, no speaker mode. */
    SERVICE(false, false);

    /**
     * Both flags are fixed per constant. isSpeakerMode() consults hasSpeaker, so the stored
     * speaker flag is ignored for kinds without one.
     */
    public final boolean canDial;
    public final boolean hasSpeaker;

    PhoneKind(boolean canDial, boolean hasSpeaker) {
        this.canDial = canDial;
        this.hasSpeaker = hasSpeaker;
    }
}
