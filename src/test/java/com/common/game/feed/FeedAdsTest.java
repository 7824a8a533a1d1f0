package com.common.game.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feed-ad widgets over the game view, their layout maths, and the online icon-ad config. */
@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {

    private static Cocos2dxAdsView widget(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof Cocos2dxAdsView) return (Cocos2dxAdsView) root.getChildAt(i);
        }
        return null;
    }

    /** The engine creates a widget on the game screen, places it, hides and removes it. */
    @Test
    public void theGameCreatesPlacesHidesAndRemovesAWidget() {
        MainGameAct act = new AppHost(null).launch(MainGameAct.class);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup root = (ViewGroup) act.getGameGLSurfaceView().getParent();

        int id = C2dxAdsViewHelper.createAdsWidget();
        C2dxAdsViewHelper.setAdsWidgetRect(id, 10, 20, 300, 150);
        shadowOf(Looper.getMainLooper()).idle();
        Cocos2dxAdsView view = widget(root);
        assertNotNull(view);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.width);
        assertEquals(150, lp.height);
        assertFalse("no ad fetched for slot 98 yet", C2dxAdsViewHelper.loadAds(id, 2, 98));

        C2dxAdsViewHelper.setAdsVisible(id, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view.getVisibility());
        C2dxAdsViewHelper.removeAdsWidget(id);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(widget(root));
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
