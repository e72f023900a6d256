// Stand-in for Simple Voice Chat API: a volume slider category in the voice chat settings.
package de.maxhenkel.voicechat.api;

public interface VolumeCategory {

    String getId();

    interface Builder {
        Builder setId(String id);

        Builder setName(String name);

        Builder setNameTranslationKey(String key);

        Builder setDescription(String description);

        Builder setDescriptionTranslationKey(String key);

        VolumeCategory build();
    }
}
