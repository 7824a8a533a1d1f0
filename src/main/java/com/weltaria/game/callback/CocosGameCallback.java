/*
 * Bridges native platform SDK events into the Cocos game layer. Most overrides turn their
 * arguments into a HashMap under fixed keys, tag it with a type string and hand both to the
 * current MainGameAct through callbackCommonMap, or through callbackCommonListMap for order lists.
 * Event-style callbacks wrap that hand-off in a Runnable queued on the game's GLSurfaceView, so
 * the game handles it on the GL rendering thread while the SDK's call returns at once. The few
 * methods that must return a value call through directly on the caller's thread and convert the
 * reply string with getIntResult or getBooleanResult. The only state the class keeps is the lazily
 * built singleton instance.
 */
package com.weltaria.game.callback;

import android.opengl.GLSurfaceView;

import com.weltaria.common.act.v2.ActManager;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cocos游戏对接平台SDK的Java回调
 */
public class CocosGameCallback extends GameCallback {
    /**
     * The single shared instance. It is volatile so that a thread which sees it non-null also sees
     * the fully constructed object under the double-checked locking in getInstance.
     */
    private static volatile CocosGameCallback instance = null;

    /**
     * Private, so getInstance is the only way to obtain an instance and at most one exists per
     * class loader.
     */
    private CocosGameCallback() {

    }

    /**
     * Looks up the current game template from ActManager on each call, casts it to MainGameAct,
     * and passes the type tag and list payload through unchanged. It returns whatever string the
     * game side replies. Nothing is cached, so a newly active game activity is picked up on the
     * next call. The cast throws ClassCastException if the active template is any other type. It
     * runs on whichever thread calls it, so the queued callbacks reach it on the GL thread.
     */
    public static String callbackCommonListMap(String type, List<Map<String, String>> obj) {
        String result = "";
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        result = mainGameAct.commonCallbackByList(type, obj);
        return result;
    }

    /**
     * Map counterpart of callbackCommonListMap and the path nearly every method here takes, with
     * the same lookup, cast and pass-through. obj may be null (afterComment, getGameID and others)
     * or an empty map (serverLoginStateExitCallBack and others), so the game-side handler must
     * treat both as no payload. Values arrive as boxed Objects: int becomes Integer, long becomes
     * Long, double becomes Double, short becomes Short and boolean becomes Boolean.
     */
    public static String callbackCommonMap(String type, HashMap<String, Object> obj) {
        String result = "";
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        result = mainGameAct.commonCallbackByMap(type, obj);
        return result;
    }

    /**
     * Converts the game's string reply into a boolean for isInstallVersion. It logs both the raw
     * reply and the converted value so a mismatch between them can be traced.
     */
    private boolean getBooleanResult(String res){
        log("getBooleanResult---before:" + res);
        // Only the exact string "1" gives true. "0", "true", " 1", an empty string and null all
        // give false. Calling equals on the literal rather than on res keeps a null reply from
        // throwing.
        boolean result = "1".equals(res) ? true : false;
        log("getBooleanResult---result:" + result);
        return result;
    }

    /**
     * Creates the singleton lazily with double-checked locking. The return type is the
     * GameCallback base, so callers depend only on the SDK-facing contract.
     */
    public static GameCallback getInstance() {
        // This unlocked first check lets every call after creation skip the monitor entirely.
        if(instance == null) {
            synchronized (CocosGameCallback.class) {
                // The second check, made under the class lock, stops two threads that both passed
                // the first check from each building an instance.
                if(instance == null) {
                    instance = new CocosGameCallback();
                }
            }
        }
        return instance;
    }

    /**
     * Parses the game's reply as a decimal int for the int-returning callbacks. "42" gives 42 and
     * "-7" gives -7. "abc", "", "4.5", null and "2147483648" (one past Integer.MAX_VALUE) each
     * throw NumberFormatException, print a stack trace and return 0. As a result, a failed parse
     * and a genuine reply of "0" give the same value.
     */
    private int getIntResult(String res){
        int i = 0;
        try {
            i = Integer.parseInt(res);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Posts an "afterComment" event with a null payload. queueEvent runs the Runnable later on the
     * GL rendering thread, so this method returns before the game has handled the event and the
     * reply string is discarded.
     */
    @Override
    public void afterComment() {
        log("afterComment");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView m_pMonkyRenderer = mainGameAct.getGameGLSurfaceView();
        // The hand-off is queued rather than called here so that the Cocos side runs on the GL
        // rendering thread, whatever thread delivered the SDK event. Every void callback below
        // repeats this pattern.
        m_pMonkyRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                callbackCommonMap("afterComment", null);
            }
        });
    }

    /**
     * Forwards platType as an Integer under "platType". The parameter is final so the anonymous
     * Runnable can capture it. The same applies to the final parameters throughout the class.
     */
    @Override
    public void afterShareApp(final int platType) {
        log("afterShareApp， platType："+ platType);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView m_pMonkyRenderer = mainGameAct.getGameGLSurfaceView();
        m_pMonkyRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                // The map is built inside run, on the GL thread at delivery time, so each
                // delivered event gets its own fresh map.
                HashMap<String,Object> map = new HashMap<>();
                map.put("platType",platType);
                callbackCommonMap("afterShareApp",map);
            }
        });
    }

    /**
     * Only videoFlag reaches the game, under "videoFlag". rewardTime appears in the log line but
     * is never put in the map.
     */
    @Override
    public void afterVideo(final int videoFlag, final long rewardTime) {
        log("afterVideo---videoFlag:"+videoFlag+",rewardTime:"+ rewardTime);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView m_pMonkyRenderer = mainGameAct.getGameGLSurfaceView();
        m_pMonkyRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> map = new HashMap<>();
                map.put("videoFlag",videoFlag);
                callbackCommonMap("afterVideo",map);
            }
        });
    }

    /**
     * Same payload shape as afterVideo, but tagged "afterVideoFailed", so the game tells the two
     * outcomes apart by type string alone.
     */
    @Override
    public void afterVideoFailed(final int videoFlag) {
        log("afterVideoFailed---videoFlag:"+videoFlag);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView m_pMonkyRenderer = mainGameAct.getGameGLSurfaceView();
        m_pMonkyRenderer.queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> map = new HashMap<>();
                map.put("videoFlag",videoFlag);
                callbackCommonMap("afterVideoFailed",map);
            }
        });
    }



    /**
     * Queues a "backKeyBoard" event with a null payload, the same way afterComment does.
     */
    @Override
    public void backKeyBoard() {
        log("backKeyBoard");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callbackCommonMap("backKeyBoard", null);
            }
        });
    }

    /**
     * Forwards the permission flag as a Boolean under "permission". From here on, most void
     * callbacks first check the GL view for null.
     */
    @Override
    public void cameraAlbumPermissionCallback(final boolean permission) {
        log("图片相册和拍照获取成功的回调, permission:"+ permission);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
       // With no view the event is dropped rather than buffered: nothing reaches the game and
       // nothing is retried later.
       if(null != glSurfaceView){
           glSurfaceView.queueEvent(new Runnable() {
               @Override
               public void run() {
                   HashMap<String,Object> map = new HashMap<>();
                   map.put("permission",permission);
                   callbackCommonMap("cameraAlbumPermissionCallback", map);
               }
           });
       }
    }

    /**
     * Sends code and status as Integers, and sends the info string under the key "result" rather
     * than "info", tagged "cancelAccountCallback".
     */
    @Override
    public void cancelAccountCallback(final int code,final int status, final String info) {
        log("cancelAccountCallback---code:"+ code+",status:"+status+",result:"+info);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("status",status);
                    map.put("result", info);
                    callbackCommonMap("cancelAccountCallback",map);
                }
            });
        }
    }

    /**
     * The int status travels under the key "result", not "status".
     */
    @Override
    public void certificationCallback(final int status) {
        log("certificationCallback---result:"+status);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("result",status);
                    callbackCommonMap("certificationCallback",map);
                }
            });
        }
    }

    /**
     * Unlike the event callbacks, this calls through synchronously on the caller's thread, because
     * a queued Runnable could not hand a value back here. The gold amount goes under "number" and
     * the reply is parsed by getIntResult. A reply of "150" returns 150, and a non-numeric reply
     * returns 0.
     */
    @Override
    public int changeUserGold(int gold) {
        log("changeUserGold---number:"+ gold);
        HashMap<String,Object> map = new HashMap<>();
        map.put("number",gold);
        // The game's reply is read on this same thread before the method returns, so the game-side
        // handler runs on the SDK's calling thread here, not on the GL thread.
        String result = callbackCommonMap("changeUserGold",map);
        int i = getIntResult(result);
        log("changeUserGold---result:"+ i);
        return i;
    }

    /**
     * Same shape as certificationCallback, with status under "result", but a distinct type tag so
     * the two can be told apart.
     */
    @Override
    public void checkCertificationedCallback(final int status) {
        log("checkCertificationedCallback---result:"+ status);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("result",status);
                    callbackCommonMap("checkCertificationedCallback",map);
                }
            });
        }
    }

    /**
     * Forwards the string under "word". HashMap accepts null values, so a null word is still sent
     * as a present key with a null value.
     */
    @Override
    public void checkSensitiveWordCallback(final String value) {
        log("checkSensitiveWordCallback---word:"+ value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("word",value);
                    callbackCommonMap("checkSensitiveWordCallback",map);
                }
            });
        }
    }

    /**
     * The single string argument goes under the key "code".
     */
    @Override
    public void checkTestModeCallback(final String value) {
        log("checkTestModeCallback---code:"+ value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",value);
                    callbackCommonMap("checkTestModeCallback",map);
                }
            });
        }
    }

    /**
     * The string goes under "adsCode", the same key offerWallAdsRewardCallback uses for its first
     * argument.
     */
    @Override
    public void closedOfferWallAdsPageCallback(final String value) {
        log("closedOfferWallAdsPageCallback---adsCode:"+ value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("adsCode",value);
                    callbackCommonMap("closedOfferWallAdsPageCallback",map);
                }
            });
        }
    }


    /**
     * The int status is forwarded as an Integer under "status".
     */
    @Override
    public void copy2SystemDCIMCallback(final int status) {
        log("copy2SystemDCIMCallback---status:"+ status);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("status",status);
                    callbackCommonMap("copy2SystemDCIMCallback",map);
                }
            });
        }
    }

    /**
     * The string is forwarded under "path", the key imagePickCallback also uses, but with its own
     * type tag.
     */
    @Override
    public void createQRcodeCallback(final String value) {
        log("获取二维码的回调, path:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("path",value);
                    callbackCommonMap("createQRcodeCallback",map);
                }
            });
        }
    }

    /**
     * The type tag sent is "exchangeCodeConfirm", without the Callback suffix of the method name.
     * code and msg keep their own key names.
     */
    @Override
    public void exchangeCodeConfirmCallback(final String code,final String msg) {
        log("exchangeCodeConfirmCallback---code:"+code +",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("exchangeCodeConfirm",map);
                }
            });
        }
    }

    /**
     * Tagged "exchangeCodeVerify", which also drops the Callback suffix, so the game must listen
     * for that shorter name.
     */
    @Override
    public void exchangeCodeVerifyCallback(final String code,final String msg) {
        log("exchangeCodeVerifyCallback---code:"+code +",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("exchangeCodeVerify",map);
                }
            });
        }
    }

    /**
     * Forwards an Integer code and the userInfo string, the same keys that loginCallback and
     * loginAppServerCallback use.
     */
    @Override
    public void gameServiceGetUserInfoCallback(final int code,final String userInfo) {
        log("gameServiceGetUserInfoCallback---code:"+code +",userInfo:"+userInfo);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("userInfo",userInfo);
                    callbackCommonMap("gameServiceGetUserInfoCallback",map);
                }
            });
        }
    }

    /**
     * Synchronous, like changeUserGold. It builds the map on the caller's thread and returns the
     * game's reply string as is, with no parsing. A null or empty reply is returned unchanged.
     */
    @Override
    public String gameSocket(String socketMsg, String ip, short port) {
        log("gameSocket---socketMsg:"+socketMsg +",ip:"+ip+",port:"+port);
        HashMap<String,Object> map = new HashMap<>();
        map.put("socketMsg",socketMsg);
        map.put("ip",ip);
        // port is a short, so it is boxed as a Short in the map, not as an Integer as the other
        // numeric fields are.
        map.put("port",port);
        // The game handler runs inline here, so the SDK's calling thread is blocked until it
        // replies.
        String result = callbackCommonMap("gameSocket",map);
        log("gameSocket---result:"+result);
        return result;
    }

    /**
     * Uses the same three keys as cancelAccountCallback (code, status, and info under "result")
     * but a distinct type tag.
     */
    @Override
    public void getCancelAccountStatusCallback(final int code,final int status, final String info) {
        log("getCancelAccountStatusCallback---code:"+ code+",status:"+status+",result:"+info);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("status",status);
                    map.put("result", info);
                    callbackCommonMap("getCancelAccountStatusCallback",map);
                }
            });
        }
    }

    /**
     * Passes the list reference captured when the event was queued straight to
     * callbackCommonListMap. The game therefore reads that same List later, on the GL thread. The
     * type tag drops the "get" prefix.
     */
    @Override
    public void getFailedOrdersByPlatCallback(final List<Map<String, String>> result) {
        log("getFailedOrdersByPlatCallback---result:"+ result);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonListMap("failedOrdersByPlatCallback", result);
                }
            });
        }
    }

    /**
     * Tagged "fixOrdersByPlatCallback". Like the failed-orders callback, it hands over the
     * captured list reference unchanged.
     */
    @Override
    public void getFixOrdersByPlatCallback(final List<Map<String, String>> result) {
        log("getFixOrdersByPlatCallback---result:"+ result);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonListMap("fixOrdersByPlatCallback", result);
                }
            });
        }
    }

    /**
     * Synchronous query with a null payload. The reply is parsed by getIntResult, so "1005"
     * returns 1005 and an empty or non-numeric reply returns 0.
     */
    @Override
    public int getGameID() {
        log("getGameID");
        String result = callbackCommonMap("getGameID",null);
        int i = getIntResult(result);
        log("getGameID---result:"+ i);
        return i;
    }

    /**
     * Keys match the parameter names exactly, including "pProductID" and "iStatue". iStatue is
     * boxed as an Integer and expiresDate stays a string.
     */
    @Override
    public void getSubscriptionResultCallBack(final String pProductID ,final int iStatue, final String expiresDate) {
        log("getSubscriptionResultCallBack---pProductID:"+ pProductID+",iStatue:"+iStatue+",expiresDate:"+expiresDate);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("pProductID",pProductID);
                    map.put("iStatue", iStatue);
                    map.put("expiresDate", expiresDate);
                    callbackCommonMap("getSubscriptionResultCallBack", map);
                }
            });
        }
    }

    /**
     * Synchronous, with a null payload, and parsed like getGameID. A reply larger than
     * Integer.MAX_VALUE cannot be parsed and yields 0.
     */
    @Override
    public int getTotalUserGold() {
        log("getTotalUserGold");
        String result = callbackCommonMap("getTotalUserGold",null);
        int i = getIntResult(result);
        log("getTotalUserGold---result:"+ i);
        return i;
    }

    /**
     * The int status goes under "successOrFail" and the string under "result". The four hongbao
     * callbacks that follow use the same two keys and differ only in their type tag.
     */
    @Override
    public void hongbaoExchangeScoreCallback(final int status,final String value) {
        log("hongbaoExchangeScoreCallback---successOrFail:"+ status+",result:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("successOrFail",status);
                    map.put("result",value);
                    callbackCommonMap("hongbaoExchangeScoreCallback",map);
                }
            });
        }
    }

    /**
     * Same two-key payload as hongbaoExchangeScoreCallback, tagged "hongbaoGetUserRuleCallback".
     */
    @Override
    public void hongbaoGetUserRuleCallback(final int status,final String value) {
        log("hongbaoGetUserRuleCallback---successOrFail:"+ status+",result:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("successOrFail",status);
                    map.put("result",value);
                    callbackCommonMap("hongbaoGetUserRuleCallback",map);
                }
            });
        }
    }

    /**
     * Same payload again, tagged "hongbaoGetUserScoreCallback".
     */
    @Override
    public void hongbaoGetUserScoreCallback(final int status,final String value) {
        log("hongbaoGetUserScoreCallback---successOrFail:"+ status+",result:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("successOrFail",status);
                    map.put("result",value);
                    callbackCommonMap("hongbaoGetUserScoreCallback",map);
                }
            });
        }
    }

    /**
     * Same payload, tagged "hongbaoLoginCallback".
     */
    @Override
    public void hongbaoLoginCallback(final int status,final String value) {
        log("hongbaoLoginCallback---successOrFail:"+ status+",result:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("successOrFail",status);
                    map.put("result",value);
                    callbackCommonMap("hongbaoLoginCallback",map);
                }
            });
        }
    }

    /**
     * Same payload, tagged "hongbaoThirdUserLoginCallback".
     */
    @Override
    public void hongbaoThirdUserLoginCallback(final int status,final String value) {
        log("hongbaoThirdUserLoginCallback---successOrFail:"+ status+",result:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("successOrFail",status);
                    map.put("result",value);
                    callbackCommonMap("hongbaoThirdUserLoginCallback",map);
                }
            });
        }
    }

    /**
     * Sends the path string under "path". Because of the null guard, a result that arrives while
     * no GL view exists is lost.
     */
    @Override
    public void imagePickCallback(final String value) {
        log("图片相册和拍照获取成功的回调, path:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("path",value);
                    callbackCommonMap("imagePickCallback",map);
                }
            });
        }
    }

    /**
     * Synchronous query with a null payload. getBooleanResult makes the result true only when the
     * reply is exactly "1".
     */
    @Override
    public boolean isInstallVersion() {
        log("isInstallVersion");
        String result = callbackCommonMap("isInstallVersion",null);
        boolean b = getBooleanResult(result);
        log("isInstallVersion---result:"+ b);
        return b;
    }

    /**
     * Returns a value, so it runs synchronously. The int result is sent under "code" and gameId
     * under "msg". The game's reply goes through getIntResult, so "0" and "x" both give 0, while
     * "3" gives 3.
     */
    @Override
    public int launcherMiniGameCallback(int result, String gameId) {
        log("launcherMiniGameCallback---code:"+result+",msg:"+gameId);
        HashMap<String,Object> map = new HashMap<>();
        map.put("code",result);
        map.put("msg",gameId);
        String resultStr = callbackCommonMap("launcherMiniGameCallback",map);
        int  i = getIntResult(resultStr);
        log("launcherMiniGameCallback---result:"+ i);
        return i;
    }

    /**
     * Both arguments are strings here: code under "code" and msg under "msg".
     */
    @Override
    public void locationByIpCallback(final String code,final String msg) {
        log("locationByIpCallback---code:"+ code+",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("locationByIpCallback",map);
                }
            });
        }
    }

    /**
     * The int code is sent as "type", and latitude and longitude go as Doubles under the short
     * keys "lat" and "lng". The four place-name strings keep their parameter names.
     */
    @Override
    public void locationCallback(final int code,final String country,final String state,final String city,final String subLocality, final double latitude, final double longitude) {
        log("locationCallback---type:"+ code+",country:"+country+",state:"+state+",city:"+city+",subLocality:"+subLocality+",lat:"+latitude +",lng:"+longitude);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("type",code);
                    map.put("country",country);
                    map.put("state", state);
                    map.put("city", city);
                    map.put("subLocality", subLocality);
                    map.put("lat", latitude);
                    map.put("lng", longitude);
                    callbackCommonMap("locationCallback",map);
                }
            });
        }
    }

    /**
     * Sends an Integer code and the userInfo string, tagged "loginAppServerCallback".
     */
    @Override
    public void loginAppServerCallback(final int code,final String userInfo) {
        log("loginAppServerCallback, code:" + code+",userInfo:" +userInfo);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("userInfo",userInfo);
                    callbackCommonMap("loginAppServerCallback",map);
                }
            });
        }
    }


    /**
     * Same code and userInfo keys as loginAppServerCallback, under the "loginCallback" tag.
     */
    @Override
    public void loginCallback(final int code,final String userInfo) {
        log("游戏登入回调, code:"+ code+",userInfo:"+userInfo);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("userInfo",userInfo);
                    callbackCommonMap("loginCallback",map);
                }
            });
        }
    }


    /**
     * Three-argument overload. The four-argument overload near the end of the class adds userId
     * and uses a different type tag, so the game can tell which one fired.
     */
    @Override
    public void loginGetUserDataCallback(final int code,final String key,final String value) {
        log("loginGetUserDataCallback---code:"+ code +",key:"+key +",info:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("key",key);
                    map.put("value",value);
                    callbackCommonMap("loginGetUserDataCallback",map);
                }
            });
        }
    }

    /**
     * Only userInfo is sent; there is no code field in this payload.
     */
    @Override
    public void loginGetUserInfoCallback(final String userInfo) {
        log("loginGetUserInfoCallback, userInfo:"+userInfo);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("userInfo",userInfo);
                    callbackCommonMap("loginGetUserInfoCallback",map);
                }
            });
        }
    }


    /**
     * The msg argument is put under the key "key", matching its log label, rather than under
     * "msg".
     */
    @Override
    public void loginUploadUserDataCallback(final int code,final String msg) {
        log("loginUploadUserDataCallback---code:"+ code +",key:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("key",msg);
                    callbackCommonMap("loginUploadUserDataCallback",map);
                }
            });
        }
    }

    /**
     * Still forwarded: the code goes under "result", just as in certificationCallback, with its
     * own type tag.
     */
    @Deprecated
    @Override
    public void needCertificationCallback(final int code) {
        log("needCertificationCallback---result:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("result",code);
                    callbackCommonMap("needCertificationCallback",map);
                }
            });
        }
    }

    /**
     * The type tag is "changeGlViewSize", not the method name. Width and height are sent as
     * Integers, so a 1080 by 1920 change arrives as width=1080 and height=1920.
     */
    @Override
    public void notifyScreenSizeChanged(final int width,final int height) {
        log("notifyScreenSizeChanged---width:"+ width +",height:"+height);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("width",width);
                    map.put("height",height);
                    callbackCommonMap("changeGlViewSize",map);
                }
            });
        }
    }

    /**
     * Sends the adsCode string together with an Integer reward.
     */
    @Override
    public void offerWallAdsRewardCallback(final String adsCode,final int reward) {
        log("offerWallAdsRewardCallback---adsCode:"+ adsCode +",reward:"+reward);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("adsCode",adsCode);
                    map.put("reward",reward);
                    callbackCommonMap("offerWallAdsRewardCallback",map);
                }
            });
        }
    }

    /**
     * Lifecycle event with a null payload. Because it is queued, the game handles it later on the
     * GL thread, not within this call.
     */
    @Override
    public void onAppEnterBackground() {
        log("onAppEnterBackground");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("onAppEnterBackground",null);
                }
            });
        }
    }

    /**
     * Null-payload counterpart of onAppEnterBackground, queued the same way on the GL view.
     */
    @Override
    public void onAppEnterForeground() {
        log("onAppEnterForeground");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    callbackCommonMap("onAppEnterForeground",null);
                }
            });
        }
    }

    /**
     * Reported through the shared "buyProductCallBack" tag with type 4. The order id goes under
     * "orderID" and the message under "errorMsg".
     */
    @Override
    public void payFailedCallback(final String orderId,final String msg) {
        log("payFailedCallback---orderId:"+ orderId +",errorMsg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    // The literal type value is the only thing that distinguishes this event from
                    // platSucceedCallback (3) and startNewOrderCallback (2), since all three share
                    // the tag and keys.
                    map.put("type",4);
                    map.put("orderID",orderId);
                    map.put("errorMsg",msg);
                    callbackCommonMap("buyProductCallBack",map);
                }
            });
        }
    }

    /**
     * Uses the same "buyProductCallBack" tag as payFailedCallback and startNewOrderCallback and is
     * told apart by type 3. Its message also goes under "errorMsg", so that key alone does not
     * indicate an error.
     */
    @Override
    public void platSucceedCallback(final String orderId,final String msg) {
        log("platSucceedCallback---orderId:"+ orderId +",json:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("type",3);
                    map.put("orderID",orderId);
                    map.put("errorMsg",msg);
                    callbackCommonMap("buyProductCallBack",map);
                }
            });
        }
    }

    /**
     * Sends an Integer code and the result string. The three ranklist query callbacks below share
     * these keys and differ only in type tag.
     */
    @Override
    public void ranklistAddRankDataCallback(final int code,final String msg) {
        log("ranklistAddRankDataCallback---code:"+ code +",result:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("result",msg);
                    callbackCommonMap("ranklistAddRankDataCallback",map);
                }
            });
        }
    }

    /**
     * Same code and result keys, tagged "ranklistQueryRankCallback".
     */
    @Override
    public void ranklistQueryRankCallback(final int code,final String msg) {
        log("ranklistQueryRankCallback---code:"+ code +",result:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("result",msg);
                    callbackCommonMap("ranklistQueryRankCallback",map);
                }
            });
        }
    }

    /**
     * Same keys, tagged "ranklistQueryRankListCallback".
     */
    @Override
    public void ranklistQueryRankListCallback(final int code,final String msg) {
        log("ranklistQueryRankListCallback---code:"+ code +",result:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("result",msg);
                    callbackCommonMap("ranklistQueryRankListCallback",map);
                }
            });
        }
    }

    /**
     * Same keys, tagged "ranklistQueryUserRankListCallback".
     */
    @Override
    public void ranklistQueryUserRankListCallback(final int code,final String msg) {
        log("ranklistQueryUserRankListCallback---code:"+ code +",result:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("result",msg);
                    callbackCommonMap("ranklistQueryUserRankListCallback",map);
                }
            });
        }
    }

    /**
     * The tag "redeemGetAllInfo" drops the Callback suffix, as the other three redeem callbacks
     * do. Both arguments are strings under "code" and "msg".
     */
    @Override
    public void redeemGetAllInfoCallback(final String code,final String msg) {
        log("redeemGetAllInfoCallback---code:"+ code +",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("redeemGetAllInfo",map);
                }
            });
        }
    }

    /**
     * Tagged "redeemGetCode", with string code and msg.
     */
    @Override
    public void redeemGetCodeCallback(final String code,final String msg) {
        log("redeemGetCodeCallback---code:"+ code +",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("redeemGetCode",map);
                }
            });
        }
    }

    /**
     * Tagged "redeemOffCode", with the same two string keys.
     */
    @Override
    public void redeemOffCodeCallback(final String code,final String msg) {
        log("redeemOffCodeCallback---code:"+ code +",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("redeemOffCode",map);
                }
            });
        }
    }

    /**
     * Tagged "redeemVerifyCode", with the same two string keys.
     */
    @Override
    public void redeemVerifyCodeCallback(final String code,final String msg) {
        log("redeemVerifyCodeCallback---code:"+ code +",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("redeemVerifyCode",map);
                }
            });
        }
    }

    /**
     * The int argument is sent under "result".
     */
    @Override
    public void requestGameOverBigAdsCallback(final int ads) {
        log("requestGameOverBigAdsCallback---result:"+ ads);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("result",ads);
                    callbackCommonMap("requestGameOverBigAdsCallback",map);
                }
            });
        }
    }

    /**
     * Sends an Integer code with key and value strings, using the same three keys as the
     * three-argument loginGetUserDataCallback.
     */
    @Override
    public void serverLoginGetDataCallBack(final int code,final String key,final String value) {
        log("serverLoginUploadDataCallBack code:"+ code +" key:"+key+" value:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("key",key);
                    map.put("value",value);
                    callbackCommonMap("serverLoginGetDataCallBack",map);
                }
            });
        }
    }

    /**
     * The int code is sent under "type".
     */
    @Override
    public void serverLoginResultCallBack(final int code) {
        log("serverLoginResultCallBack---type:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("type",code);
                    callbackCommonMap("serverLoginResultCallBack",map);
                }
            });
        }
    }

    /**
     * Sends an empty map rather than null, so the game receives a non-null payload with no
     * entries. The other argument-free serverLogin and serverNoUi callbacks do the same.
     */
    @Override
    public void serverLoginStateExitCallBack() {
        log("serverLoginStateExitCallBack");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    callbackCommonMap("serverLoginStateExitCallBack",map);
                }
            });
        }
    }

    /**
     * Empty-map payload, tagged "serverLoginStateInvalidCallBack".
     */
    @Override
    public void serverLoginStateInvalidCallBack() {
        log("serverLoginStateInvalidCallBack");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    callbackCommonMap("serverLoginStateInvalidCallBack",map);
                }
            });
        }
    }

    /**
     * Sends an Integer code and the key string.
     */
    @Override
    public void serverLoginUploadDataCallBack(final int code,final String key) {
        log("serverLoginUploadDataCallBack code:"+ code +" key:"+key);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("key",key);
                    callbackCommonMap("serverLoginUploadDataCallBack",map);
                }
            });
        }
    }


    /**
     * Empty-map payload under the "serverLoginUserCenterCloseCallBack" tag.
     */
    @Override
    public void serverLoginUserCenterCloseCallBack() {
        log("serverLoginStateExitCallBack");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    callbackCommonMap("serverLoginUserCenterCloseCallBack",map);
                }
            });
        }
    }

    /**
     * Empty-map payload, tagged "serverLoginUserOverCallBack".
     */
    @Override
    public void serverLoginUserOverCallBack() {
        log("serverLoginUserOverCallBack");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    callbackCommonMap("serverLoginUserOverCallBack",map);
                }
            });
        }
    }

    /**
     * The string code goes under "state" and value under "info". Every serverNoUi callback with a
     * code argument puts it under "state".
     */
    @Override
    public void serverNoUiGetCustomServerDataCallBack(final String code,final String key,final String value) {
        log("serverNoUiGetCustomServerDataCallBack state:"+ code+" key:"+key+" info:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    map.put("key",key);
                    map.put("info",value);
                    callbackCommonMap("serverNoUiGetCustomServerDataCallBack",map);
                }
            });
        }
    }

    /**
     * Argument-free, so it sends an empty map.
     */
    @Override
    public void serverNoUiLoginAccountExitCallBack() {
        log("serverNoUiLoginAccountExitCallBack ");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    callbackCommonMap("serverNoUiLoginAccountExitCallBack",map);
                }
            });
        }
    }

    /**
     * Sends a single string under "state".
     */
    @Override
    public void serverNoUiLoginBindCallBack(final String code) {
        log("serverNoUiLoginBindCallBack state:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    callbackCommonMap("serverNoUiLoginBindCallBack",map);
                }
            });
        }
    }

    /**
     * Sends a single string under "state", tagged "serverNoUiLoginCallBack".
     */
    @Override
    public void serverNoUiLoginCallBack(final String code) {
        log("serverNoUiLoginCallBack state:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    callbackCommonMap("serverNoUiLoginCallBack",map);
                }
            });
        }
    }

    /**
     * Sends a single string under "state", tagged "serverNoUiLoginGetUnionCodeCallBack".
     */
    @Override
    public void serverNoUiLoginGetUnionCodeCallBack(final String code) {
        log("serverNoUiLoginGetUnionCodeCallBack state:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    callbackCommonMap("serverNoUiLoginGetUnionCodeCallBack",map);
                }
            });
        }
    }

    /**
     * Argument-free, so it sends an empty map, as serverNoUiLoginAccountExitCallBack does.
     */
    @Override
    public void serverNoUiLoginTokenInvalidCallBack() {
        log("serverNoUiLoginTokenInvalidCallBack ");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    callbackCommonMap("serverNoUiLoginTokenInvalidCallBack",map);
                }
            });
        }
    }

    /**
     * Sends a single string under "state", tagged "serverNoUiLoginUnBindCallBack".
     */
    @Override
    public void serverNoUiLoginUnBindCallBack(final String code) {
        log("serverNoUiLoginUnBindCallBack state:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    callbackCommonMap("serverNoUiLoginUnBindCallBack",map);
                }
            });
        }
    }

    /**
     * Sends a single string under "state", tagged "serverNoUiLoginUpdatePhoneMailCallBack".
     */
    @Override
    public void serverNoUiLoginUpdatePhoneMailCallBack(final String code) {
        log("serverNoUiLoginUpdatePhoneMailCallBack state:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    callbackCommonMap("serverNoUiLoginUpdatePhoneMailCallBack",map);
                }
            });
        }
    }

    /**
     * Sends a single string under "state", tagged "serverNoUiLogoutCallBack".
     */
    @Override
    public void serverNoUiLogoutCallBack(final String code) {
        log("serverNoUiLogoutCallBack state:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    callbackCommonMap("serverNoUiLogoutCallBack",map);
                }
            });
        }
    }

    /**
     * Sends a single string under "state", tagged "serverNoUiLogoutCancelCallBack".
     */
    @Override
    public void serverNoUiLogoutCancelCallBack(final String code) {
        log("serverNoUiLogoutCancelCallBack state:"+ code);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    callbackCommonMap("serverNoUiLogoutCancelCallBack",map);
                }
            });
        }
    }

    /**
     * Sends the string code under "state" plus the key string, mirroring the upload callback
     * shape.
     */
    @Override
    public void serverNoUiUploadCustomServerDataCallBack(final String code,final String key) {
        log("serverNoUiLoginAccountExitCallBack state:"+ code+" key:"+key);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("state",code);
                    map.put("key",key);
                    callbackCommonMap("serverNoUiUploadCustomServerDataCallBack",map);
                }
            });
        }
    }


    /**
     * Forwards clickUrl unchanged under the same key name.
     */
    @Override
    public void setInAppMsgUrl(final String clickUrl) {
        log("setInAppMsgUrl---clickUrl:"+clickUrl);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("clickUrl",clickUrl);
                    callbackCommonMap("setInAppMsgUrl",map);
                }
            });
        }

    }

    /**
     * Expects getGameGLSurfaceView to return a view, because it queues on it directly. The status
     * is sent under "status".
     */
    @Override
    public void setVideoButtonStatus(final int status) {
        log("nativeSetVideoButtonStatus---status:"+status);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        mainGameAct.getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> map = new HashMap<>();
                map.put("status",status);
                callbackCommonMap("setVideoButtonStatus",map);
            }
        });

    }

    /**
     * The boolean is sent as a Boolean under "result".
     */
    @Override
    public void setWallpaperForResult(final boolean aboolean) {
        log("setWallpaperForResult---result:"+aboolean);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("result",aboolean);
                    callbackCommonMap("setWallpaperForResult",map);
                }
            });
        }


    }

    /**
     * type is renamed "requestType" in the map, while code and msg keep their names.
     */
    @Override
    public void showGDPRInAppCallback(final int type,final int code,final String msg) {
        log("showGDPRInAppCallback---requestType:"+ type+",code:"+code+",msg:"+msg);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("requestType",type);
                    map.put("code",code);
                    map.put("msg",msg);
                    callbackCommonMap("showGDPRInAppCallback",map);
                }
            });
        }
    }

    /**
     * Empty body: the country code is neither logged nor forwarded to the game.
     */
    @Override
    public void OnlineIsoCountryCodeCallback(String countryCode) {

    }

    /**
     * Empty body: this list never reaches the game, unlike the failed-order and fix-order lists.
     */
    @Override
    public void startRestoreStaticCallback(List<Map<String, String>> result) {

    }

    /**
     * Tagged "interstitialCloseCallback", without the "show" prefix, and sent with a null payload.
     * It queues directly on the view.
     */
    @Override
    public void showInterstitialCloseCallback() {
        log("nativeInterstitialCloseCallback");
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        mainGameAct.getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                callbackCommonMap("interstitialCloseCallback",null);
            }
        });

    }

    /**
     * Tagged "interstitialResultCallback", with the int result under "result".
     */
    @Override
    public void showInterstitialResultCallback(final int result) {
        log("showInterstitialResultCallback---result:"+result);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        mainGameAct.getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> map = new HashMap<>();
                map.put("result",result);
                callbackCommonMap("interstitialResultCallback",map);
            }
        });

    }

    /**
     * Only logs; neither int argument reaches the game.
     */
    @Override
    public void showPhotoCameraAuthorizationCallback(int i, int i1) {
        log("showPhotoCameraAuthorizationCallback, 暂无需求，暂不实现");
    }

    /**
     * Third member of the buyProductCallBack family, with type 2 and the order id under "orderID".
     */
    @Override
    public void startNewOrderCallback(final String orderID) {
        log("startNewOrderCallback, orderId:" + orderID);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("type",2);
                    map.put("orderID",orderID);
                    // An empty string is put in rather than leaving the key out, so "errorMsg" is
                    // present in all three buyProductCallBack payloads.
                    map.put("errorMsg","");
                    callbackCommonMap("buyProductCallBack",map);
                }
            });
        }
    }

    /**
     * Sends the order fields under the abbreviated keys "ordrID" and "ordrStatus", msg as
     * "resMsg", and finishdate as a Long under "finishDate".
     */
    @Override
    public void trackPayResultToServer(final String ordrID, final String ordrStatus, final String msg, final long finishdate) {
        log("trackPayResultToServer, ordrID:"+ ordrID +",ordrStatus:"+ ordrStatus + ", msg:" + msg +", finishDate:"+ finishdate);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("ordrID",ordrID);
                    map.put("ordrStatus", ordrStatus);
                    map.put("resMsg", msg);
                    map.put("finishDate",finishdate);
                    callbackCommonMap("trackPayResultToServer",map);
                }
            });
        }
    }

    /**
     * Uses the same ordrID, ordrStatus, resMsg and finishDate keys as trackPayResultToServer and
     * adds platOrderID and receipt. orderStatus is stored under "ordrStatus", and finishDate is
     * boxed as a Long.
     */
    @Override
    public void trackPlatPayResultToServer(final String ordrID,final String orderStatus,final String resMsg,final String platOrderID,final long finishDate,final String receipt) {
        log("trackPlatPayResultToServer---ordrID:"+ordrID +",orderStatus:"+orderStatus +",resMsg:"+resMsg +",platOrderID:"+platOrderID +",finishDate:"+finishDate+",receipt:" +receipt);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("ordrID",ordrID);
                    map.put("ordrStatus",orderStatus);
                    map.put("resMsg", resMsg);
                    map.put("platOrderID", platOrderID);
                    map.put("finishDate", finishDate);
                    map.put("receipt", receipt);
                    callbackCommonMap("trackPlatPayResultToServer",map);
                }
            });
        }
    }

    /**
     * Still forwards: track is sent under "videoFlag", the key afterVideo uses, with the
     * "videoShow" tag. Like afterVideo, it queues on the view directly.
     */
    @Deprecated
    @Override
    public void videoShow(final int track) {
        log("videoShow---videoFlag:"+track);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        mainGameAct.getGameGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                HashMap<String,Object> map = new HashMap<>();
                map.put("videoFlag",track);
                callbackCommonMap("videoShow",map);
            }
        });
    }

    /**
     * Four-argument overload. It is tagged "loginGetUserDataWithUserIdCallback" instead of reusing
     * the three-argument tag and adds userId alongside code, key and value.
     */
    @Override
    public void loginGetUserDataCallback(final int code,final String userId, final String key,final String value) {
        log("loginGetUserDataCallback, code:" + code+",userId:"+userId+",key:" +key+",info:"+value);
        MainGameAct mainGameAct = (MainGameAct) ActManager.getInstance().getGameTemplate();
        GLSurfaceView glSurfaceView = mainGameAct.getGameGLSurfaceView();
        if(null != glSurfaceView){
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    HashMap<String,Object> map = new HashMap<>();
                    map.put("code",code);
                    map.put("userId",userId);
                    map.put("key",key);
                    map.put("value",value);
                    callbackCommonMap("loginGetUserDataWithUserIdCallback",map);
                }
            });
        }
    }

    /**
     * Empty: banner display is not forwarded to the game.
     */
    @Override
    public void onBannerShow() {

    }

    /**
     * Empty as well; nothing is sent to the game.
     */
    @Override
    public void onFeedAdShow() {

    }
}
