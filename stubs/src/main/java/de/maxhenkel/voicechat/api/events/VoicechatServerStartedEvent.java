// Stand-in for Simple Voice Chat API: the voice chat server has started.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public class VoicechatServerStartedEvent extends Event {
    public VoicechatServerStartedEvent(VoicechatServerApi api) {
        super(api);
    }
}
