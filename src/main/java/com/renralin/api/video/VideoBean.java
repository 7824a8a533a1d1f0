/*
 * Holds the video fields of an ad response as plain mutable state. Each getter and setter reads or
 * writes one field directly. There is no validation, copying or cross-field rule, and only some of
 * the fields have accessors at all.
 */
package com.renralin.api.video;

import java.util.Map;

public class VideoBean {
    /*视频字段*/

    private String mVideoDelivery;
    private String mVideoOccasion;
    private String mVideoEvt;
    /**
     * Primitive fields such as this one read as 0 until their setter runs, while the String fields
     * read as null.
     */
    private int mVideoFormat;
    private String mVideoHs;
    private int mVideoVdura;
    private String mVideoVurl;

    private String mVideoCadw;
    private String mVideoCadh;
    private String mVideoCadRes;
    private String mVideoCadType;

    private String mVideoUpctk;
    private String mVideoPetk;
    private String mVideoRstk;
    private String mVideoRptk;
    private String mVideoPtk;

    private String mVideoStk;
    private String mVideoFstk;
    private int mVideoKeep;

    private String mVideoPgty;
    /**
     * The map is stored and returned by reference. Later changes made through the map passed to
     * setVideoPgtd also show up in what getVideoPgtd returns.
     */
    private Map<String, Object> mVideoPgtd;

    private String mVideoPgt;

    private String mVideoPbktk;
    private String mVideoLpcltk;
    private String mVideoMtk;
    private String mVideoLpcstk;
    private String mVideoUmtk;
    private String mVideoCvtk;

    private String mVideoPbtk;
    /**
     * Boxed so that an unset value can stay null; the getter turns that null into 0.
     */
    private Long mVideoVaildTime;
    private String mVideoEfstk;
    private String mVideoDstk;


    public String getVideoCadRes() {
        return mVideoCadRes;
    }

    public String getVideoCadType() {
        return mVideoCadType;
    }

    public String getVideoCadh() {
        return mVideoCadh;
    }

    public String getVideoCadw() {
        return mVideoCadw;
    }

    public String getVideoDelivery() {
        return mVideoDelivery;
    }

    public int getVideoFormat() {
        return mVideoFormat;
    }

    public String getVideoHs() {
        return mVideoHs;
    }

    public int getVideoKeep() {
        return mVideoKeep;
    }

    public String getVideoOccasion() {
        return mVideoOccasion;
    }

    public Map<String, Object> getVideoPgtd() {
        return mVideoPgtd;
    }

    public String getVideoPgty() {
        return mVideoPgty;
    }

    /**
     * Unboxing a null Long would throw, so an unset or explicitly null value reads as 0L here. A
     * caller cannot tell a deliberate 0 from a value that was never set.
     */
    public long getVideoVaildTiem() {
        return mVideoVaildTime == null ? 0L : mVideoVaildTime;
    }

    public int getVideoVdura() {
        return mVideoVdura;
    }

    public String getVideoVurl() {
        return mVideoVurl;
    }

    public void setVideoCadRes(String videoCadRes) {
        mVideoCadRes = videoCadRes;
    }

    public void setVideoCadType(String videoCadType) {
        mVideoCadType = videoCadType;
    }

    public void setVideoCadh(String videoCadh) {
        mVideoCadh = videoCadh;
    }

    public void setVideoCadw(String videoCadw) {
        mVideoCadw = videoCadw;
    }

    public void setVideoDelivery(String videoDelivery) {
        mVideoDelivery = videoDelivery;
    }

    public void setVideoFormat(int videoFormat) {
        mVideoFormat = videoFormat;
    }

    public void setVideoHs(String videoHs) {
        mVideoHs = videoHs;
    }

    public void setVideoKeep(int videoKeep) {
        mVideoKeep = videoKeep;
    }

    public void setVideoOccasion(String videoOccasion) {
        mVideoOccasion = videoOccasion;
    }

    public void setVideoPgtd(Map<String, Object> videoPgtd) {
        mVideoPgtd = videoPgtd;
    }

    public void setVideoPgty(String videoPgty) {
        mVideoPgty = videoPgty;
    }

    /**
     * Accepts null, which the getter later reports as 0L.
     */
    public void setVideoVaildTime(Long videoVaildTime) {
        mVideoVaildTime = videoVaildTime;
    }

    public void setVideoVdura(int videoVdura) {
        mVideoVdura = videoVdura;
    }

    public void setVideoVurl(String videoVurl) {
        mVideoVurl = videoVurl;
    }
}
