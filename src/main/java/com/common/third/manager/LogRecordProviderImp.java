/*
 * Starts recording through LogcatFileHelper.getInstance(context).startRecord, passing null as its
 * only argument.
 */
package com.common.third.manager;

import android.content.Context;

import com.common.common.utils.logcat.LogcatFileHelper;
import com.common.route.log.LogRecordProvider;

public class LogRecordProviderImp implements LogRecordProvider {
  @Override
  public void startRecord(Context context) {
    LogcatFileHelper.getInstance(context).startRecord(null);
  }
}
