/*
 * Turns the online config string into per-position ad lists, keeps them current and answers which
 * ad a position should show. The config is a JSON object keyed by position, and parsing builds one
 * IconAdsBean per position holding its IconAdsBeanInfo items. After initSDK or checkConfigModify
 * adopt a config, checkUpdate compares each position's version with the stored one and wipes that
 * position's cached images when the version rises. downloadAdsData then queues every missing icon
 * or picture. canLoadAds and getShowAds look up the adopted list by position key.
 */
package com.common.game.ads.icon;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.game.GameActHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告管理类,实现了广告列表的解析和更新,支持帮助类获得当前广告的展示
 */
public class IconAdsHelper {

	/**
	 * 本地存储键前缀
	 */
	public final static String SP_KEY_LOCAL_PARAMS = "adv_icon_ads";
	
	//广告版本号
	private final static String KEY_VERSION = "verion";
	//底层的广告bean
	private final static String KEY_LIST = "list";
	
	//单个广告的几个属性
	
	private final static String KEY_COUNT = "day_count";
	
	private final static String KEY_INTERVAL = "show_interval";
	
	private final static String KEY_TITLE = "title";
	
	private final static String KEY_CODE = "promo_code";
	
	private final static String KEY_TOTAL = "total";
	
	private final static String KEY_DPURL = "dpUrl";
	
	private final static String KEY_ACTURL = "actUrl";
	
	private final static String KEY_ICON = "icon";
	
	private final static String KEY_PIC = "pic";
	
	/**
	 * Positions from the adopted config; the whole list is replaced on adoption and cleared when
	 * the config turns empty.
	 */
	private List<IconAdsBean> iconAdslist;
	
	private Context ctx;
	
	private String rootPath;
	
	/**
	 * Raw config string last adopted; a later call compares against it to tell an unchanged config
	 * from a new one.
	 */
	private String adsConfig;
	
	public IconAdsHelper(Context ctx){
		this.ctx = ctx;
		iconAdslist = new ArrayList<IconAdsBean>();
		// Cache root; each position's images go in a subfolder named by its key, the same path
		// IconAdsBeanInfo.canShowAds checks.
		rootPath = GameActHelper.getExternalCacheDirPathStatic();
	}
	
	/**
	 * 检查在线配置的版本号，版本更新时保存新版本号并删除旧素材
	 * @param adsKey 广告展示位置
	 * @return 是否有位置的广告有更新
	 */
	private boolean checkUpdate(String adsKey, List<IconAdsBean> onlineads){
		if(onlineads == null || onlineads.size() <= 0){
			return false;
		}
		boolean needDownload = false;
        int localVersion = 0;
        //版本号数据加载
		for(IconAdsBean bean : onlineads){
            // Every position's version is compared and stored, not only adsKey's, so other
            // positions' stale files are also wiped here, and any rise asks for the new list.
            bean.loadAdsShowInfo(ctx);
            localVersion = UserApp.curApp()
                    .getSharePrefParamIntValue(SP_KEY_LOCAL_PARAMS+"_"+bean.adsKey, 0);
            log(bean.adsKey, "本地版本号："+ localVersion + ",在线版本号："+ bean.verion);
            // Example: stored 2 and online 3 stores 3, wipes the folder and asks for downloads;
            // stored 5 and online 3 leaves both the stored value and the files alone.
            if(localVersion < bean.verion){
                UserApp.curApp().setSharePrefParamIntValue(
                        SP_KEY_LOCAL_PARAMS+"_"+bean.adsKey, bean.verion);
                delDir(new File(rootPath + bean.adsKey));
                needDownload = true;
            }
        }
		return needDownload;
	}
	
	/**
	 * Empties a tree by deleting its files one by one; the directories themselves are left in
	 * place.
	 */
	private void delDir(File f){
		if(f != null && f.exists()){
			if(f.isFile()){
				f.delete();
			}
			else{
				File[] fs = f.listFiles();
				if(fs != null && fs.length > 0){
					for(File ts : fs){
						if(ts.isDirectory()){
							delDir(ts);
						}
						else{
							ts.delete();
						}
					}
				}
			}
		}
	}
		
	private void downloadAdsData(){
		List<String[]> downloadList = new ArrayList<String[]>();
		// Each queued entry is a pair of local target path and source URL; files already on disk
		// are skipped, so another call fetches only what is still missing.
		for(IconAdsBean bean : iconAdslist){
			List<IconAdsBeanInfo> list = bean.adsList;
			if(list != null && list.size() > 0){
				for(IconAdsBeanInfo abi: list){
					// Failures are caught per ad, so the rest of the list is still queued.
					try {
            			String fierDir = rootPath+bean.adsKey+File.separator;
						if(!TextUtils.isEmpty(abi.getIcon())
								&&!abi.fileExist(fierDir,abi.getIcon()))
							downloadList.add(new String[]{	
									abi.getDownloadFileName(fierDir,abi.getIcon()),
									abi.getIcon()});
						if(!TextUtils.isEmpty(abi.getPic())
								&&!abi.fileExist(fierDir,abi.getPic()))
							downloadList.add(new String[]{
									abi.getDownloadFileName(fierDir,abi.getPic()),
									abi.getPic()});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		if(downloadList.size() > 0){
			new AnsyRequestIconAds(ctx).startDownload(downloadList);
		}
	}
	
	private final static void log(String adsKey,String msg){
		// The position prefix is added only for a non-empty key; parse-time messages pass an empty
		// key.
		UserApp.LogD("ADV-IconAdsView", (!TextUtils.isEmpty(adsKey)?adsKey+"位置, ":adsKey) + msg);
	}
	
	private List<IconAdsBean> parseOnlineParmas(String onlineParam){
		log("","开始解析配置");
		List<IconAdsBean> iconAds = new ArrayList<IconAdsBean>();
		if(onlineParam == null || onlineParam.length() == 0)
			return iconAds;
		// All positions share this one try block, so any JSON error stops parsing and only the
		// positions read before it are returned. A missing list array, or a missing dpUrl array on
		// any ad, counts as such an error because getJSONArray throws.
		try {
			JSONObject jobj = new JSONObject(onlineParam);
			for (Iterator iterator = jobj.keys(); iterator.hasNext();) {
			
				String key = (String) iterator.next();
				JSONObject json = jobj.getJSONObject(key);
				
				
				int verion = 0;
				if(json.has(KEY_VERSION)){
					verion = json.getInt(KEY_VERSION);
				}
				int count = 0;
				if(json.has(KEY_COUNT)){
					count = json.getInt(KEY_COUNT);
				}
				int interval = 0;
				if(json.has(KEY_INTERVAL)){
					interval = json.getInt(KEY_INTERVAL);
				}
				List<IconAdsBeanInfo> iconAdsList = new ArrayList<IconAdsBeanInfo>();
				JSONArray array = json.getJSONArray(KEY_LIST);
				String listStr = key+"位置，广告列表";
				if(array != null && array.length() > 0){
					IconAdsBeanInfo cbi;
					for(int j = 0;j < array.length();j++){
						JSONObject cjson = array.getJSONObject(j);
						cbi = new IconAdsBeanInfo();
						if(cjson.has(KEY_TITLE)){
							cbi.setTitle(cjson.getString(KEY_TITLE));
						}
						if(cjson.has(KEY_CODE)){
                            cbi.setCode(cjson.getString(KEY_CODE));
                        }
						if(cjson.has(KEY_ICON)){
                            cbi.setIcon(cjson.getString(KEY_ICON));
                        }
						if(cjson.has(KEY_PIC)){
                            cbi.setPic(cjson.getString(KEY_PIC));
                        }
						// day_count is read per position and copied to every ad in it; no ad-level
						// value is read.
						cbi.setDay_count(count);
						if(cjson.has(KEY_TOTAL)){
                            cbi.setTotal(cjson.getInt(KEY_TOTAL));
                        }

						List<String> dpUrl = new ArrayList<String>();
						JSONArray array2 = cjson.getJSONArray(KEY_DPURL);
						if(array2 != null && array2.length() > 0){
							for(int k = 0;k < array2.length();k++){
								dpUrl.add(array2.getString(k));
							}
						}
						cbi.setDpUrl(dpUrl);
						
						if(cjson.has(KEY_ACTURL)){
                            cbi.setActUrl(cjson.getString(KEY_ACTURL));
                        }
						
						cbi.setAdsKey(key);
						iconAdsList.add(cbi);

						listStr += ","+cbi.toString();
					}
				}
				
				IconAdsBean cab = new IconAdsBean(key,verion,interval,iconAdsList);
				iconAds.add(cab);
				log("",listStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iconAds;
	}
	
	/**
	 * 检查在线配置是否变化，有变化时更新广告列表
	 * @param params 参数
	 * @return true/false
	 */
	public boolean checkConfigModify(String params,String showWhereKey){
		// Four cases on local and online config: both empty means nothing to show; both present
		// and equal means no change; only local present switches ads off; only online present is
		// adopted outright. Configs that are both present but differ fall through to the version
		// check below. Returns true whenever the adopted list changes.
		if(TextUtils.isEmpty(params) && TextUtils.isEmpty(adsConfig)){
			log(showWhereKey,"checkConfig-参数为空，不展示");
			return false;
		}
		if(!TextUtils.isEmpty(params) && !TextUtils.isEmpty(adsConfig)){
			if(params.equals(adsConfig)){
				log(showWhereKey,"checkConfig-参数不变,不需要更新");
				return false;
			}
		}
		//本地存在参数，在线参数为空，关闭广告
		if(!TextUtils.isEmpty(adsConfig) && TextUtils.isEmpty(params)){
			//关闭广告
			this.adsConfig = null;
			iconAdslist.clear();
			log(showWhereKey,"checkConfig-本地参不为空，在线配置参数为空,关闭广告");
			return true;
		}
		//本地不存在参数，在线参数有值，打开广告
		if(TextUtils.isEmpty(adsConfig) && !TextUtils.isEmpty(params)){
			adsConfig = params;
			iconAdslist = parseOnlineParmas(adsConfig);
			// The version pass runs before the download pass so that folders wiped for a raised
			// version are fetched again in the same call; its result is ignored because the config
			// is adopted anyway.
			checkUpdate(showWhereKey, iconAdslist);
			downloadAdsData();
			log(showWhereKey,"checkConfig-本地参数为空，在线配置参数不为空,打开广告");
			return true;
		}
		
		List<IconAdsBean> list = parseOnlineParmas(params);
		// With both configs present but different, the new list is adopted only if a position's
		// version rose; other text changes are ignored.
		boolean bshow = checkUpdate(showWhereKey, list);
		if(bshow){
			adsConfig = params;
			iconAdslist = list;
			downloadAdsData();
			log(showWhereKey,"checkConfig-版本号有更新。");
			return true;
		}
		return false;
	}
	
	/**
	 * @param onlineParam 在线配置参数
	 */
	public void initSDK(String onlineParam){
		// Adopts the config even when it is empty; parsing then yields an empty list and nothing
		// is downloaded.
		adsConfig = onlineParam;
		List<IconAdsBean> list = parseOnlineParmas(onlineParam);
		// As in checkConfigModify, this pass must come before downloadAdsData so that wiped images
		// are queued again.
		checkUpdate("", list);
		iconAdslist = list;
		downloadAdsData();
	}
	
	/**
	 * 是否可以展示广告,用来判断界面广告位置是否可见，不可见则不需要去加载广告
	 * @param showWhereKey 广告展示位置
	 * @return true/false
	 */
	public boolean canLoadAds(String showWhereKey){
		// showWhereKey must be non-null because equals is called on it; a position whose ad list
		// is empty counts as nothing to load.
		if(iconAdslist == null || iconAdslist.size() == 0)
			return false;
		for(IconAdsBean model : iconAdslist){
			if(showWhereKey.equals(model.adsKey)){
				if(model.adsList != null && model.adsList.size() > 0)
					return true;
			}
		}
		return false;
	}

	/**
	 * 获取展示的广告
	 * @param showWhereKey 展示广告的位置
	 * @return 要展示的广告
	 */
	public IconAdsBeanInfo getShowAds(String showWhereKey
            ,int style){
		if(iconAdslist == null || iconAdslist.size() == 0)
			return null;
		// The first position whose key matches decides the result, and IconAdsBean.getShowAds
		// picks among its ads.
		for(IconAdsBean model : iconAdslist){

			if(showWhereKey.equals(model.adsKey)){
				return model.getShowAds(style);
			}
		}
		return null;
	}
}
