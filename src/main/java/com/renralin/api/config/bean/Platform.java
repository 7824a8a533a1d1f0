/*
 * Bean describing one platform entry inside an AdsList: its id, package, icon, images, download
 * address and list, game id, ratio, and the att and atu values. It only stores and returns values,
 * so unset fields keep Java defaults of 0 or null.
 */
package com.renralin.api.config.bean;

import java.util.List;

public class Platform {

    /**
     * Has no default, unlike AdsList's platform list, so it stays null unless set; callers must
     * null-check it.
     */
    private List<String> dlList;

    private int att;

    private String atu;

    private int ratio;//优先级比例（整数）

    private String id;//平台id

    private String pkg;//包名

    private String icon;//图标

    private String img;//图片

    private String dl;//下载地址

    private int gameId;

    private String subImg;//小图

    public int getAtt() {

        return att;

    }

    public String getAtu() {

        return atu;

    }

    public int getRatio() {

        return ratio;

    }

    public String getId() {

        return id;

    }

    public String getPkg() {

        return pkg;

    }

    public String getIcon() {

        return icon;

    }

    public String getImg() {

        return img;

    }

    public List<String> getDlList() {

        return dlList;

    }

    public String getDl() {

        return dl;

    }

    public int getGameId() {

        return gameId;

    }

    public String getsubImg() {

        return subImg;

    }


    public void setAtt(int att) {

        this.att = att;

    }


    public void setAtu(String atu) {

        this.atu = atu;

    }


    public void setRatio(int ratio) {

        this.ratio = ratio;

    }


    public void setId(String id) {

        this.id = id;

    }


    public void setPkg(String pkg) {

        this.pkg = pkg;

    }


    public void setIcon(String icon) {

        this.icon = icon;

    }


    public void setImg(String img) {

        this.img = img;

    }


    public void setDlList(List<String> dlList) {

        this.dlList = dlList;

    }


    public void setDl(String dl) {

        this.dl = dl;

    }

    public void setGameId(int gameId) {

        this.gameId = gameId;

    }

    public void setsubImg(String subImg) {

        this.subImg = subImg;

    }
}
