package io.sedu.mc.parties.api.helper;

import io.sedu.mc.parties.data.PartyData;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the party mod's API: the parties there are and who is in them. */
public class PartyAPI {
    private static final List<PartyData> parties = new CopyOnWriteArrayList<>();

    public static PartyData createParty() {
        PartyData party = new PartyData();
        parties.add(party);
        return party;
    }

    /** The member's party, or null. */
    public static PartyData getPartyFromMember(UUID member) {
        return parties.stream().filter(party -> party.members.contains(member)).findFirst().orElse(null);
    }
}
