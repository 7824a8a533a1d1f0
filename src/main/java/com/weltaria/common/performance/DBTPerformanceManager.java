/*
 * Keeps one shared manager that maps event ids to DBTTrace objects. startTrace creates or reuses
 * the trace for an id and calls its start. stopTrace calls stop on it and drops it from the map,
 * so each start should be paired with a later stop for the same id.
 */
package com.weltaria.common.performance;

import com.weltaria.common.UserAppHelper;

import java.util.concurrent.ConcurrentHashMap;

@Deprecated
public class DBTPerformanceManager {
	private static volatile DBTPerformanceManager instance = null;
	private ConcurrentHashMap<String, DBTTrace> traceCache = new ConcurrentHashMap<>();

	private DBTTrace getTraceByEventId(String eventId) {
		if (traceCache == null) {
			traceCache = new ConcurrentHashMap<>();
		}

		DBTTrace DBTTrace = traceCache.get(eventId);
		if (DBTTrace == null) {
			DBTTrace = newTrace(eventId);
			traceCache.put(eventId, DBTTrace);
		}
		return DBTTrace;
	}

	/**
	 * Double-checked locking: the volatile field lets other threads see the instance once it is
	 * fully built, and the lock is only taken while the instance is still null.
	 */
	public static DBTPerformanceManager instance() {
		if (instance == null) {
			synchronized (DBTPerformanceManager.class) {
				if (instance == null) {
					instance = new DBTPerformanceManager();
				}
			}
		}
		return instance;
	}

	public static void log(String msg) {
		UserAppHelper.LogD("COM-Performance", msg);
	}

	private DBTTrace newTrace(String eventId) {
		return new DBTTrace(eventId);
	}

	public void startTrace(String eventId) {
		log("开始性能检测eventId：" + eventId);
		DBTTrace DBTTrace = getTraceByEventId(eventId);
		DBTTrace.start();
	}

	public void stopTrace(String eventId) {
		log("结束性能检测eventId：" + eventId);
		// A stop with no matching start only logs a reminder. Because a stop removes the id, a
		// second stop for the same id also only logs.
		if (traceCache != null && traceCache.get(eventId) != null) {
			traceCache.get(eventId).stop();
			traceCache.remove(eventId);
		} else {
			log("请先调用startTrace开始自定义eventId性能检测eventId：" + eventId);
		}
	}

}
