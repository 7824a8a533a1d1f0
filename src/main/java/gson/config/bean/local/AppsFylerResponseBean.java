/*
 * Gson holder for the attribution answer. The values sit under a nested data object, so getData
 * returns null when the response lacks that key. Each field keeps its JSON key's name, underscores
 * included.
 */
package gson.config.bean.local;

/**
 * Answer of the attribution server: the install's source, campaign and promoted object (gson
 * bean).
 */
public class AppsFylerResponseBean {
    private AppsFlyerData data;

    public AppsFlyerData getData() {
        return data;
    }

    public static class AppsFlyerData {
        private String afsource;
        private String afcampaign;
        private String turbo_promoted_object_name;

        public String getAfsource() {
            return afsource;
        }

        public String getAfcampaign() {
            return afcampaign;
        }

        public String getTurbo_promoted_object_name() {
            return turbo_promoted_object_name;
        }
    }
}
