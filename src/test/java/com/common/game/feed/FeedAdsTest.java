package com.common.game.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import android.content.Intent;

import com.common.common.helper.FeedNativeHelper;
import com.common.game.GameActHelper;
import com.common.game.WelcomeGameAct;
import com.common.game.ads.icon.IconAdsView;
import com.common.stub.server.LocalServer;
import com.common.game.MainGameAct;
import com.common.game.ads.icon.IconAdsBeanInfo;
import com.common.game.ads.icon.IconAdsHelper;
import com.common.game.component.FeedNativeProviderImp;
import com.common.host.AppHost;
import com.common.stub.server.HouseAdService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renralin.api.utils.FileUtils;
import com.renralin.api.utils.SDKCommonFunc;
import com.renralin.api.view.NativeAds;

import com.common.stub.GameEngine;
import com.common.common.utils.SharedPreferencesUtil;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Feed-ad widgets over the game view, their layout maths, and the online icon-ad config. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedAdsTest {

    private static Cocos2dxAdsView widget(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Cocos2dxAdsView) return (Cocos2dxAdsView) root.getChildAt(i);
        }
        return null;
    }

    /**
     * The game asks for its game-over big ad and shows it in a widget at a rect over the game view:
     * a house native (video) ad fills it, a tap opens the ad's page, show and click are tracked,
     * and the game hides and removes the widget; with two widgets showing the slot's ads, removing
     * the first still empties it.
     */
    @Test
    public void aHouseNativeAdFillsTheGamesWidget() throws Exception {
        LocalServer.start(LocalServer.DEFAULT_PORT);
        // the house server holds no video ads: this one's video is a file here (Robolectric decodes
        // no video, so its media retriever is told the length)
        File clip = File.createTempFile("feed-clip", ".mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        String vUrl = clip.toURI().toString();
        JsonObject ad = HouseAdService.imageAd("feeds");
        ad.addProperty("adtype", "video");
        ad.addProperty("vUrl", vUrl);
        ad.addProperty("Iconurl", "http://127.0.0.1:18520/adimg/feed-icon.png");
        JsonArray cads = new JsonArray();
        JsonObject cad = new JsonObject();
        cad.addProperty("cAdRes", "http://127.0.0.1:18520/adimg/feed-end.png");
        cads.add(cad);
        ad.add("cAdType", cads);
        HouseAdService.hold(ad);
        String page = ad.getAsJsonObject("action").get("atu").getAsString();
        String adId = page.replaceAll(".*ad=", "");
        ShadowMediaMetadataRetriever.addMetadata(FileUtils.getLocatDirPath() + File.separator
                + SDKCommonFunc.getUrlFileName(vUrl, ".mp4"), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");

        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        assertTrue(host.tap("confirmBtn", 5000));
        MainGameAct act = host.runUntil(MainGameAct.class, 20000);
        // the video cache was cleared today: the first load of a house video does not empty the
        // ad folder while the ad's images download into it
        SharedPreferencesUtil.getInstance().setInt("key_video_file_load_time", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        FeedNativeHelper.getInstance().requestGameOverBigFeedStatic();
        long end = System.currentTimeMillis() + 15000;
        while (!GameEngine.getEvents().toString().contains("requestGameOverBigAdsCallback") && System.currentTimeMillis() < end) {
            host.runFor(200);
        }
        assertTrue(GameEngine.getEvents().toString(), GameEngine.getEvents().toString().contains("requestGameOverBigAdsCallback {result=1}"));
        assertEquals("picture with footer", 2, FeedNativeHelper.getInstance().canLoadFeedDataStatic(2, 98));

        int id = C2dxAdsViewHelper.showAdsStatic(2, 98, new int[]{20, 150, 280, 240}, new int[]{0, 0, 280, 170},
                new int[]{0, 170, 280, 70}, new int[]{20, 20, 20}, new int[]{250, 160, 0}, new int[]{255, 255, 255});
        host.runFor(500);
        ViewGroup root = (ViewGroup) act.getGameGLSurfaceView().getParent();
        Cocos2dxAdsView view = widget(root);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(20, lp.leftMargin);
        assertEquals(150, lp.topMargin);
        assertEquals(240, lp.height);
        assertNotNull("the house ad is in the widget", find(view, NativeAds.class));
        View decor = act.getWindow().getDecorView();
        png(decor, "feed-native.png");
        assertTrue(HouseAdService.tracked().toString(), HouseAdService.tracked().contains(adId + " Track_Show"));

        view.performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(page, opened.getDataString());
        host.runFor(500);
        assertTrue(HouseAdService.tracked().toString(), HouseAdService.tracked().contains(adId + " Track_Click"));

        C2dxAdsViewHelper.setAdsVisibleStatic(id, false);
        host.runFor(100);
        assertEquals(View.GONE, view.getVisibility());
        C2dxAdsViewHelper.removeAdsWidgetStatic(id);
        host.runFor(100);
        assertNull(widget(root));

        // the next one, its icon now cached here, fills too
        FeedNativeHelper.getInstance().requestGameOverBigFeedStatic();
        end = System.currentTimeMillis() + 15000;
        while (fills().size() < 2 && System.currentTimeMillis() < end) {
            host.runFor(200);
        }
        assertEquals("requestGameOverBigAdsCallback {result=1}", fills().get(1));

        // the slot keeps 2 ads not yet shown, and each show fetches the next: with two widgets
        // showing, the second refill must not drop the first widget's ad, still on screen, so its
        // removal finds it and empties the widget; the newest ad is ready for the next show
        ready(host);
        int first = C2dxAdsViewHelper.showAdsStatic(2, 98, new int[]{20, 150, 280, 240}, new int[]{0, 0, 280, 170},
                new int[]{0, 170, 280, 70}, new int[]{20, 20, 20}, new int[]{250, 160, 0}, new int[]{255, 255, 255});
        ready(host);
        Cocos2dxAdsView firstView = widget(root);
        assertNotNull(find(firstView, NativeAds.class));
        C2dxAdsViewHelper.showAdsStatic(2, 98, new int[]{20, 150, 280, 240}, new int[]{0, 0, 280, 170},
                new int[]{0, 170, 280, 70}, new int[]{20, 20, 20}, new int[]{250, 160, 0}, new int[]{255, 255, 255});
        ready(host);
        C2dxAdsViewHelper.removeAdsWidgetStatic(first);
        host.runFor(100);
        assertEquals("the removed widget is emptied", 0, firstView.getChildCount());
        assertEquals(2, FeedNativeHelper.getInstance().canLoadFeedDataStatic(2, 98));
    }

    /** Runs until the big-ad slot has an ad ready (after a show: the refill it asks for), up to 15 s. */
    private static void ready(AppHost host) throws Exception {
        host.runFor(200);
        long end = System.currentTimeMillis() + 15000;
        while (FeedNativeHelper.getInstance().canLoadFeedDataStatic(2, 98) == 0 && System.currentTimeMillis() < end) {
            host.runFor(200);
        }
    }

    private static List<String> fills() {
        return GameEngine.getEvents().stream().filter(e -> e.startsWith("requestGameOverBigAdsCallback")).collect(Collectors.toList());
    }

    private static View find(View view, Class<?> cls) {
        if (cls.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) return found;
        }
        return null;
    }

    private static void png(View view, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Footer parts of a big ad are placed from the footer rect the game set. */
    @Test
    public void footerPartsArePlacedFromTheFooterRect() {
        FeedAdsGameRectUtils rects = new FeedAdsGameRectUtils();
        assertFalse(rects.newBigAds());
        rects.addRect(new FeedAdsGameRect(FeedNativeProviderImp.VNFooter, 0, 300, 500, 90));
        assertTrue(rects.newBigAds());

        FrameLayout.LayoutParams action = rects.getActionLayout();
        assertEquals(400, action.leftMargin);
        assertEquals(330, action.topMargin);
        assertEquals(100, action.width);
        assertEquals(45, action.height);

        FrameLayout.LayoutParams title = rects.getTitleLayout(RuntimeEnvironment.getApplication(), 60, action.width);
        assertEquals(60, title.leftMargin);
        assertEquals("locale 0: title drops a sixth", 315, title.topMargin);
        assertEquals(340, title.width);
    }

    /** The online icon config gives each position its ads; an empty position has none. */
    @Test
    public void iconConfigIsParsedByPosition() throws Exception {
        String icon = "http://127.0.0.1:18520/icon/tower.png";
        File cached = new File(new IconAdsBeanInfo().getDownloadFileName(
                GameActHelper.getExternalCacheDirPathStatic() + "home" + File.separator, icon));
        IconAdsHelper helper = new IconAdsHelper(RuntimeEnvironment.getApplication());
        helper.initSDK("{\"home\":{\"verion\":2,\"day_count\":3,\"show_interval\":0,\"list\":[{\"title\":\"Tower\","
                + "\"promo_code\":\"P1\",\"icon\":\"" + icon + "\",\"total\":9,\"dpUrl\":[\"tower://open\"],\"actUrl\":\"https://play.example/tower\"}]},"
                + "\"over\":{\"verion\":1,\"list\":[]}}");

        assertTrue(helper.canLoadAds("home"));
        assertFalse(helper.canLoadAds("over"));
        assertNull("a new version drops the old assets: nothing to show", helper.getShowAds("home", 0));
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close(); // the icon as the download leaves it
        IconAdsBeanInfo ad = helper.getShowAds("home", 0);
        assertNotNull(ad);
        assertEquals("Tower", ad.getTitle());
        assertEquals("https://play.example/tower", ad.getActUrl());
        assertEquals("tower://open", ad.getDpUrl().get(0));
        // a new config that raises only another position's version is taken while this one shows
        assertTrue(helper.checkConfigModify("{\"home\":{\"verion\":2,\"list\":[]},\"over\":{\"verion\":2,"
                + "\"list\":[{\"title\":\"Over\",\"dpUrl\":[]}]}}", "home"));
        assertTrue(helper.canLoadAds("over"));
    }

    /** With the online icon config set, the game shows an icon ad over its view; a tap opens the link. */
    @Test
    public void anIconAdShowsAndATapOpensItsLink() throws Exception {
        LocalServer.stop();
        File params = File.createTempFile("remote-config", ".properties");
        Files.write(params.toPath(), ("ADVNewFeedIconInfo={\"home\":{\"verion\":1,\"day_count\":5,\"list\":[{\"title\":\"Tower\","
                + "\"icon\":\"http://127.0.0.1:18520/adimg/tower.png\",\"dpUrl\":[],\"actUrl\":\"https://play.example/tower\"}]}}\n")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("localserver.config", params.getPath());
        LocalServer.start(LocalServer.DEFAULT_PORT);
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        assertTrue(host.tap("confirmBtn", 5000));
        MainGameAct act = host.runUntil(MainGameAct.class, 20000);
        long end = System.currentTimeMillis() + 20000;
        int handle = 0;
        while (handle == 0 && System.currentTimeMillis() < end) {
            handle = FeedNativeHelper.getInstance().loadAndShowNewIconAndStreamerAdsStatic("home", 0, 10, 10, 120, 120);
            host.runFor(200);
        }
        assertTrue("icon ad shown", handle > 0);
        ViewGroup root = (ViewGroup) act.getGameGLSurfaceView().getParent();
        IconAdsView view = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof IconAdsView) view = (IconAdsView) root.getChildAt(i);
        }
        assertNotNull(view);
        ((ViewGroup) view).getChildAt(0).performClick();
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals("https://play.example/tower", opened.getDataString());
    }
}
