/*
 * One platform entry that Gson fills by field name; field names must match the JSON keys, and
 * absent keys leave null, 0 or 0.0. It has no setters and does no validation: priority, percent,
 * limits and timeouts are stored as read, and nothing here relates them to the other entries of
 * the same zone.
 */
package gson.config.bean.local;

/**
 * One platform entry of a zone in the ad config (gson bean).
 */
public class IdsInfo {
    private int platformId;
    private String adzPlat;
    private String idVals;
    private String adsStyleCode;
    private int priority;
    private double percent;
    private int groupId;
    private double reqInter;
    private double banShowTime;
    private double vSplaShowTm;
    private int timesLimit;
    private int clickAreaLegal;
    private int doublePop;
    private int clsBtnPosition;
    private String clsBtnSize;
    private int ensure;
    private int maxReqFailTimes;
    private int retryTimes;
    /**
     * Child ids of this platform entry; null when the key is absent.
     */
    private java.util.List<VirIds> virIds;
    /**
     * Price, rate and currency are stored separately, and no conversion is done here.
     */
    private double price;
    private double rate;
    private String currency;
    private double rotaTimeout;
    private double showTimeOut;

    public int getPlatformId() {
        return platformId;
    }

    public String getAdzPlat() {
        return adzPlat;
    }

    public String getIdVals() {
        return idVals;
    }

    public String getAdsStyleCode() {
        return adsStyleCode;
    }

    public int getPriority() {
        return priority;
    }

    public double getPercent() {
        return percent;
    }

    public int getGroupId() {
        return groupId;
    }

    public double getReqInter() {
        return reqInter;
    }

    public double getBanShowTime() {
        return banShowTime;
    }

    /**
     * The getter keeps the lowercase v, so its bean property name differs from the usual form.
     * Gson reads fields, so parsing is unaffected.
     */
    public double getvSplaShowTm() {
        return vSplaShowTm;
    }

    public int getTimesLimit() {
        return timesLimit;
    }

    public int getClickAreaLegal() {
        return clickAreaLegal;
    }

    public int getDoublePop() {
        return doublePop;
    }

    public int getClsBtnPosition() {
        return clsBtnPosition;
    }

    public String getClsBtnSize() {
        return clsBtnSize;
    }

    public int getEnsure() {
        return ensure;
    }

    public int getMaxReqFailTimes() {
        return maxReqFailTimes;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public java.util.List<VirIds> getVirIds() {
        return virIds;
    }

    public double getPrice() {
        return price;
    }

    public double getRate() {
        return rate;
    }

    public String getCurrency() {
        return currency;
    }

    public double getRotaTimeout() {
        return rotaTimeout;
    }

    public double getShowTimeOut() {
        return showTimeOut;
    }
}
