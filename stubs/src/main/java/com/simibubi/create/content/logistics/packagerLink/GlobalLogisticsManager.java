// Stand-in for Create: owners and locks of logistics networks, by frequency id.
package com.simibubi.create.content.logistics.packagerLink;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GlobalLogisticsManager {

    private final Map<UUID, UUID> owners = new HashMap<>();
    private final Set<UUID> locked = new HashSet<>();

    public UUID getOwner(UUID networkId) {
        return owners.get(networkId);
    }

    /** A network with a known owner can be locked. */
    public boolean isLockable(UUID networkId) {
        return owners.containsKey(networkId);
    }

    public boolean isLocked(UUID networkId) {
        return locked.contains(networkId);
    }
}
