/*
 * Holds a block list of event IDs parsed from a JSON string value and answers whether an ID is on
 * it. parseEventFilter replaces the whole array, while isEventInFilter reads a local copy of the
 * volatile reference, so a concurrent replace cannot change the array mid-loop.
 */
package com.common.common.statistic;

import android.text.TextUtils;

import com.common.common.utils.Logger;
import com.google.gson.JsonElement;

public class StatisticFilterFromConfig {
    private static final String TAG = "StatisticFilterFromConfig";
    public static final String KEY_EVENT_FILTER="nds_event_filter";
    private volatile String[] eventFilterList;

    private static StatisticFilterFromConfig instance=new StatisticFilterFromConfig();

    public static StatisticFilterFromConfig getInstance(){
        return instance;
    }

    private StatisticFilterFromConfig(){

    }

    public boolean isEventInFilter(String eventId){
        String[] eventFilterList=this.eventFilterList;
        if(eventFilterList==null||eventFilterList.length==0){
            return false;
        }
        for(int i=0;i<eventFilterList.length;i++){
            if(eventId.equals(eventFilterList[i])){
                return true;
            }
        }
        return false;
    }

    public void parseEventFilter(JsonElement eventFilter){
        Logger.LogD(TAG,"eventFilter:"+eventFilter);
        if(eventFilter==null||!eventFilter.isJsonPrimitive()){
            eventFilterList=null;
            return ;
        }
        String eventFilterStr= eventFilter.getAsString();

        if (!TextUtils.isEmpty(eventFilterStr)) {
            // Full-width commas become ASCII before splitting, and items are not trimmed, so "a,
            // b" holds " b"; a non-primitive value or an empty string clears the list.
            eventFilterList=eventFilterStr.replace("，",",").split(",");
        } else {
            eventFilterList=null;
        }
    }
}
