/*
 * Gson holder for one child id; platformId and adzPlat repeat the platform fields found in
 * IdsInfo.
 */
package gson.config.bean.local;

/**
 * One child id of a platform or zone in the ad config (gson bean).
 */
public class VirIds {
    private String virId;
    private int platformId;
    private String adzPlat;

    public String getVirId() {
        return virId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public String getAdzPlat() {
        return adzPlat;
    }
}
