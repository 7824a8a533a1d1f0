/*
 * Holds one ad's settings from the online config and decides whether that ad may be shown at its
 * position. Per-user show counts live in the app's shared preferences under a key built from the
 * position key and the title, so every instance with the same position and title reads and writes
 * the same counts. canShowAds combines three checks: the daily limit, the total limit, and whether
 * the ad's image is on disk. Images are cached in the position's folder under an MD5-of-URL name,
 * and the add methods raise the stored counters by one.
 */
package com.common.game.ads.icon;

import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.utils.EncryptUtil;
import com.common.game.GameActHelper;

import java.io.File;
import java.util.List;

/**
 * bean类,封装单独一个广告的所有属性
 */
public class IconAdsBeanInfo {

    /**
     * 广告序列号
     */
    private String code;
    /**
     * 广告标题
     */
    private String title;
    /**
     * 广告icon
     */
    private String icon;
    /**
     * 广告大图
     */
    private String pic;
    /**
     * 广告每天最大展示次数
     */
    private int day_count;
    /**
     * 广告最大总展示次数，不大于0时不限制
     */
    private int total;
    /**
     * Link strings from the ad's dpUrl array; the parser always sets a list here, which is empty
     * when the array has no items.
     */
    private List<String> dpUrl;
    /**
     * 跳转的URL
     */
    private String actUrl;

    public void setCode(String code) {
        this.code = code;
    }
    public String getCode() {
        return code;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }
    public void setPic(String pic) {
        this.pic = pic;
    }
    public String getPic() {
        return pic;
    }
    public void setDay_count(int day_count) {
        this.day_count = day_count;
    }
    public int getDay_count() {
        return day_count;
    }
    public void setTotal(int total) {
        this.total = total;
    }
    public int getTotal() {
        return total;
    }
    public void setDpUrl(List<String> dpUrl) {
        this.dpUrl = dpUrl;
    }
    public List<String> getDpUrl() {
        return dpUrl;
    }
    public void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }
    public String getActUrl() {
        return actUrl;
    }
    
    /**
     * Maps an image URL to a local path by hashing the URL, so one URL always gives the same name
     * and the downloader and the existence check agree; returns null if hashing throws.
     */
    public String getDownloadFileName(String rootPath,String url){
        try {
            return rootPath + EncryptUtil.getMD5String(url) + ".png";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    public String getAdsKey() {
        return adsKey;
    }

    public void setAdsKey(String adsKey) {
        this.adsKey = adsKey;
    }

    public String toString() {
        return this.title + "广告";
    }
    
    /**
     * Position key the ad belongs to; it selects both the counter key prefix and the cache
     * subfolder used in canShowAds.
     */
    private String adsKey;
    
    public boolean fileExist(String rootPath,String url){
        if(TextUtils.isEmpty(url)){
            return false;
        }
        try {
            String file = getDownloadFileName(rootPath, url);
            // A null path from getDownloadFileName makes the File constructor throw, which is
            // caught below and reported as a missing file.
            return new File(file).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * 保存当前广告的字段前缀
     */
    private String getSPPerfix(){
        // Example: position home and title Gift give adv_icon_ads_home_Gift, so ads that share a
        // title at one position also share their counters.
        return IconAdsHelper.SP_KEY_LOCAL_PARAMS + "_" + adsKey +"_"+ title;
    }
    /**
     * 添加用户当天次数统计
     */
    public void addUserDayCount(){
        int userDayCount = getUserDayCount() + 1;
        String KEY_COUNT = getSPPerfix() +"_day_count";
        UserApp.curApp().setSharePrefParamIntValue(KEY_COUNT, userDayCount);
    }
    
    /**
     * 重置用户当天次数统计
     */
    public void resetUserDayCount(){
        String KEY_COUNT = getSPPerfix() +"_day_count";
        UserApp.curApp().setSharePrefParamIntValue(KEY_COUNT, 0);
    }
    
    /**
     * 获得用户当天次数统计
     */
    public int getUserDayCount(){
        
        String KEY_COUNT = getSPPerfix() +"_day_count";
        return UserApp.curApp().getSharePrefParamIntValue(KEY_COUNT, 0);
    }
    
    /**
     * 添加用户总次数统计
     */
    public void addUserTotal(){
        int total = getUserTotal() + 1;
        String KEY_TOTAL = getSPPerfix() +"_total";
        UserApp.curApp().setSharePrefParamIntValue(KEY_TOTAL, total);
    }
    
    /**
     * 获得用户总次数统计
     */
    public int getUserTotal(){
        String KEY_TOTAL = getSPPerfix() +"_total";
        return UserApp.curApp().getSharePrefParamIntValue(KEY_TOTAL, 0);
    }
    
    /**
     * 判断广告资源是否已经准备好可以展示
     * 类型1需要大图，类型0需要icon，其他类型不检查素材
     */
    public boolean adsFileExits(String rootPath,int style){
        boolean exits;
        // Both files are checked whatever the style, so the log line can report each one.
        boolean smallPic = fileExist(rootPath,icon);
        boolean bigPic = fileExist(rootPath,pic);
        log("检查"+style+"类型广告素材，icon是否存在:"+smallPic
                +",大图是否存在:"+bigPic);
        if(1 == style){
            exits = bigPic;
        }else if(0 == style){
            exits = smallPic;
        }else{
            exits = true;
        }
        return exits;
    }
    /**
     * 判断是否可以展示广告
     */
    public boolean canShowAds(int style){
        
        int day_count = getUserDayCount();
        log("每天次数限制，每天总次数:"+getDay_count()+"，当前次数:"+day_count);
        // The daily limit is the position's day_count, copied to every ad; when the config omits
        // it the limit is 0 and this check always blocks the ad.
        if(day_count >= getDay_count()){
            return false;
        }
        
        boolean bMoreThen = moreThenMaxShowCount();
        if(bMoreThen)return false;
        
        // Same folder layout the helper downloads into: the cache root, then the position key,
        // then a separator.
        String rootPath = GameActHelper.getExternalCacheDirPathStatic() +this.getAdsKey()+File.separator;
        if(!adsFileExits(rootPath,style)){
            return false;
        }
        return true;
    }
    /**
     * 判断展示次数是否大于最大展示次数
     */
    private boolean moreThenMaxShowCount(){
        int total = getUserTotal();
        log("总次数限制，总次数:"+this.total+"，当前次数:"+total);
        if(this.total > 0){
            if(total > this.total){
                return true;
            }
        }
        return false;
    }
    
    private final void log(String msg){
        UserApp.LogD("ADV-IconAdsView", adsKey+"位置, "+title+"广告, " + msg);
    }
}
