// Stand-in for com.dbtsdk.common.utils.AFInfoUtils of the maker's game-box SDK (not in the checkout,
// served by no registry): the channel AppsFlyer attributed the install to inside the game box, which
// the statistics report as _chnl in the box mode (ads constant isJJLDMode). There is no box here:
// the channel is the one a run or test sets, "" until then.
package com.dbtsdk.common.utils;

public class AFInfoUtils {
    private static final AFInfoUtils INSTANCE = new AFInfoUtils();
    private volatile String afChannel = "";

    public static AFInfoUtils getInstance() {
        return INSTANCE;
    }

    public String getAfChannel() {
        return afChannel;
    }

    public void setAfChannel(String channel) {
        afChannel = channel == null ? "" : channel;
    }
}
