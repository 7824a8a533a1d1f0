/*
 * Maps the device locale and the channel's country to integer codes configured in the asset
 * app-locale-config.json. The JSON is read by getJson, parsed with Gson into LocaleBean and cached
 * on the singleton. getCountryCode and getLanguageCode each work out their code once and keep it
 * in a field, so a later locale or channel change is not seen in the same process. When no config
 * is loaded, the country code is 999 and the language code is 0; getCountryCodeFromISO repeats the
 * country lookup for any given key without caching.
 */
package com.common.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Map;

public class LocaleUtils {
    private static LocaleUtils instance;
    private static final String TAG = "COM-LocaleUtils";

    private Integer mCountryCode;
    private Integer mLanguageCode;
    private LocaleBean mLocalBean;

    private LocaleUtils() {
    }

    public static LocaleUtils getInstance() {
        if(instance == null) {
            instance = new LocaleUtils();
        }
        return instance;
    }


    /**
     * Lines are joined without separators, which JSON tolerates. On an IOException, such as a
     * missing asset, whatever was read so far is returned, possibly an empty string.
     */
    private static String getJson(String fileName, Context context){
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        InputStreamReader in = null;
        try {
            //获取assets资源管理器
            AssetManager assetManager = context.getAssets();
            //通过管理器打开文件并读取
            in = new InputStreamReader(assetManager.open(fileName));
            bf = new BufferedReader(in);
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }
    private LocaleBean getLocaleBean(Context context) {
        // A cached bean skips reading. An empty file leaves the cache null, so the asset is read
        // again on the next call.
        if(mLocalBean != null) {
            return mLocalBean;
        }
        String json = getJson("app-locale-config.json", context);
        if(!TextUtils.isEmpty(json)) {
            LocaleBean localBean =  new Gson().fromJson(json, LocaleBean.class);
            if(localBean == null) {
                // Gson returns null for input it treats as empty; callers catch this exception and
                // keep their defaults.
                throw new RuntimeException("app-locale-config.json parse fail.");
            }
            mLocalBean = localBean;
        }
        return mLocalBean;
    }

    public int getCountryCode(Context context) {
        if(mCountryCode == null) {
            // Seeded before the lookup, so a missing config or a caught failure leaves 999 cached
            // for all later calls.
            mCountryCode = 999;
            try{
                String isoCode = ChannelUtil.instance().getChannelLocal();
                LocaleBean localeBean = getLocaleBean(context);
                if(localeBean == null) {
                    return mCountryCode; // 999
                }
                Map<String, Integer> iosCodeMap = localeBean.getCountry();
                // Keys absent from the map fall back to the "ot" entry; e.g. with {"us":1,"ot":0}
                // and key "fr", the result is 0.
                if(iosCodeMap.containsKey(isoCode)) {
                    mCountryCode = iosCodeMap.get(isoCode);
                } else {
                    mCountryCode = iosCodeMap.get("ot");
                }
            } catch (Exception e) {
                Logger.LogD(TAG,"app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
                // 没有捕获文件没有配置，这个需要测试检测，提前解决
            }
        }
        return mCountryCode;
    }

    public int getCountryCodeFromISO(Context context, String isoCode) {
        // The same lookup as getCountryCode, but for the given key, recomputed on every call and
        // never cached.
        int result = 999;
        try{
            LocaleBean localeBean = getLocaleBean(context);
            if(localeBean == null) {
                return result;
            }
            Map<String, Integer> iosCodeMap = localeBean.getCountry();
            if(iosCodeMap.containsKey(isoCode)) {
                result = iosCodeMap.get(isoCode);
            } else {
                result = iosCodeMap.get("ot");
            }
        } catch (Exception e) {
            Logger.LogD(TAG,"app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
            // 没有捕获文件没有配置，这个需要测试检测，提前解决
        }
        return result;
    }

    public int getLanguageCode(Context context) {
        if(mLanguageCode == null) {
            // Seeded with 0, so a missing config or a caught failure caches 0.
            mLanguageCode = 0;
            try{
                String locale = getLocaleLanguageString(context);
                LocaleBean localeBean = getLocaleBean(context);
                if(localeBean == null) {
                    return mLanguageCode;
                }
                Map<String, LocaleBean.LocaleData> languages = localeBean.getLanguages();
                // The first two characters of the tag pick the language entry; e.g. "zh-Hant-TW"
                // selects "zh", and a script key "Hant" contained in the tag then picks its code.
                // Otherwise def is used.
                if(locale.length() >= 2) {
                    LocaleBean.LocaleData languagesBean = languages.get(locale.substring(0, 2));
                    if (languagesBean != null) {
                        Map<String, Integer> script = languagesBean.getScript();
                        if (script != null) {
                            // If several script keys occur in the tag, the first one in the map's
                            // iteration order wins.
                            for (String key : script.keySet()) {
                                if (locale.contains(key)) {
                                    mLanguageCode = script.get(key);
                                    // A null script value returns 0 but leaves the field null, so
                                    // the next call computes the code again.
                                    return mLanguageCode == null ? 0 : mLanguageCode;
                                }
                            }
                        }
                        // def is a primitive int, so a language entry without it gives 0.
                        mLanguageCode = languagesBean.getDef();
                    }
                }
            } catch (Exception e) {
                Logger.LogD(TAG,"app-locale-config.json 解析出现问题，请联系开发检测代码文件...");
                // 没有捕获文件没有配置，这个需要测试检测，提前解决
            }
        }
        return mLanguageCode;
    }

    public Locale getLocale(Context context) {
        // On API 24 and later, the first entry of the preferred locale list is used; earlier
        // versions use the JVM default locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleList.getDefault().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    public String getLocaleLanguageString(Context context) {
        // A BCP 47 tag such as "en-US" or "zh-Hant-TW", which getLanguageCode matches against the
        // config.
        return getLocale(context).toLanguageTag();
    }

    public String getLocaleOnlyLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    @Keep
    public static class LocaleBean {
        int version;
        Map<String, Integer> country;
        Map<String, LocaleData> languages;

        public Map<String, Integer> getCountry() {
            return country;
        }

        public Map<String, LocaleData> getLanguages() {
            return languages;
        }

        public int getVersion() {
            return version;
        }

        public void setCountry(Map<String, Integer> country) {
            this.country = country;
        }

        public void setLanguages(Map<String, LocaleData> languages) {
            this.languages = languages;
        }

        public void setVersion(int version) {
            this.version = version;
        }


        @Keep
        public static class LocaleData{
            int def;
            Map<String, Integer> script;

            public int getDef() {
                return def;
            }

            public Map<String, Integer> getScript() {
                return script;
            }

            public void setDef(int def) {
                this.def = def;
            }

            public void setScript(Map<String, Integer> script) {
                this.script = script;
            }
        }
    }
}
