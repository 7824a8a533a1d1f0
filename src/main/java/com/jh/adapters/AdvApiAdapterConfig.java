/*
 * Looks up a platform id by a linear scan of a fixed table and returns the matching pair.
 */
package com.jh.adapters;

/**
 * Platform ids served by the house-ad ("api") adapters, the classes with ADPLAT_ID 0.
 * getApiIds gives {platform id, api id} for such a platform (521: the own house ads, api 21, from
 * the local config; 522, 523, 525, 527: the ads of the house-ad API, api id = platform id - 500),
 * or null for any other platform.
 */
public class AdvApiAdapterConfig {
    private static final int[][] API_IDS = {{521, 21}, {522, 22}, {523, 23}, {525, 25}, {527, 27}};

    /**
     * The returned array is the table's own row, so a caller that writes into it changes every
     * later lookup.
     */
    public static int[] getApiIds(int platId) {
        for (int[] ids : API_IDS) {
            if (ids[0] == platId) {
                return ids;
            }
        }
        return null;
    }
}
