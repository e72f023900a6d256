// Stand-in for Simple Voice Chat API: the common API (volume categories, positions, voice distance).
package de.maxhenkel.voicechat.api;

public interface VoicechatApi {

    VolumeCategory.Builder volumeCategoryBuilder();

    void registerVolumeCategory(VolumeCategory category);

    double getVoiceChatDistance();

    Position createPosition(double x, double y, double z);
}
