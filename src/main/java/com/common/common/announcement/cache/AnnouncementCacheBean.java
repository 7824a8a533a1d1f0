/*
 * Records which announcement was shown and when. Only showTime can be read back; id and type
 * appear only through toString, and every field is 0 until it is set.
 */
package com.common.common.announcement.cache;

/** When an announcement (id, frequency type) was last shown. */
public class AnnouncementCacheBean {
    private int id;
    private int type;
    private long showTime;

    public void setId(int id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        return "{id=" + id + ", type=" + type + ", showTime=" + showTime + "}";
    }
}
