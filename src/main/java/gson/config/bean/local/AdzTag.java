/*
 * Read-only Gson holder; field names must match the JSON keys, and absent keys leave null or 0.
 */
package gson.config.bean.local;

/**
 * A/B test tag of a rotation in the ad config (gson bean).
 */
public class AdzTag {
    private int rotaId;
    private String rotaTest;
    private String groupTest;

    public int getRotaId() {
        return rotaId;
    }

    public String getRotaTest() {
        return rotaTest;
    }

    public String getGroupTest() {
        return groupTest;
    }
}
