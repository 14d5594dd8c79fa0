// Stand-in for PLDroidPlayer's AVOptions (com.pili.pldroid.player.AVOptions), which no registry
// serves: named integer options for the player, kept as given (the stand-in player has no option
// that changes what it does).
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }
}
