/*
 * Rates the device's hardware on a small integer scale and builds a JSON snapshot of its CPU and
 * memory. loadDeviceScore adds four banded sub-scores (Android API level, core count, total RAM
 * and top CPU frequency), scales the sum, reports it through NDStatisticHelper and caches it.
 * loadDevicePerformanceJson gathers the raw figures into a map that Gson serialises. Each result
 * is held in a static field for the process and in SharedPreferences under a key suffixed with the
 * app version code, so each is computed once per installed version. CPU figures come from sysfs
 * and /proc files, and memory figures come from ActivityManager.
 */
package com.weltaria.game.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.VersionUtils;
import com.common.common.statistic.NDStatisticHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.regex.Pattern;

//计算当前设备的分数 主要cpu内存等参数
public class DeviceScoreUtil {
    public static final String TAG = "COM-DeviceScoreUtil"; // 模块名 - 类名
    /**
     * Cached score, where 0 means not yet loaded; this is why a computed 0 is raised to 1 before
     * it is stored.
     */
    private static int currentRank = 0;
    /**
     * Cached performance JSON, where an empty string means not yet loaded.
     */
    private static String currentPerformance = "";

    /**
     * Decimal units, so ONE_GB is 10^9 bytes rather than 2^30: a totalMem of 5,800,000,000 reads
     * as 5.80 GB, and the RAM bands compare against multiples of 10^9.
     */
    private static final int UNIT = 1000;
    private static final long ONE_MB = UNIT * UNIT;
    private static final long ONE_GB = ONE_MB * UNIT;



    /**
     * Returns a score from 1 to 10, because the sub-scores sum to at most 2+1+4+5 = 12 and 12 /
     * 1.2 = 10. It checks the static cache first, then SharedPreferences, and only computes,
     * uploads and persists when both are empty.
     */
    public static int loadDeviceScore(Context context){
        doLog("loadDeviceScore...start>");
        if(currentRank != 0){return  currentRank;}
        String versionCode = VersionUtils.getInstance().getVersionCode(context);
        // Keying by version code means each new version code starts with no stored score, so the
        // score is recomputed and uploaded again.
        String key_Device_score= "Device_score_"+versionCode;
        currentRank = SharedPreferencesUtil.getInstance().getInt(context,key_Device_score,0);
        if(currentRank == 0){
            int versionScore = calculateAndroidVersionScore();
            int cpuScore = calculateCpuScore();
            int totalRamScore = calculateTotalRamScore(context);
            int cpuMaxFreq = calculateCpuMaxFreqScore();
            // Example: API 30 gives 2, 8 cores give 1, RAM above 4 GB but not above 6 GB gives 2,
            // and a 2,840,000 kHz top core gives 4. The sum 9 / 1.2 = 7.5, which Math.round turns
            // into 8.
            float tempGrade = (versionScore + cpuScore + totalRamScore + cpuMaxFreq) / 1.2f;
            currentRank = Math.round(tempGrade);
            doLog("lastScore..>"+currentRank+"\ntempGrade..>"+tempGrade+"\ncpuScore..>"+cpuScore+
                    "\ntotalRamScore..>"+totalRamScore+"\ncpuMaxFreq..>"+cpuMaxFreq+"\nversionScore..>"+versionScore);
            // All-zero sub-scores round to 0, which would read as uncached on the next call, so
            // the floor is 1.
            if(currentRank ==0) currentRank = 1;
            // Upload happens only on a fresh computation, before the value is persisted.
            doUploadDeviceScore(currentRank);
            SharedPreferencesUtil.getInstance().setInt(context,key_Device_score,currentRank);
        }

        return currentRank;
    }

    /**
     * Builds, caches and persists a JSON object holding the core count, top CPU frequency in kHz
     * (or -1), SDK level, and total, used and free RAM in decimal GB rounded half-up to two
     * places. The stored string is reused for the same version code, so the RAM figures are those
     * of the first call after install or update.
     */
    public static String loadDevicePerformanceJson(Context context){
        if(!TextUtils.isEmpty(currentPerformance)){return currentPerformance;}
        String versionCode = VersionUtils.getInstance().getVersionCode(context);
        String key_score= "Device_performance_"+versionCode;
        currentPerformance = SharedPreferencesUtil.getInstance().getString(context,key_score,"");
        if(TextUtils.isEmpty(currentPerformance)){
            double tr = loadTotalRam(context);
            // Each load call takes its own getMemoryInfo snapshot, so used plus free need not add
            // up exactly to total.
            double ur = loadUsedRam(context);
            double ar =loadAvailRam(context);
            BigDecimal tra = BigDecimal.valueOf(tr / ONE_GB).setScale(2, RoundingMode.HALF_UP);
            BigDecimal ura = BigDecimal.valueOf(ur / ONE_GB).setScale(2, RoundingMode.HALF_UP);
            BigDecimal ara = BigDecimal.valueOf(ar / ONE_GB).setScale(2, RoundingMode.HALF_UP);

            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("cpu_core_num", loadCpuCoreNum());
            hashMap.put("cpu_max_freq",loadCPUMaxFreqKHz());
            hashMap.put("os_version",Build.VERSION.SDK_INT);
            hashMap.put("device_ram",tra.floatValue());
            hashMap.put("device_used_ram",ura.floatValue());
            hashMap.put("device_free_ram",ara.floatValue());
            Gson gson = new Gson();
            currentPerformance = gson.toJson(hashMap);
            doLog("performance json..>"+currentPerformance);
            SharedPreferencesUtil.getInstance().setString(context,key_score,currentPerformance);
        }
        return currentPerformance;
    }

    /**
     * Sends {"DeviceLevel": score} as JSON to the statistics helper's user info.
     */
    private static void doUploadDeviceScore(int score){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("DeviceLevel", score);
        Gson gson = new Gson();
        NDStatisticHelper.flushCurrentUserInfo(gson.toJson(hashMap));
    }

    //CPU核数
    private static int loadCpuCoreNum() {
        // Counts entries under /sys/devices/system/cpu whose names pass CpuCalculate; stays 1 if
        // listing returns null or throws.
        int cores = 1;
        try {
            File[] files = new File("/sys/devices/system/cpu/").listFiles(new CpuCalculate());
            if (files != null) {
                cores = files.length;
            }
        } catch (Exception e) {
            doLog("..获取CPU核数异常..>"+ e.getMessage());
        }
        return cores;
    }

    // 设备CPU频率
    private static int loadCPUMaxFreqKHz() {
        // Tries three sources in turn and returns the highest frequency found in kHz. It returns
        // -1 if no source yields a value or an IOException escapes.
        int result = -1;
        int maxFreq = -1;
        try {
            int cores = loadCpuCoreNum();
            // Probes cpu0 up to the counted core number and keeps the largest cpuinfo_max_freq
            // among them.
            for (int i = 0; i < cores; i++) {
                String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(filename);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    byte[] buffer = new byte[128];
                    FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        int length = stream.read(buffer);
                        if (length > 0) {
                            int endIndex = 0;
                            // The value is read as its leading digits only, so '1804800\n' parses
                            // to 1804800.
                            while (Character.isDigit(buffer[endIndex])) {
                                endIndex++;
                            }
                            String str = new String(buffer, 0, endIndex);
                            Integer freqBound = Integer.parseInt(str);
                            if (freqBound > maxFreq) {
                                maxFreq = freqBound;
                            }
                        }
                    } catch (NumberFormatException e) {
                        // Nop
                    } finally {
                        stream.close();
                    }
                }
            }
            // 如果读不到, 从cpu/个数/cpufreq/cpuinfo_max_freq 得不到频率就从 /proc/cpuinfo
            if (maxFreq == -1) {
                doLog("..cpu 频率获取方案1失败，采用方案2..>");
                FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    // If the label is not found, -1 becomes -1000 below, which is not above -1, so
                    // maxFreq stays -1 and the third source is tried.
                    int freqBound = parseFileForValue("cpu MHz", stream);
                    freqBound *= 1000; //MHz -> kHz
                    if (freqBound > maxFreq)
                        maxFreq = freqBound;
                } finally {
                    stream.close();
                }
            }
            if (maxFreq == -1) {
                doLog("..cpu 频率获取方案2失败，采用方案3..>");
                FileInputStream stream = null;
                InputStreamReader reader = null;
                BufferedReader bufReader = null;
                try {
                    stream = new FileInputStream("/sys/devices/system/cpu/cpufreq/all_time_in_state");
                    reader = new InputStreamReader(stream);
                    bufReader = new BufferedReader(reader);
                    String line = null;
                    // Data lines start with a frequency followed by tab-separated fields; blank
                    // lines and the header beginning with 'freq' are skipped.
                    while ((line = bufReader.readLine()) != null) {
                        if (TextUtils.isEmpty(line) || line.startsWith("freq"))
                            continue;
                        String[] items = line.split("\t");
                        int freq = Integer.parseInt(items[0]);
                        if (freq > maxFreq) {
                            maxFreq = freq;
                        }
                    }
                } catch (NumberFormatException e) {
                    doLog("..方式3 获取cpu 频率最大值失败>"+e.toString());
                } finally {
                    if (bufReader != null)
                        bufReader.close();
                    if (reader != null)
                        reader.close();
                    if (stream != null)
                        stream.close();
                }
            }
            doLog("..cpu 频率最大值..>"+maxFreq);
            result = maxFreq;
        }  catch (IOException e) {
            doLog("..获取cpu 频率最大值失败>"+e.toString());
        }
        return result;
    }

    // CPU核数过滤器
    private static class CpuCalculate implements FileFilter {
        /**
         * Accepts 'cpu' followed by exactly one digit, so cpufreq, cpuidle and two-digit names
         * such as cpu10 are not counted.
         */
        public boolean accept(File file) {
            // Check if filename is "cpu", followed by a single digit number
            if (Pattern.matches("cpu[0-9]", file.getName())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Reads at most the first 1024 bytes of the stream and looks for a line that starts with
     * textToMatch. On a match, extractValue parses the first run of digits after the label on that
     * line, so 'cpu MHz\t\t: 1800.000' yields 1800 by stopping at the decimal point. It returns -1
     * when no line matches, no digits follow, or reading or parsing fails.
     */
    private static int parseFileForValue(String textToMatch, FileInputStream stream) {
        final int buffSize = 1024;
        byte[] buffer = new byte[buffSize];
        try {
            int length = stream.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        //Text doesn't match query at some point.
                        if (buffer[j] != textToMatch.charAt(textIndex)) {
                            break;
                        }
                        //Text matches query here.
                        if (textIndex == textToMatch.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException e) {
            //Ignore any exceptions and fall through to return unknown value.
        }
        return -1;
    }

    //Assumes digits are next to each other
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) {
                    index++;
                }
                // Uses the String constructor that takes a high byte, here 0, so each ASCII byte
                // becomes one char.
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        // Reached when a newline or the end of the buffer comes before any digit.
        return -1;
    }

    // 设备总内存
    public static long loadTotalRam(Context context) {
        // Total memory in bytes as reported by ActivityManager.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long mem = memoryInfo.totalMem;
        doLog("..当前设备总运行内存.>" + mem);
        return mem;
    }

    // 获取可用内存大小
    public static long loadAvailRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long mem = memoryInfo.availMem;
        doLog("..获取当前设备可用运行内存.>" + mem);
        return mem;
    }

    // 获取已使用的内存
    public static long loadUsedRam(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Used memory is derived as totalMem minus availMem from the same snapshot.
        long usedRam = memoryInfo.totalMem-memoryInfo.availMem;
        doLog("..获取当前设备已使用运行内存.>" + usedRam);
        return usedRam;
    }


    // 计算Android版本号所占的比重
    private static int calculateAndroidVersionScore() {
        int version = Build.VERSION.SDK_INT;
        doLog("..当前Android 版本.>"+version);
        int versionScore;
        // Below API 24 (N) scores 0, API 24 to 28 scores 1, and API 29 (Q) and above scores 2.
        if (version < Build.VERSION_CODES.N) {
            versionScore = 0;
        } else if(version < Build.VERSION_CODES.Q) {
            versionScore = 1;
        } else {
            versionScore = 2;
        }
        return versionScore;
    }

    // 计算 CPU 核数所占的比重
    private static int calculateCpuScore() {
            int cpuCores = loadCpuCoreNum();
            doLog("..获取CPU核数.>"+cpuCores);
        int cpuScore;
        // Eight or more counted cores score 1, and since the filter counts at most ten, every
        // count from 8 up scores the same.
        if (cpuCores >= 8) {
            cpuScore = 1;
        } else {
            cpuScore = 0;
        }
        return cpuScore;
    }

    //计算CPU频率分数 分越高  频率越快
    private static int  calculateCpuMaxFreqScore(){
        int maxFreq = loadCPUMaxFreqKHz();
        int cpuMaxFreq;
        // Bands run from 2,995,000 kHz and above (score 5) down to 2,000,000 kHz (score 1).
        // Anything lower, including the -1 returned for an unknown frequency, scores 0.
        if(maxFreq >= 2995000){
            cpuMaxFreq = 5;
        }else if(maxFreq >= 2800000){
            cpuMaxFreq = 4;
        }else if(maxFreq >= 2450000){
            cpuMaxFreq = 3;
        }else if(maxFreq >= 2340000){
            cpuMaxFreq = 2;
        }else if(maxFreq >= 2000000){
            cpuMaxFreq = 1;
        }else {
            cpuMaxFreq = 0;
        }
        return  cpuMaxFreq;
    }

    //计算总内存所占的比重 分越高 内存越大
    private static int calculateTotalRamScore(Context context){
        long totalRam = loadTotalRam(context);
        int totalRamScore;
        // Comparisons are strictly greater-than, so exactly 8 × 10^9 bytes scores 3, not 4.
        if(totalRam > 8*ONE_GB){
            totalRamScore = 4;
        }  else if(totalRam > 6*ONE_GB){
            totalRamScore = 3;
        } else if(totalRam > 4*ONE_GB){
            totalRamScore = 2;
        } else if(totalRam > 2*ONE_GB){
            totalRamScore = 1;
        } else {
            totalRamScore = 0;
        }

        return totalRamScore;
    }

    /**
     * All messages go to DBTLogger at debug level under TAG.
     */
    private static void doLog(String s) {
        DBTLogger.LogD(TAG,s);
    }
}
