/*
 * Passes platform and SDK events to the game. Each event becomes a method-name string plus a
 * parameter map, or a list of maps, and goes to the game activity's commonCallbackByMap or
 * commonCallbackByList; the activity is looked up through ActManager on every call. Six queries
 * (gold change, install version, socket, total gold, mini game launch, game id) run on the
 * caller's thread and parse the returned string into an int or boolean. Most other events are
 * logged right away, then wrapped in a Runnable queued on the game's GLSurfaceView, so the game
 * handles them later on the GL thread and the reply is dropped. The only shared state is the
 * lazily created singleton.
 */
package com.common.game.callback;

import android.opengl.GLSurfaceView;

import com.common.common.act.v2.ActManager;
import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A singleton GameCallback. Most overrides turn one callback into a method string and a key/value
 * map. Those strings and key names are exactly what commonCallbackByMap receives, and several
 * differ from the Java method or parameter names. Renaming one changes what the game side sees.
 */
public class C2dxGameCallback extends GameCallback {
    /**
     * Declared volatile so that a thread which sees a non-null reference in the unlocked first
     * check also sees a fully constructed object.
     */
    private static volatile C2dxGameCallback instance = null;
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private C2dxGameCallback() {}

    /**
     * Double-checked locking. Once the instance exists, the outer null test skips the lock. Typed
     * as the GameCallback supertype so callers depend only on the base contract.
     */
    public static GameCallback getInstance() {
        if (instance == null) {
            synchronized (C2dxGameCallback.class) {
                // This second test runs under the class lock. If two threads both passed the outer
                // check while the field was null, only the first to take the lock creates the
                // object; the second finds it already set.
                if (instance == null) {
                    instance = new C2dxGameCallback();
                }
            }
        }
        return instance;
    }

    // =================================================================================================================

    private boolean getBooleanResult(String value) {
        // Turns the game's string reply into a boolean. Only the exact string "1" gives true, so
        // "true", "01", " 1" and null all give false. Both the raw value and the result are
        // logged, which helps when a reply is not in the expected form.
        log("getBooleanResult---before:" + value);
        boolean result = false;
        if ("1".equals(value)) {
            result = true;
        }
        log("getBooleanResult---result:" + result);
        return result;
    }

    /**
     * Parses the game's reply as a decimal int and falls back to 0 when parsing fails. "42" gives
     * 42 and "-7" gives -7. "abc", "4.5", an out-of-range "3000000000" and null each raise
     * NumberFormatException and give 0. A real reply of "0" therefore cannot be told apart from a
     * failed parse.
     */
    private int getIntResult(String value) {
        int result = 0;
        try {
            // Integer.parseInt also throws NumberFormatException for a null argument, so this
            // single catch covers the null reply too. The stack trace is printed and the method
            // returns the 0 set above.
            result = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    // =================================================================================================================

    public static String callbackCommonListMap(String method, List<Map<String, String>> info) {
        // Looks up the current game template on every call and casts it to MainGameAct. A template
        // of another class throws ClassCastException, and a null template throws
        // NullPointerException on the call below. The list is passed through as given and the
        // reply string is returned unchanged, so a null reply reaches the caller as null.
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        return gameTemplate.commonCallbackByList(method, info);
    }

    /**
     * Does the same lookup and cast as callbackCommonListMap but forwards a map of arbitrary
     * values. It runs on whichever thread calls it: the synchronous queries below use the caller's
     * thread, and the queued events use the GL thread. Callers pass null, an empty map or a filled
     * map, depending on the event.
     */
    public static String callbackCommonMap(String method, HashMap<String, Object> hashMap) {
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        return gameTemplate.commonCallbackByMap(method, hashMap);
    }

    // =================================================================================================================

    @Override
    public int changeUserGold(int number) {
        // Runs synchronously because the caller needs the numeric reply. The delta is sent under
        // "number" as a boxed Integer. The reply goes through getIntResult, so a non-numeric or
        // null answer comes back as 0.
        log("changeUserGold---number:" + number);
        HashMap<String, Object> param = new HashMap<>();
        param.put("number", number);
        String result = callbackCommonMap("changeUserGold", param);
        int res = getIntResult(result);
        log("changeUserGold---result:" + res);
        return res;
    }

    /**
     * Sends no parameters (a null map). Returns true only when the game replies with exactly "1";
     * any other reply, or null, gives false.
     */
    @Override
    public boolean isInstallVersion() {
        log("isInstallVersion");
        String result = callbackCommonMap("isInstallVersion", null);
        boolean res = getBooleanResult(result);
        log("isInstallVersion---result:" + res);
        return res;
    }

    /**
     * The only synchronous call that returns the raw reply string without parsing, so callers may
     * get null. The port is stored as a boxed Short, not an Integer, and the IP and message go in
     * unchanged.
     */
    @Override
    public String gameSocket(String socketMsg, String ip, short port) {
        log("gameSocket---socketMsg:" + socketMsg + ",ip:" + ip + ",port:" + port);
        HashMap<String, Object> param = new HashMap<>();
        param.put("socketMsg", socketMsg);
        param.put("ip", ip);
        param.put("port", port);
        String result = callbackCommonMap("gameSocket", param);
        log("gameSocket---result:" + result);
        return result;
    }

    /**
     * A synchronous query with no parameters. The reply is parsed with getIntResult, so a missing
     * or malformed answer reads as a total of 0.
     */
    @Override
    public int getTotalUserGold() {
        log("getTotalUserGold");
        String result = callbackCommonMap("getTotalUserGold", null);
        int res = getIntResult(result);
        log("getTotalUserGold---result:" + res);
        return res;
    }

    /**
     * Sends code and msg synchronously and returns the parsed reply. A reply that is not an int
     * gives 0.
     */
    @Override
    public int launcherMiniGameCallback(int code, String msg) {
        log("launcherMiniGameCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> param = new HashMap<>();
        param.put("code", code);
        param.put("msg", msg);
        String result = callbackCommonMap("launcherMiniGameCallback", param);
        int res = getIntResult(result);
        log("launcherMiniGameCallback---result:" + res);
        return res;
    }

    /**
     * Asks the game for its id on the caller's thread. An unparsable reply gives 0, the same value
     * a real id of 0 would give.
     */
    @Override
    public int getGameID() {
        log("getGameID");
        String result = callbackCommonMap("getGameID", null);
        int res = getIntResult(result);
        log("getGameID---result:" + res);
        return res;
    }

    /**
     * An empty override. The country code is neither logged nor forwarded.
     */
    @Override
    public void OnlineIsoCountryCodeCallback(String code) {}

    /**
     * This is the queued pattern most events below follow. The method logs on the calling thread,
     * fetches the activity's GLSurfaceView, and, only if the view is non-null, queues a Runnable
     * that builds the map and calls callbackCommonMap. When the view is null, the event is lost
     * apart from the log line. The parameters are final so the anonymous Runnable can capture
     * them. The method string sent here begins with a capital A.
     */
    @Override
    public void adECPMCallBack(final int adzType, final double ecpm) {
        log("adECPMCallBack adzType:" + adzType + " ecpm:" + ecpm);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            // queueEvent hands the Runnable to the GL thread and returns at once. This method
            // therefore returns before the game has seen the event, and the map is built on the GL
            // thread, not here.
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("adzType", adzType);
                    param.put("ecpm", ecpm);
                    // adzType is boxed as Integer and ecpm as Double. The string returned by
                    // callbackCommonMap is discarded.
                    callbackCommonMap("AdECPMCallBack", param);
                }
            });
        }
    }

    /**
     * Forwarded under the method name "adsShowValue", not this method's name. Revenue is boxed as
     * Double. gameParam is captured by reference and read only when the Runnable runs.
     */
    @Override
    public void adValueCallBack(final String adzCode, final double revenue, final HashMap<String, Object> gameParam) {
        log("adValueCallBack adzCode:" + adzCode + " revenue:" + revenue + " gameParam: " + gameParam);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("adzCode", adzCode);
                    param.put("revenue", revenue);
                    // putAll runs after adzCode and revenue are set, so a gameParam that holds
                    // either key overwrites those values. For example, gameParam {revenue=0.5}
                    // replaces the revenue argument. A null gameParam throws NullPointerException
                    // here, on the GL thread rather than in the caller.
                    param.putAll(gameParam);
                    callbackCommonMap("adsShowValue", param);
                }
            });
        }
    }

    /**
     * Queues the clicked ad zone type under the method name "adsClickCallback".
     */
    @Override
    public void onAdsClick(final int adzType) {
        log("onAdsClick---adzType: " + adzType);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("adzType", adzType);
                    callbackCommonMap("adsClickCallback", param);
                }
            });
        }
    }

    /**
     * Queues an event with no parameters and a null map. The surface view is used without a null
     * check, so this method requires both the game activity and its GLSurfaceView to exist;
     * otherwise a NullPointerException is thrown on the caller's thread.
     */
    @Override
    public void afterComment() {
        log("afterComment");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callbackCommonMap("afterComment", null);
            }
        });
    }

    /**
     * Queues videoFlag under "afterVideo". It needs a non-null GLSurfaceView, as afterComment
     * does, because the view is used without a check.
     */
    @Override
    public void afterVideo(final int videoFlag, final long rewardTime) {
        log("afterVideo---videoFlag:" + videoFlag + ",rewardTime:" + rewardTime);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("videoFlag", videoFlag);
                callbackCommonMap("afterVideo", param);
            }
        });
    }

    /**
     * The failure counterpart of afterVideo, with the same single "videoFlag" key and the same
     * requirement of a non-null GLSurfaceView.
     */
    @Override
    public void afterVideoFailed(final int videoFlag) {
        log("afterVideoFailed---videoFlag:" + videoFlag);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("videoFlag", videoFlag);
                callbackCommonMap("afterVideoFailed", param);
            }
        });
    }

    /**
     * Queues seven fields, each under its parameter's name. lat and lng are boxed as Double and
     * type as Integer. Any of the four string fields may be null; HashMap stores null values, so
     * the key is still present with a null value.
     */
    @Override
    public void locationCallback(final int type, final String country, final String state, final String city, final String subLocality, final double lat, final double lng) {
        log("locationCallback---type:" + type + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("type", type);
                    param.put("country", country);
                    param.put("state", state);
                    param.put("city", city);
                    param.put("subLocality", subLocality);
                    param.put("lat", lat);
                    param.put("lng", lng);
                    callbackCommonMap("locationCallback", param);
                }
            });
        }
    }

    /**
     * Reports a failed purchase on the shared "buyProductCallBack" channel with type 4.
     * startNewOrderCallback sends type 2 and platSucceedCallback sends type 3 on the same channel,
     * so that number is the only thing that tells the three events apart in the map.
     */
    @Override
    public void payFailedCallback(final String orderID, final int errorCode, final String errorMsg) {
        // The order, subscription and server-login callbacks in this class log through
        // noRemoveLog, while most other events use log. The errorCode is not part of this log
        // line.
        noRemoveLog("payFailedCallback---orderId:" + orderID + ",errorMsg:" + errorMsg);

        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("type", 4);
                    param.put("orderID", orderID);
                    // An errorCode of -1 leaves the key out. Code 1001 produces {type=4, orderID,
                    // errorCode=1001, errorMsg}, while -1 produces the same map without errorCode.
                    // Every other value, including 0, is sent.
                    if (errorCode != -1) {
                        param.put("errorCode", errorCode);
                    }
                    param.put("errorMsg", errorMsg);
                    callbackCommonMap("buyProductCallBack", param);
                }
            });
        }
    }

    /**
     * Reports success on the purchase channel as type 3. The json payload travels under the key
     * "errorMsg", the same key the failure path uses for its message, so the game must read that
     * key's meaning from the type.
     */
    @Override
    public void platSucceedCallback(final String orderID, final String json) {
        noRemoveLog("platSucceedCallback---orderId:" + orderID + ",json:" + json);

        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("type", 3);
                    param.put("orderID", orderID);
                    param.put("errorMsg", json);
                    callbackCommonMap("buyProductCallBack", param);
                }
            });
        }
    }

    /**
     * Queues the offer-wall ads code and the reward amount, which is boxed as Integer.
     */
    @Override
    public void offerWallAdsRewardCallback(final String adsCode, final int reward) {
        log("offerWallAdsRewardCallback---adsCode:" + adsCode + ",reward:" + reward);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("adsCode", adsCode);
                    param.put("reward", reward);
                    callbackCommonMap("offerWallAdsRewardCallback", param);
                }
            });
        }
    }

    /**
     * Queues an event with no parameters and a null map. As in afterComment, it needs a non-null
     * GLSurfaceView because the view is used without a check.
     */
    @Override
    public void backKeyBoard() {
        log("backKeyBoard");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callbackCommonMap("backKeyBoard", null);
            }
        });
    }

    /**
     * Queues the copy status int under "status".
     */
    @Override
    public void copy2SystemDCIMCallback(final int status) {
        log("copy2SystemDCIMCallback---status:" + status);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("status", status);
                    callbackCommonMap("copy2SystemDCIMCallback", param);
                }
            });
        }
    }

    /**
     * A lifecycle notice queued with a null map. It is skipped when no surface view exists yet, so
     * a move to the background before the view is created never reaches the game.
     */
    @Override
    public void onAppEnterBackground() {
        log("onAppEnterBackground");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("onAppEnterBackground", null);
                }
            });
        }
    }

    /**
     * The counterpart of onAppEnterBackground, with the same null map and the same null check on
     * the view.
     */
    @Override
    public void onAppEnterForeground() {
        log("onAppEnterForeground");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("onAppEnterForeground", null);
                }
            });
        }
    }

    /**
     * Queues the code string unchanged under "code".
     */
    @Override
    public void checkTestModeCallback(final String code) {
        log("checkTestModeCallback---code:" + code);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    callbackCommonMap("checkTestModeCallback", param);
                }
            });
        }
    }

    /**
     * Queues product id, status and expiry, each keyed by its parameter name as it stands,
     * including "iStatue". The status is boxed as Integer and the expiry stays a string.
     */
    @Override
    public void getSubscriptionResultCallBack(final String pProductID, final int iStatue, final String expiresDate) {
        noRemoveLog("getSubscriptionResultCallBack---pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("pProductID", pProductID);
                    param.put("iStatue", iStatue);
                    param.put("expiresDate", expiresDate);
                    callbackCommonMap("getSubscriptionResultCallBack", param);
                }
            });
        }
    }

    /**
     * Forwarded as "changeGlViewSize", not under this method's name. Width and height go as boxed
     * Integer values.
     */
    @Override
    public void notifyScreenSizeChanged(final int width, final int height) {
        log("notifyScreenSizeChanged---width:" + width + ",height:" + height);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("width", width);
                    param.put("height", height);
                    callbackCommonMap("changeGlViewSize", param);
                }
            });
        }
    }

    /**
     * Marked deprecated, but it still forwards videoFlag. It needs a non-null GLSurfaceView, like
     * afterComment, because the view is used without a check.
     */
    @Override
    @Deprecated
    public void videoShow(final int videoFlag) {
        log("videoShow---videoFlag:" + videoFlag);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("videoFlag", videoFlag);
                callbackCommonMap("videoShow", param);
            }
        });
    }

    /**
     * Starts the purchase sequence on "buyProductCallBack" with type 2. errorMsg is set to ""
     * rather than left out, so this map has the same three keys as the success case.
     */
    @Override
    public void startNewOrderCallback(final String orderID) {
        noRemoveLog("startNewOrderCallback, orderId:" + orderID);

        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("type", 2);
                    param.put("orderID", orderID);
                    param.put("errorMsg", "");
                    callbackCommonMap("buyProductCallBack", param);
                }
            });
        }
    }

    /**
     * List results go through callbackCommonListMap rather than a map. The list reference is
     * captured and passed on without a copy, so changes the caller makes before the GL thread runs
     * are visible to the game. The method string drops the "get" prefix.
     */
    @Override
    public void getFixOrdersByPlatCallback(final List<Map<String, String>> result) {
        noRemoveLog("getFixOrdersByPlatCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonListMap("fixOrdersByPlatCallback", result);
                }
            });
        }
    }

    /**
     * Same list forwarding as getFixOrdersByPlatCallback, under "failedOrdersByPlatCallback".
     */
    @Override
    public void getFailedOrdersByPlatCallback(final List<Map<String, String>> result) {
        noRemoveLog("getFailedOrdersByPlatCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonListMap("failedOrdersByPlatCallback", result);
                }
            });
        }
    }

    /**
     * Forwards the refund list under "refundProductCallback". Unlike the neighbouring order-list
     * callbacks, it logs with log instead of noRemoveLog.
     */
    @Override
    public void getRefundProductCallback(final List<Map<String, String>> result) {
        log("getRefundProductCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonListMap("refundProductCallback", result);
                }
            });
        }
    }

    /**
     * Forwards the gift list as "getQryGivenGiftCallback", which keeps the get prefix but drops
     * "ByPlat".
     */
    @Override
    public void getQryGivenGiftByPlatCallback(final List<Map<String, String>> result) {
        noRemoveLog("getQryGivenGiftByPlatCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonListMap("getQryGivenGiftCallback", result);
                }
            });
        }
    }

    /**
     * Empty. The restored list is neither logged nor forwarded.
     */
    @Override
    public void startRestoreStaticCallback(final List<Map<String, String>> result) {
    }

    /**
     * Queues the certification result int under "result".
     */
    @Override
    public void certificationCallback(final int result) {
        log("certificationCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("result", result);
                    callbackCommonMap("certificationCallback", param);
                }
            });
        }
    }

    /**
     * The initial capacity of 4 only sizes the table for these two entries; the map would grow if
     * more were added.
     */
    @Override
    public void certificationDialogCallback(final int type, final int status) {
        log("certificationDialogCallback---type:" + type + " status:" + status);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>(4);
                    param.put("type", type);
                    param.put("status", status);
                    callbackCommonMap("certificationDialogCallback", param);
                }
            });
        }
    }

    /**
     * Only logs the value. Nothing is queued to the game.
     */
    @Override
    public void userBirCallBack(String bir) {
        log("userBirCallBack bir:" + bir);
    }

    /**
     * Queues the check result int under "result", with the method string spelled as it stands.
     */
    @Override
    public void checkCertificationedCallback(final int result) {
        log("checkCertificationedCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("result", result);
                    callbackCommonMap("checkCertificationedCallback", param);
                }
            });
        }
    }

    /**
     * Deprecated but still live: it queues the result under "result" exactly as
     * checkCertificationedCallback does, with its own method string.
     */
    @Override
    @Deprecated
    public void needCertificationCallback(final int result) {
        log("needCertificationCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("result", result);
                    callbackCommonMap("needCertificationCallback", param);
                }
            });
        }
    }

    /**
     * Queues the offer-wall ads code when the page closes.
     */
    @Override
    public void closedOfferWallAdsPageCallback(final String adsCode) {
        log("closedOfferWallAdsPageCallback---adsCode:" + adsCode);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("adsCode", adsCode);
                    callbackCommonMap("closedOfferWallAdsPageCallback", param);
                }
            });
        }
    }

    /**
     * The msg parameter is stored under "resMsg" and finishDate as a boxed Long. The keys use the
     * spelling "ordrID" and "ordrStatus".
     */
    @Override
    public void trackPayResultToServer(final String ordrID, final String ordrStatus, final String msg, final long finishDate) {
        noRemoveLog("trackPayResultToServer, ordrID:" + ordrID + ",ordrStatus:" + ordrStatus + ", msg:" + msg + ", finishDate:" + finishDate);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("ordrID", ordrID);
                    param.put("ordrStatus", ordrStatus);
                    param.put("resMsg", msg);
                    param.put("finishDate", finishDate);
                    callbackCommonMap("trackPayResultToServer", param);
                }
            });
        }
    }

    /**
     * orderStatus is put under "ordrStatus", so this map shares ordrID, ordrStatus, resMsg and
     * finishDate with trackPayResultToServer's map and adds platOrderID and receipt.
     */
    @Override
    public void trackPlatPayResultToServer(final String ordrID, final String orderStatus, final String resMsg, final String platOrderID, final long finishDate, final String receipt) {
        noRemoveLog("trackPlatPayResultToServer---ordrID:" + ordrID + ",orderStatus:" + orderStatus + ",resMsg:" + resMsg + ",platOrderID:" + platOrderID + ",finishDate:" + finishDate + ",receipt:" + receipt);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("ordrID", ordrID);
                    param.put("ordrStatus", orderStatus);
                    param.put("resMsg", resMsg);
                    param.put("platOrderID", platOrderID);
                    param.put("finishDate", finishDate);
                    param.put("receipt", receipt);
                    callbackCommonMap("trackPlatPayResultToServer", param);
                }
            });
        }
    }

    /**
     * One of the few senders that also checks the game template for null, so before an activity is
     * registered this only logs. It sends an empty map rather than null.
     */
    @Override
    public void uploadGameDataSuccessCallback() {
        log("uploadGameDataSuccessCallback");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        if (gameTemplate != null) {
            GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
            if (glSurfaceView != null) {
                glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        callbackCommonMap("uploadGameDataSuccessCallback", new HashMap<>());
                    }
                });
            }
        }
    }

    /**
     * Uses the same template and view checks as the success case. The log line leaves out code and
     * msg; only the game receives them.
     */
    @Override
    public void uploadGameDataFailCallback(final int code, final String msg) {
        log("uploadGameDataFailCallback");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        if (gameTemplate != null) {
            GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
            if (glSurfaceView != null) {
                glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("code", code);
                        param.put("msg", msg);
                        callbackCommonMap("uploadGameDataFailCallback", param);
                    }
                });
            }
        }
    }

    /**
     * Forwarded as "exchangeCodeVerify". The code here is a String, not an int.
     */
    @Override
    public void exchangeCodeVerifyCallback(final String code, final String msg) {
        log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("exchangeCodeVerify", param);
                }
            });
        }
    }

    /**
     * Forwarded as "exchangeCodeConfirm" with code and msg as strings.
     */
    @Override
    public void exchangeCodeConfirmCallback(final String code, final String msg) {
        log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("exchangeCodeConfirm", param);
                }
            });
        }
    }

    /**
     * Queues code and msg under "locationByIpCallback", both as strings.
     */
    @Override
    public void locationByIpCallback(final String code, final String msg) {
        log("locationByIpCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("locationByIpCallback", param);
                }
            });
        }
    }

    /**
     * The info string is keyed "userInfo", not "info".
     */
    @Override
    public void loginGetUserInfoCallback(final String info) {
        log("loginGetUserInfoCallback, userInfo:" + info);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("userInfo", info);
                    callbackCommonMap("loginGetUserInfoCallback", param);
                }
            });
        }
    }

    /**
     * Queues the login code as Integer and the info string under "userInfo".
     */
    @Override
    public void loginCallback(final int code, final String info) {
        log("游戏登入回调, code:" + code + ",userInfo:" + info);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("userInfo", info);
                    callbackCommonMap("loginCallback", param);
                }
            });
        }
    }

    /**
     * info is sent under "value". The four-argument overload further down adds userId and uses a
     * different method string, so the game can tell the two apart.
     */
    @Override
    public void loginGetUserDataCallback(final int code, final String key, final String info) {
        log("loginGetUserDataCallback---code:" + code + ",key:" + key + ",info:" + info);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("key", key);
                    param.put("value", info);
                    callbackCommonMap("loginGetUserDataCallback", param);
                }
            });
        }
    }

    /**
     * Queues the upload result code and the key it applied to.
     */
    @Override
    public void loginUploadUserDataCallback(final int code, final String key) {
        log("loginUploadUserDataCallback---code:" + code + ",key:" + key);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("key", key);
                    callbackCommonMap("loginUploadUserDataCallback", param);
                }
            });
        }
    }

    /**
     * Queues the code and the info, keyed "userInfo", under "loginAppServerCallback".
     */
    @Override
    public void loginAppServerCallback(final int code, final String info) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + info);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("userInfo", info);
                    callbackCommonMap("loginAppServerCallback", param);
                }
            });
        }
    }

    /**
     * Queues code, status and result. cancelAccountCallback below uses the same three keys.
     */
    @Override
    public void getCancelAccountStatusCallback(final int code, final int status, final String result) {
        log("getCancelAccountStatusCallback---code:" + code + ",status:" + status + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("status", status);
                    param.put("result", result);
                    callbackCommonMap("getCancelAccountStatusCallback", param);
                }
            });
        }
    }

    /**
     * Queues the same three keys as getCancelAccountStatusCallback under its own method string.
     */
    @Override
    public void cancelAccountCallback(final int code, final int status, final String result) {
        log("cancelAccountCallback---code:" + code + ",status:" + status + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("status", status);
                    param.put("result", result);
                    callbackCommonMap("cancelAccountCallback", param);
                }
            });
        }
    }

    /**
     * Has no log line, unlike most senders. Queues code, msg and key.
     */
    @Override
    public void uploadCloudArchiveCallback(final int code, final String msg, final String key) {
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    param.put("key", key);
                    callbackCommonMap("uploadCloudArchiveCallback", param);
                }
            });
        }
    }

    /**
     * Has no log line. Adds the pulled value under "value" to the code, msg and key.
     */
    @Override
    public void pullCloudArchiveCallback(final int code, final String msg, final String key, final String value) {
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    param.put("key", key);
                    param.put("value", value);
                    callbackCommonMap("pullCloudArchiveCallback", param);
                }
            });
        }
    }

    /**
     * The single key argument is stored under the plural "keys".
     */
    @Override
    public void deleteCloudArchiveCallback(final int code, final String msg, final String key) {
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    param.put("keys", key);
                    callbackCommonMap("deleteCloudArchiveCallback", param);
                }
            });
        }
    }

    /**
     * Initial capacity 2 for a single "tag" entry.
     */
    @Override
    public void feedbackOverCallback(final String tag) {
        log("feedbackOverCallback tag:" + tag);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>(2);
                    param.put("tag", tag);
                    callbackCommonMap("feedbackOverCallback", param);
                }
            });
        }
    }

    /**
     * The isConnected int goes under "state", and the method string adds a "CallBack" suffix.
     */
    @Override
    public void initWatchConnect(final int isConnected) {
        log("initWatchConnect");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("state", isConnected);
                    callbackCommonMap("initWatchConnectCallBack", param);
                }
            });
        }
    }

    /**
     * isSend goes under "code", and the method string inserts "On" into the name.
     */
    @Override
    public void sendMessageToWatchSendResultCallBack(final int isSend) {
        log("sendMessageToWatchSendResultCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", isSend);
                    callbackCommonMap("sendMessageToWatchOnSendResultCallBack", param);
                }
            });
        }
    }

    /**
     * Forwarded as "receiveDataFromWatchOnConnectCallback" with the connection int under "state".
     */
    @Override
    public void receiveMessageConnectStateCallBack(final int isConnected) {
        log("receiveMessageConnectStateCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("state", isConnected);
                    callbackCommonMap("receiveDataFromWatchOnConnectCallback", param);
                }
            });
        }
    }

    /**
     * isSend goes under "code" for the file-send result, mirroring the message-send variant.
     */
    @Override
    public void sendFileToWatchSendResultCallBack(final int isSend) {
        log("sendFileToWatchSendResultCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", isSend);
                    callbackCommonMap("sendFileToWatchOnSendResultCallBack", param);
                }
            });
        }
    }

    /**
     * Queues the cancel result int under "code".
     */
    @Override
    public void cancelFileToWatchCancelResultCallBack(final int cancelResult) {
        log("cancelFileToWatchCancelResultCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", cancelResult);
                    callbackCommonMap("cancelFileToWatchCancelResultCallBack", param);
                }
            });
        }
    }

    /**
     * fileName is stored under "filePath" and forwarded as "receiveDataFromWatchOnFileCallback".
     */
    @Override
    public void receiveFileFromWatchCallBack(final String fileName) {
        log("receiveFileFromWatchCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("filePath", fileName);
                    callbackCommonMap("receiveDataFromWatchOnFileCallback", param);
                }
            });
        }
    }

    /**
     * progress is boxed as Long, and the log line leaves the value out. Each call queues its own
     * GL event, so frequent progress reports become that many separate events.
     */
    @Override
    public void querySendFileToWatchProgress(final long progress) {
        log("querySendFileToWatchProgress");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("progress", progress);
                    callbackCommonMap("querySendFileToWatchProgress", param);
                }
            });
        }
    }

    /**
     * The msg parameter goes under "word".
     */
    @Override
    public void checkSensitiveWordCallback(final String msg) {
        log("checkSensitiveWordCallback---word:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("word", msg);
                    callbackCommonMap("checkSensitiveWordCallback", param);
                }
            });
        }
    }

    /**
     * The msg parameter carries a path and is stored under "path".
     */
    @Override
    public void serverFileSelectorCallBack(final String msg) {
        log("serverFileSelectorCallBack path:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("path", msg);
                    callbackCommonMap("serverFileSelectorCallBack", param);
                }
            });
        }
    }

    /**
     * Forwarded as "redeemVerifyCode"; the Callback suffix is dropped here and in the three redeem
     * methods that follow.
     */
    @Override
    public void redeemVerifyCodeCallback(final String code, final String msg) {
        log("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("redeemVerifyCode", param);
                }
            });
        }
    }

    /**
     * Forwarded as "redeemGetAllInfo" with code and msg as strings.
     */
    @Override
    public void redeemGetAllInfoCallback(final String code, final String msg) {
        log("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("redeemGetAllInfo", param);
                }
            });
        }
    }

    /**
     * Forwarded as "redeemGetCode" with code and msg as strings.
     */
    @Override
    public void redeemGetCodeCallback(final String code, final String msg) {
        log("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("redeemGetCode", param);
                }
            });
        }
    }

    /**
     * Forwarded as "redeemOffCode" with code and msg as strings.
     */
    @Override
    public void redeemOffCodeCallback(final String code, final String msg) {
        log("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("redeemOffCode", param);
                }
            });
        }
    }

    /**
     * Queues the request result int under "result".
     */
    @Override
    public void requestGameOverBigAdsCallback(final int result) {
        log("requestGameOverBigAdsCallback---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("result", result);
                    callbackCommonMap("requestGameOverBigAdsCallback", param);
                }
            });
        }
    }

    /**
     * The msg parameter is stored under "path".
     */
    @Override
    public void createQRcodeCallback(final String msg) {
        log("获取二维码的回调, path:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("path", msg);
                    callbackCommonMap("createQRcodeCallback", param);
                }
            });
        }
    }

    /**
     * The msg parameter is stored under "path" for the image pick result.
     */
    @Override
    public void imagePickCallback(final String msg) {
        log("图片相册和拍照获取成功的回调, path:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("path", msg);
                    callbackCommonMap("imagePickCallback", param);
                }
            });
        }
    }

    /**
     * The boolean bIsMobile goes as a boxed Boolean under "permission".
     */
    @Override
    public void cameraAlbumPermissionCallback(final boolean bIsMobile) {
        log("图片相册和拍照获取成功的回调, permission:" + bIsMobile);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("permission", bIsMobile);
                    callbackCommonMap("cameraAlbumPermissionCallback", param);
                }
            });
        }
    }

    /**
     * The error code goes under "code" and msg under "info".
     */
    @Override
    public void unZipPathToPathCallback(final int a_ciErrorCode, final String msg) {
        log("unZipPathToPathCallback");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", a_ciErrorCode);
                    param.put("info", msg);
                    callbackCommonMap("unZipPathToPathCallback", param);
                }
            });
        }
    }

    /**
     * The error code goes under "code" and msg under "userInfo".
     */
    @Override
    public void gameServiceGetUserInfoCallback(final int a_ciErrorCode, final String msg) {
        log("gameServiceGetUserInfoCallback---code:" + a_ciErrorCode + ",userInfo:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", a_ciErrorCode);
                    param.put("userInfo", msg);
                    callbackCommonMap("gameServiceGetUserInfoCallback", param);
                }
            });
        }
    }

    /**
     * The share platform int goes under "platType". Like afterComment, this needs a non-null
     * GLSurfaceView because the view is used without a check.
     */
    @Override
    public void afterShareApp(final int a_iSharePlatform) {
        log("afterShareApp\uff0c platType\uff1a" + a_iSharePlatform);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("platType", a_iSharePlatform);
                callbackCommonMap("afterShareApp", param);
            }
        });
    }

    /**
     * The msg parameter is stored under "result".
     */
    @Override
    public void checkThirdSensitiveInfoCallback(final String msg) {
        log("checkThirdSensitiveInfoCallback---result:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("result", msg);
                    callbackCommonMap("checkThirdSensitiveInfoCallback", param);
                }
            });
        }
    }

    /**
     * The message string goes under "msg" and is forwarded as
     * "receiveDataFromWatchOnMessageCallBack".
     */
    @Override
    public void receiveMessageFromWatchCallBack(final String message) {
        log("receiveMessageFromWatchCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("msg", message);
                    callbackCommonMap("receiveDataFromWatchOnMessageCallBack", param);
                }
            });
        }
    }

    /**
     * Only logs. code and status are not forwarded.
     */
    @Override
    public void showPhotoCameraAuthorizationCallback(int code, int status) {
        log("showPhotoCameraAuthorizationCallback, 暂无需求，暂不实现");
    }

    /**
     * Sends an empty map created with capacity 1.
     */
    @Override
    public void gameLogUploadSusCallback() {
        log("gameLogUploadSusCallback");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>(1);
                    callbackCommonMap("gameLogUploadSusCallback", param);
                }
            });
        }
    }

    /**
     * Queues code and msg, both strings.
     */
    @Override
    public void aigcAskCallback(final String code, final String msg) {
        log("aigcAskCallback---code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("aigcAskCallback", param);
                }
            });
        }
    }

    /**
     * The url goes under "clickUrl".
     */
    @Override
    public void setInAppMsgUrl(final String url) {
        log("setInAppMsgUrl---clickUrl:" + url);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("clickUrl", url);
                    callbackCommonMap("setInAppMsgUrl", param);
                }
            });
        }
    }

    /**
     * The boolean result is boxed as Boolean under "result".
     */
    @Override
    public void setWallpaperForResult(final boolean result) {
        log("setWallpaperForResult---result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("result", result);
                    callbackCommonMap("setWallpaperForResult", param);
                }
            });
        }
    }

    /**
     * Queues requestType and code as Integer values and msg as a string.
     */
    @Override
    public void showGDPRInAppCallback(final int requestType, final int code, final String msg) {
        log("showGDPRInAppCallback---requestType:" + requestType + ",code:" + code + ",msg:" + msg);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("requestType", requestType);
                    param.put("code", code);
                    param.put("msg", msg);
                    callbackCommonMap("showGDPRInAppCallback", param);
                }
            });
        }
    }

    /**
     * Queues the module name and the error code. The log line leaves both out.
     */
    @Override
    public void downloadGoogleAssetFailCallBack(final String moduleName, final int errorCode) {
        log("downloadGoogleAssetFailCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("moduleName", moduleName);
                    param.put("errorCode", errorCode);
                    callbackCommonMap("downloadGoogleAssetFailCallBack", param);
                }
            });
        }
    }

    /**
     * Both sizes are sent raw as boxed Long values, with no ratio computed here. Each progress
     * report queues its own event.
     */
    @Override
    public void downloadGoogleAssetScheduleCallBack(final String moduleName, final long totalSize, final long downloadSize) {
        log("downloadGoogleAssetScheduleCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("moduleName", moduleName);
                    param.put("totalSize", totalSize);
                    param.put("downloadSize", downloadSize);
                    callbackCommonMap("downloadGoogleAssetScheduleCallBack", param);
                }
            });
        }
    }

    /**
     * Queues the module name and the asset path string.
     */
    @Override
    public void downloadGoogleAssetSuccessCallBack(final String moduleName, final String assetPath) {
        log("downloadGoogleAssetSuccessCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("moduleName", moduleName);
                    param.put("assetPath", assetPath);
                    callbackCommonMap("downloadGoogleAssetSuccessCallBack", param);
                }
            });
        }
    }

    /**
     * The successOrFail int and the result string go under keys that match the parameter names;
     * the next four hongbao callbacks use the same two keys.
     */
    @Override
    public void hongbaoExchangeScoreCallback(final int successOrFail, final String result) {
        log("hongbaoExchangeScoreCallback---successOrFail:" + successOrFail + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("successOrFail", successOrFail);
                    param.put("result", result);
                    callbackCommonMap("hongbaoExchangeScoreCallback", param);
                }
            });
        }
    }

    /**
     * Same two keys as hongbaoExchangeScoreCallback, under its own method string.
     */
    @Override
    public void hongbaoGetUserRuleCallback(final int successOrFail, final String result) {
        log("hongbaoGetUserRuleCallback---successOrFail:" + successOrFail + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("successOrFail", successOrFail);
                    param.put("result", result);
                    callbackCommonMap("hongbaoGetUserRuleCallback", param);
                }
            });
        }
    }

    /**
     * Same two keys, under "hongbaoGetUserScoreCallback".
     */
    @Override
    public void hongbaoGetUserScoreCallback(final int successOrFail, final String result) {
        log("hongbaoGetUserScoreCallback---successOrFail:" + successOrFail + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("successOrFail", successOrFail);
                    param.put("result", result);
                    callbackCommonMap("hongbaoGetUserScoreCallback", param);
                }
            });
        }
    }

    /**
     * Same two keys, under "hongbaoLoginCallback".
     */
    @Override
    public void hongbaoLoginCallback(final int successOrFail, final String result) {
        log("hongbaoLoginCallback---successOrFail:" + successOrFail + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("successOrFail", successOrFail);
                    param.put("result", result);
                    callbackCommonMap("hongbaoLoginCallback", param);
                }
            });
        }
    }

    /**
     * Same two keys, under "hongbaoThirdUserLoginCallback".
     */
    @Override
    public void hongbaoThirdUserLoginCallback(final int successOrFail, final String result) {
        log("hongbaoThirdUserLoginCallback---successOrFail:" + successOrFail + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("successOrFail", successOrFail);
                    param.put("result", result);
                    callbackCommonMap("hongbaoThirdUserLoginCallback", param);
                }
            });
        }
    }

    /**
     * The parameters are not declared final, but they are never reassigned, so the anonymous
     * Runnable can still capture them as effectively final. Assigning to code or result anywhere
     * in this method would stop it compiling. The same holds for the three ranklist methods below.
     */
    @Override
    public void ranklistQueryRankCallback(int code, String result) {
        log("ranklistQueryRankCallback---code:" + code + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("result", result);
                    callbackCommonMap("ranklistQueryRankCallback", param);
                }
            });
        }
    }

    /**
     * Queues code and result under "ranklistQueryUserRankListCallback".
     */
    @Override
    public void ranklistQueryUserRankListCallback(int code, String result) {
        log("ranklistQueryUserRankListCallback---code:" + code + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("result", result);
                    callbackCommonMap("ranklistQueryUserRankListCallback", param);
                }
            });
        }
    }

    /**
     * Queues code and result under "ranklistQueryRankListCallback".
     */
    @Override
    public void ranklistQueryRankListCallback(int code, String result) {
        log("ranklistQueryRankListCallback---code:" + code + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("result", result);
                    callbackCommonMap("ranklistQueryRankListCallback", param);
                }
            });
        }
    }

    /**
     * Queues code and result under "ranklistAddRankDataCallback".
     */
    @Override
    public void ranklistAddRankDataCallback(int code, String result) {
        log("ranklistAddRankDataCallback---code:" + code + ",result:" + result);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("result", result);
                    callbackCommonMap("ranklistAddRankDataCallback", param);
                }
            });
        }
    }

    /**
     * Empty. Nothing is logged or forwarded.
     */
    @Override
    public void onBannerShow() {

    }

    /**
     * Empty. Nothing is logged or forwarded.
     */
    @Override
    public void onFeedAdShow() {
    }

    /**
     * Checks both the template and the view, and logs when either is missing instead of dropping
     * the event silently.
     */
    @Override
    public void setVideoButtonStatus(final int status) {
        log("nativeSetVideoButtonStatus---status:" + status);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        // The && short-circuits, so getGameGLSurfaceView is called only when the template is
        // non-null. It is called again on the next line to queue the event.
        if (gameTemplate != null && gameTemplate.getGameGLSurfaceView() != null) {
            gameTemplate.getGameGLSurfaceView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("status", status);
                    callbackCommonMap("setVideoButtonStatus", param);
                }
            });
        } else {
            log("nativeSetVideoButtonStatus---gameAct or GLSurfaceView is null, return.");
        }
    }

    @Override
    public void setGameAdsConfig(final HashMap<String, Object> gameAdsConfig) {
        // Returns before any logging when no template is registered, so that case leaves no trace
        // in the log.
        if (ActManager.getInstance().getGameTemplate() == null) {
            return;
        }
        // Unlike the other senders, this passes the caller's map itself under "setAdConfig". No
        // copy is made here, so changes made to it before the GL thread runs are seen by the game,
        // and a null config is forwarded as null.
        MainGameAct gameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameAct.getGameGLSurfaceView();
        log(" setGameAdsConfig gameAct " + gameAct
                + " gameAdsConfig " + gameAdsConfig
                + " glSurfaceView " + glSurfaceView);
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("setAdConfig", gameAdsConfig);
                }
            });
        }
    }

    /**
     * An overload carrying userId. It is forwarded as "loginGetUserDataWithUserIdCallback", and
     * value keeps the key "value" used by the three-argument form.
     */
    @Override
    public void loginGetUserDataCallback(final int code, final String userId, final String key, final String value) {
        log("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + value);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("userId", userId);
                    param.put("key", key);
                    param.put("value", value);
                    callbackCommonMap("loginGetUserDataWithUserIdCallback", param);
                }
            });
        }
    }

    /**
     * Sends an empty map rather than null.
     */
    @Override
    public void serverLoginUserOverCallBack() {
        noRemoveLog("serverLoginUserOverCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("serverLoginUserOverCallBack", new HashMap<>());
                }
            });
        }
    }

    /**
     * Sends an empty map under "serverLoginUserCenterCloseCallBack".
     */
    @Override
    public void serverLoginUserCenterCloseCallBack() {
        noRemoveLog("serverLoginStateExitCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("serverLoginUserCenterCloseCallBack", new HashMap<>());
                }
            });
        }
    }

    /**
     * Sends an empty map under "serverLoginStateExitCallBack".
     */
    @Override
    public void serverLoginStateExitCallBack() {
        noRemoveLog("serverLoginStateExitCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("serverLoginStateExitCallBack", new HashMap<>());
                }
            });
        }
    }

    /**
     * Sends an empty map under "serverLoginStateInvalidCallBack".
     */
    @Override
    public void serverLoginStateInvalidCallBack() {
        noRemoveLog("serverLoginStateInvalidCallBack");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("serverLoginStateInvalidCallBack", new HashMap<>());
                }
            });
        }
    }

    /**
     * The type int goes as Integer and the serverCode string unchanged.
     */
    @Override
    public void serverLoginResultCallBack(final int type, final String serverCode) {
        noRemoveLog("serverLoginResultCallBack---type:" + type + " serverCode:" + serverCode);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("type", type);
                    param.put("serverCode", serverCode);
                    callbackCommonMap("serverLoginResultCallBack", param);
                }
            });
        }
    }

    /**
     * Checks the template as well as the view. The boolean goes as a boxed Boolean under "result".
     */
    @Override
    public void isRequestLocationInEeaOrUnknownCallback(final boolean isRequestLocationInEeaOrUnknown) {
        log("isRequestLocationInEeaOrUnknownCallback, result: " + isRequestLocationInEeaOrUnknown);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        if (gameTemplate != null) {
            GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
            if (glSurfaceView != null) {
                glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Object> param = new HashMap<>();
                        param.put("result", isRequestLocationInEeaOrUnknown);
                        callbackCommonMap("isRequestLocationInEeaOrUnknownCallback", param);
                    }
                });
            }
        }
    }

    /**
     * aKey and aValue are stored under "key" and "value", next to the code.
     */
    @Override
    public void serverLoginGetDataCallBack(final int code, final String aKey, final String aValue) {
        noRemoveLog("serverLoginUploadDataCallBack code:" + code + " key:" + aKey + " value:" + aValue);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("key", aKey);
                    param.put("value", aValue);
                    callbackCommonMap("serverLoginGetDataCallBack", param);
                }
            });
        }

    }

    /**
     * Queues the upload code and the key it applied to.
     */
    @Override
    public void serverLoginUploadDataCallBack(final int code, final String key) {
        noRemoveLog("serverLoginUploadDataCallBack code:" + code + " key:" + key);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("code", code);
                    param.put("key", key);
                    callbackCommonMap("serverLoginUploadDataCallBack", param);
                }
            });
        }

    }

    /**
     * The state here is a String, not an int, and is stored under "state" beside serverCode.
     */
    @Override
    public void serverNoUiLoginCallBack(final String state, final String serverCode) {
        noRemoveLog("serverNoUiLoginCallBack state:" + state + " serverCode:" + serverCode);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("state", state);
                    param.put("serverCode", serverCode);
                    callbackCommonMap("serverNoUiLoginCallBack", param);
                }
            });
        }

    }

    /**
     * Queues only the state string.
     */
    @Override
    public void serverNoUiLoginGetUnionCodeCallBack(final String state) {
        noRemoveLog("serverNoUiLoginGetUnionCodeCallBack state:" + state);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>();
                    param.put("state", state);
                    callbackCommonMap("serverNoUiLoginGetUnionCodeCallBack", param);
                }
            });
        }

    }

    /**
     * Sends an empty map on account exit.
     */
    @Override
    public void serverNoUiLoginAccountExitCallBack() {
        noRemoveLog("serverNoUiLoginAccountExitCallBack ");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("serverNoUiLoginAccountExitCallBack", new HashMap<>());
                }
            });
        }
    }

    /**
     * Sends an empty map when the token is invalid.
     */
    @Override
    public void serverNoUiLoginTokenInvalidCallBack() {
        noRemoveLog("serverNoUiLoginTokenInvalidCallBack ");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("serverNoUiLoginTokenInvalidCallBack", new HashMap<>());
                }
            });
        }
    }

    /**
     * Forwarded as "interstitialResultCallback" with the error code under "result". It needs a
     * non-null GLSurfaceView because the view is used without a check.
     */
    @Override
    public void showInterstitialResultCallback(final int a_iErrorCode) {
        log("showInterstitialResultCallback---result:" + a_iErrorCode);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> param = new HashMap<>();
                param.put("result", a_iErrorCode);
                callbackCommonMap("interstitialResultCallback", param);
            }
        });
    }

    /**
     * Forwarded as "interstitialCloseCallback" with a null map. Like the result callback above, it
     * requires a non-null GLSurfaceView.
     */
    @Override
    public void showInterstitialCloseCallback() {
        log("nativeInterstitialCloseCallback");
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callbackCommonMap("interstitialCloseCallback", null);
            }
        });
    }

    /**
     * The state int goes under "code", in a map created with capacity 1.
     */
    @Override
    public void onlineParamLoadStateCallBack(final int state) {
        log("onlineParamLoadStateCallBack code:" + state);
        MainGameAct gameTemplate = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = gameTemplate.getGameGLSurfaceView();
        if (glSurfaceView != null) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> param = new HashMap<>(1);
                    param.put("code", state);
                    callbackCommonMap("onlineParamLoadStateCallBack", param);
                }
            });
        }
    }
}
