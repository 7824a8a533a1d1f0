/*
 * Singleton for connectivity checks: isConnect asks whether the active network uses a known
 * transport, isConnectByValidated asks whether it is validated and caches that answer for one
 * second, and the ping methods confirm reachability by running the system ping. isConnectingNetSyc
 * and isConnectingNetAsy run the system check first and ping only when it passes, the asynchronous
 * one on the app thread pool.
 */
package com.common.common.net;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import com.common.common.ConstantReader;
import com.common.common.UserAppHelper;

public class NetworkManager {
    /**
     * Milliseconds during which isConnectByValidated reuses its last answer.
     */
    static final int INTERVAL_THRESHOLD = 1000;
    public static NetworkManager getInstance() {
        if (null==mInstance) {
            synchronized (lock) {
                if (null==mInstance) {
                    mInstance = new NetworkManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * @Summary:检查系统网络连接状态
     */
	@TargetApi(23)
    public boolean isConnect(Context mContext) {
		// On API 23 and above the active network counts as connected if it has a Wi-Fi, cellular,
		// Ethernet or VPN transport; older versions use the NetworkInfo state. Any exception, such
		// as one from a null context, yields false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (Build.VERSION.SDK_INT >= 23) {
				android.net.Network n = connectivity.getActiveNetwork();
				NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(n);
				if(networkCapabilities != null){
					if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
							|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
							|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
							|| networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
						return true;
					}else {
						return false;
					}
				}else {
					return false;
				}
			}else {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 当前所连接的网络可用
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}catch (Exception e){

		}
        
        return false;
    } 
	
	/**
     * @Summary:检查系统网络连接状态
     */
	private boolean isConnected = true;
	/**
	 * Time of the last real check; it starts at 0 so the first call always checks, and all callers
	 * of the singleton share it without locking.
	 */
	private long lastCheckTimeStamp = 0;
	@TargetApi(23)
	public boolean isConnectByValidated(Context mContext) {
		//如果当前时间戳与上次检查时间间隔小于1s，则直接放行
		long currentCheckTimestamp = System.currentTimeMillis();
		// Example: a check at 5000 ms sets the stamp, a call at 5600 ms (600 < 1000) returns the
		// cached value, and one at 6100 ms checks again.
		if (currentCheckTimestamp - lastCheckTimeStamp < INTERVAL_THRESHOLD ) {
			return isConnected;
		}
		lastCheckTimeStamp = currentCheckTimestamp;

		try {
			ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT >= 23) {
				android.net.Network n = connectivity.getActiveNetwork();
				NetworkCapabilities networkCapabilities = connectivity.getNetworkCapabilities(n);
				if(networkCapabilities != null) {
					// Looks for the VALIDATED capability in the capabilities' string form.
					String networkCapString = networkCapabilities.toString();
					isConnected = networkCapString.contains("VALIDATED");
					return isConnected;
				}else {
					isConnected = false;
					return false;
				}
			}else {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 当前所连接的网络可用
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						isConnected = true;
						return true;
					}
				}
				isConnected = false;
				return false;
			}
		}catch (Exception e){}
		isConnected = false;
		return false;
	}
    public boolean isConnectingNet(Context context){
		return isConnect(context);
    }
    
    public boolean isConnectingNetSyc(Context context, String ip){
    	if(isConnectingNet(context)) {
    		return isPingConnecting(ip);
    	}else {
    		return false;
    	}
    }
    
    /**
     * Blocks until ping exits, sending one packet with a two-second -w deadline, so call it off
     * the main thread. Exit status 0 means a reply came; any other status or an exception gives
     * false. A null or empty ip falls back to a public DNS server chosen by the AppLocation
     * constant.
     */
    public boolean isPingConnecting(String ip) {
        boolean isPing = true;
    	if (ip==null || ip.length()<=0) {
    		if(ConstantReader.getAdsContantValueInt("AppLocation", 0) == 1) {
    			ip = "8.8.8.8";
    		}else {
    			ip = "223.5.5.5"; // 阿里云公共DNS服务器(DNS Server)，提供稳定快速的域名解析服务
    		}
    	}
    	
    	Runtime runtime = Runtime.getRuntime();
    	Process process = null;
        try {
        	process = runtime.exec("ping -c 1 -w 2 "+ip);
            int status = process.waitFor();
            if (status != 0) {
            	isPing = false;
            }
        } catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that waitFor cleared, so code further up the stack still
			// sees the interruption.
			Thread.currentThread().interrupt(); //非常重要
			isPing = false;
		} catch (Exception e) {
            e.printStackTrace();
            isPing = false;
        } finally {
            if (process != null) {
            	process.destroy();
            }
            if (runtime != null) {
            	runtime.gc();
            }
        }
        return isPing;
    }
    
    /**
     * A null callback returns without any check. When the system check fails the callback runs at
     * once on the caller's thread; otherwise it runs on a pool thread after the ping.
     */
    public void isConnectingNetAsy(final Context context,final String ip,final NetConnectCallback callback) {
    	if (callback==null) {
			return;
		}
    	if(isConnectingNet(context)) {
			UserAppHelper.getThreadPool().execute(new Runnable() {

				@Override
				public void run() {
					boolean connect = isPingConnecting(ip);
					callback.onResult(connect);
				}
			});
    	}else {
			callback.onResult(false);
    	}
    }
    
    /**
     * Created lazily by getInstance under lock; volatile for the double-checked read.
     */
    private static volatile NetworkManager mInstance=null;
    private static  Object lock=new Object();
}
