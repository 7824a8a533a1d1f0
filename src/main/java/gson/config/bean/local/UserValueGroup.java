/*
 * Gson holder nested in Adzs. The ecpm levels stay strings, so any numeric comparison must parse
 * them first, and a missing list is null.
 */
package gson.config.bean.local;

/**
 * User value group of a zone: report interval, show count, reset period, ecpm levels (gson bean).
 */
public class UserValueGroup {
    private int timeLimit;
    private int timesLimit;
    private int resetPeriod;
    private java.util.List<String> ecpmLevels;

    public int getTimeLimit() {
        return timeLimit;
    }

    public int getTimesLimit() {
        return timesLimit;
    }

    public int getResetPeriod() {
        return resetPeriod;
    }

    public java.util.List<String> getEcpmLevels() {
        return ecpmLevels;
    }
}
