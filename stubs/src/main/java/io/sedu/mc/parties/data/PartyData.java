package io.sedu.mc.parties.data;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the party mod's party: an id and its members. */
public class PartyData {
    public final Set<UUID> members = ConcurrentHashMap.newKeySet();
    private final UUID id = UUID.randomUUID();

    public UUID getId() {
        return id;
    }
}
