// Stand-in for Simple Voice Chat API: the voice chat server has stopped.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public class VoicechatServerStoppedEvent extends Event {
    public VoicechatServerStoppedEvent(VoicechatServerApi api) {
        super(api);
    }
}
