package com.norteren.yun.activity.recorder.race;

import java.util.HashMap;
import java.util.Map;

/**
 * The six makeup presets, keyed 0 to 5 in the order of the makeup row.
 */
public class BeautyShapeConstants {
    public static final Map<Integer, BeautyShapeParams> BEAUTY_MAP = new HashMap<>();

    static {
        for (int i = 0; i < 6; i++) {
            BEAUTY_MAP.put(i, new BeautyShapeParams());
        }
    }
}
