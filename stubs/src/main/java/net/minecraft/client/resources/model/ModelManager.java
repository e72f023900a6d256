// Stand-in for Minecraft: resolves registered standalone models; anything else is the missing model.
package net.minecraft.client.resources.model;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ModelManager {
    /** Models registered through ModelEvent.RegisterAdditional (the host passes this set to the event). */
    public final Set<ModelResourceLocation> additional = new LinkedHashSet<>();
    private final Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
    private final BakedModel missing = new Model("missing");

    public BakedModel getModel(ModelResourceLocation location) {
        return additional.contains(location) ? models.computeIfAbsent(location, l -> new Model(l.toString())) : missing;
    }

    public BakedModel getMissingModel() { return missing; }

    private record Model(String name) implements BakedModel {}
}
