/*
 * Read-only holder that Gson fills by field name, so each field must keep its JSON key's name.
 * There are no setters, and a key missing from the JSON leaves its field null or 0.
 */
package gson.config.bean.local;

/**
 * Root of the ad config file: app id, config version and the zones (gson bean).
 */
public class AdzConfig {
    private String appId;
    private int adsUpMoreDtl;
    private String cfgVer;
    private String storeUrl;
    private String category;
    private java.util.List<AdzTag> adzTag;
    private java.util.List<Adzs> adzs;

    public String getAppId() {
        return appId;
    }

    public int getAdsUpMoreDtl() {
        return adsUpMoreDtl;
    }

    public String getCfgVer() {
        return cfgVer;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getCategory() {
        return category;
    }

    public java.util.List<AdzTag> getAdzTag() {
        return adzTag;
    }

    public java.util.List<Adzs> getAdzs() {
        return adzs;
    }
}
