package com.jh.adapters;

/**
 * Platform ids served by the house-ad ("api") adapters, the classes with ADPLAT_ID 0.
 * getApiIds gives {platform id, api id} for such a platform (521: the own house ads, api 21), or
 * null for any other platform.
 */
public class AdvApiAdapterConfig {
    private static final int[][] API_IDS = {{521, 21}};

    public static int[] getApiIds(int platId) {
        for (int[] ids : API_IDS) {
            if (ids[0] == platId) {
                return ids;
            }
        }
        return null;
    }
}
