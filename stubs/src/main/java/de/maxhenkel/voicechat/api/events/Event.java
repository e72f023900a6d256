// Stand-in for Simple Voice Chat API: base of the voice server's events; some can be cancelled.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public class Event {
    private final VoicechatServerApi api;
    private boolean cancelled;

    public Event(VoicechatServerApi api) {
        this.api = api;
    }

    public VoicechatServerApi getVoicechat() {
        return api;
    }

    public boolean isCancellable() {
        return false;
    }

    public boolean cancel() {
        cancelled = isCancellable();
        return cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
