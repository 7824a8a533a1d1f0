/*
 * Drives the welcome screen's consent flow through an AppHost and checks what PrivacyHelper
 * reports before and after a choice. Agreeing reaches MainGameAct and is remembered for the next
 * launch; refusing leads to a quit step that finishes the welcome activity and kills the process,
 * and the page returns on the next launch. The link words in the consent and quit texts open
 * PrivacyActivity with a packaged asset page. Consent pages are counted from the host's opened
 * list, which grows across launches, so each test compares a count taken before a launch with one
 * taken after it.
 */
package com.common.privacyv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Process;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.common.eligibleage.EligibleAgeHelper;
import com.common.common.policy.PrivacyHelper;
import com.common.game.MainGameAct;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.privacy.base.PrivacyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** The first start asks for consent before the splash goes on. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    /** The process ends between starts: the page a test left open goes with it (as WelcomeAct.onDestroy does). */
    @After
    public void closePage() {
        // JUnit runs this after every test, failed ones included, so the next test's launch starts
        // with no page held in PrivacyHelper.
        PrivacyHelper.onDestroy();
    }

    /** The consent pages shown; a later start's first scene may show the minors' limit dialog too. */
    private static long consentPages(AppHost host) {
        // Only exact matches of this dialog class are counted, so other dialogs the game may open,
        // such as the minors' limit dialog, leave the count alone.
        return host.getOpened().stream().filter(s -> s.equals("dialog com.common.widget.BaseFullPageDialog")).count();
    }

    /**
     * Agreeing turns both isAgreePrivacy and allowCollectUserInfo true, and a second launch of the
     * same host must then reach the game without another page.
     */
    @Test
    public void agreeLeadsToTheGameAndTheNextStartShowsNoPage() throws Exception {
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        // Before any choice, collecting user info is not allowed.
        assertFalse(PrivacyHelper.allowCollectUserInfo());
        assertTrue("the consent page showed", host.tap("confirmBtn", 5000));
        MainGameAct game = host.runUntil(MainGameAct.class, 15000);
        assertNotNull(game);
        assertTrue(PrivacyHelper.isAgreePrivacy());
        assertTrue(PrivacyHelper.allowCollectUserInfo());

        // The count is taken here so that only a page opened by the second launch could raise it.
        long shown = consentPages(host);
        host.launch(WelcomeGameAct.class);
        MainGameAct next = host.runUntil(MainGameAct.class, 15000);
        // The second launch creates a new game activity instead of returning the first one.
        assertNotSame(game, next);
        assertEquals("no page on the next start", shown, consentPages(host));
    }

    @Test
    public void refusalGoesToTheQuitStepAndQuittingEndsTheApp() throws Exception {
        AppHost host = new AppHost(null);
        WelcomeGameAct welcome = host.launch(WelcomeGameAct.class);
        // The cancel button on the consent page opens the quit step, and that step's
        // alert_notAllow button quits.
        assertTrue(host.tap("cancelBtn", 5000));
        assertTrue("the quit step showed", host.tap("alert_notAllow", 5000));
        host.runFor(300);
        assertTrue(welcome.isFinishing());
        // ShadowProcess records the kill rather than ending the test JVM, so the test can go on to
        // check the stored choice.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PrivacyHelper.isAgreePrivacy());

        long shown = consentPages(host);
        host.launch(WelcomeGameAct.class);
        host.runFor(1000);
        // No agreement was stored, so the next launch shows the page again and the count rises by
        // exactly one.
        assertEquals("the page comes back", shown + 1, consentPages(host));
    }

    /** A person's tap on a word of a text: its link opens as the text's LinkMovementMethod opens it. */
    private static void tapWord(TextView text, String word) {
        Layout layout = text.getLayout();
        // The offset is moved one character into the word so the x position falls inside its
        // glyphs rather than on its left edge; for a word starting at index 10 the tap lands at
        // offset 11.
        int off = text.getText().toString().indexOf(word) + 1;
        int line = layout.getLineForOffset(off);
        float x = text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(off);
        // The y position is the middle of the line that holds the offset, measured from the top of
        // the text area below the padding.
        float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A DOWN and an UP at the same point are what LinkMovementMethod needs to run the
        // clickable span found there.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measures, so a tap's position finds its word
    public void theQuitStepsLinksOpenThePolicyPages() throws Exception {
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        assertTrue(host.tap("cancelBtn", 5000));
        host.runFor(300);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.contentT);
        // Each pair is a link word in the quit text and the asset file its page must load.
        String[][] links = {{"《隐私政策》", "privacy.html"}, {"《用户协议》", "agreement.html"}};
        for (String[] link : links) {
            tapWord(text, link[0]);
            // One step lets the activity started by the tap come to the front.
            host.step();
            assertTrue(link[0] + " opens " + host.front(), host.front() instanceof PrivacyActivity);
            PrivacyActivity policy = (PrivacyActivity) host.front();
            WebView web = (WebView) ((FrameLayout) policy.findViewById(com.common.common.R.id.web_container)).getChildAt(0);
            assertEquals("file:///android_asset/" + link[1], Shadows.shadowOf(web).getLastLoadedUrl());
            // Finishing the page lets the next loop's tap bring its own policy page to the front.
            policy.finish();
        }
    }

    @Test
    public void thePolicyLinkOpensThePackagedPageAndTheAgeNoticeOpens() throws Exception {
        AppHost host = new AppHost(null);
        WelcomeGameAct welcome = host.launch(WelcomeGameAct.class);
        host.runFor(1000);
        Dialog page = ShadowDialog.getLatestDialog();
        TextView text = page.findViewById(R.id.subTitle);
        Spanned spanned = (Spanned) text.getText();
        // The first clickable span in the subtitle is run directly, without a touch, and is
        // expected to open the privacy page.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
        host.step();
        PrivacyActivity policy = (PrivacyActivity) host.front();
        WebView web = (WebView) ((FrameLayout) policy.findViewById(com.common.common.R.id.web_container)).getChildAt(0);
        assertEquals("file:///android_asset/privacy.html", Shadows.shadowOf(web).getLastLoadedUrl());

        // The age notice is shown over the welcome activity, and its text is checked for a fixed
        // phrase.
        EligibleAgeHelper.showEligibleAgeAlert(welcome);
        host.step();
        TextView age = ShadowDialog.getLatestDialog().findViewById(com.common.common.R.id.eligible_content_tv);
        assertTrue(age.getText().toString().contains("本游戏适合8周岁以上"));
    }
}
