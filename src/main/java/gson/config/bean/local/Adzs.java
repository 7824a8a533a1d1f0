/*
 * Read-only holder that Gson fills by field name, so renaming a field stops that key from being
 * read. There are no setters, and any key absent from the JSON leaves its field null, 0 or 0.0.
 * Nothing here checks values against ranges, so numeric codes and limits arrive exactly as written
 * in the config.
 */
package gson.config.bean.local;

/**
 * One ad zone (slot) of the ad config (gson bean).
 */
public class Adzs {
    private int zoneType;
    private String zkey;
    private String adzId;
    private int jhType;
    private String jhId;
    private String customParam;
    private int adzVer;
    private String zoneSize;
    private int acceptType;
    /**
     * The timing values are doubles, so fractional numbers in the JSON are kept as they are.
     */
    private double rotaTimeout;
    private double reqTimeout;
    private double spaceTime;
    private double delayTime;
    private double dayDelayTime;
    private int reqOpzRule;
    /**
     * Child ids at zone level; the same VirIds type also appears on each platform entry in
     * IdsInfo.
     */
    private java.util.List<VirIds> virIds;
    private int priority;
    private int timesLimit;
    private int setId;
    private int flowGroupId;
    private int rotaId;
    /**
     * The four reserved strings, one each for the zone, set, flow group and rotation, are kept
     * unparsed.
     */
    private String adzReserved;
    private String setReserved;
    private String flowGroupReserved;
    private String rotaReserved;
    private int shakeAd;
    private double shakeAdAcc;
    private double shakeAdAngle;
    /**
     * A nested object that is null when the zone has no such key, so callers must check it before
     * reading its limits.
     */
    private UserValueGroup userValueGroup;
    private int closeBtn;
    private double banRefreshTime;
    private double banCloseTime;
    private int interOtherItst;
    private int countDown;
    private double reqInterTime;
    private int splaClickSkip;
    private double splaMaxShowTm;
    /**
     * The zone's platform entries; null, not empty, when the key is absent.
     */
    private java.util.List<IdsInfo> idsInfo;

    public int getZoneType() {
        return zoneType;
    }

    public String getZkey() {
        return zkey;
    }

    public String getAdzId() {
        return adzId;
    }

    public int getJhType() {
        return jhType;
    }

    public String getJhId() {
        return jhId;
    }

    public String getCustomParam() {
        return customParam;
    }

    public int getAdzVer() {
        return adzVer;
    }

    public String getZoneSize() {
        return zoneSize;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public double getRotaTimeout() {
        return rotaTimeout;
    }

    public double getReqTimeout() {
        return reqTimeout;
    }

    public double getSpaceTime() {
        return spaceTime;
    }

    public double getDelayTime() {
        return delayTime;
    }

    public double getDayDelayTime() {
        return dayDelayTime;
    }

    public int getReqOpzRule() {
        return reqOpzRule;
    }

    public java.util.List<VirIds> getVirIds() {
        return virIds;
    }

    public int getPriority() {
        return priority;
    }

    public int getTimesLimit() {
        return timesLimit;
    }

    public int getSetId() {
        return setId;
    }

    public int getFlowGroupId() {
        return flowGroupId;
    }

    public int getRotaId() {
        return rotaId;
    }

    public String getAdzReserved() {
        return adzReserved;
    }

    public String getSetReserved() {
        return setReserved;
    }

    public String getFlowGroupReserved() {
        return flowGroupReserved;
    }

    public String getRotaReserved() {
        return rotaReserved;
    }

    public int getShakeAd() {
        return shakeAd;
    }

    public double getShakeAdAcc() {
        return shakeAdAcc;
    }

    public double getShakeAdAngle() {
        return shakeAdAngle;
    }

    public UserValueGroup getUserValueGroup() {
        return userValueGroup;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public double getBanRefreshTime() {
        return banRefreshTime;
    }

    public double getBanCloseTime() {
        return banCloseTime;
    }

    public int getInterOtherItst() {
        return interOtherItst;
    }

    public int getCountDown() {
        return countDown;
    }

    public double getReqInterTime() {
        return reqInterTime;
    }

    public int getSplaClickSkip() {
        return splaClickSkip;
    }

    public double getSplaMaxShowTm() {
        return splaMaxShowTm;
    }

    public java.util.List<IdsInfo> getIdsInfo() {
        return idsInfo;
    }
}
