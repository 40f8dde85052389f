// Stand-in for EMCTech (no registry serves it): each player's stored EMC balance.
package io.github.sefiraat.emctech.emc;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class EmcStorage {

    private static final Map<UUID, Double> BALANCES = new ConcurrentHashMap<>();

    private EmcStorage() {
    }

    /** The player's balance, 0 for a player never set. */
    public static double getEmc(UUID player) {
        return BALANCES.getOrDefault(player, 0D);
    }

    public static void setEmc(UUID player, double emc) {
        BALANCES.put(player, emc);
    }
}
