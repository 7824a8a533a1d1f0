/*
 * Robolectric tests for the permission flow. The first test runs a launch through the consent page
 * into the main scene and checks that permissions are asked one request at a time under a banner,
 * with the start chain moving on only after the last answer. The other tests cover the 48-hour
 * request limit kept in shared preferences, an app's own permissions asked under that limit, and a
 * permission refused for good being reported but not asked again. answer delivers simulated dialog
 * results through the activity's own dispatch method.
 */
package com.common.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.common.common.R;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.game.MainGameAct;
import com.common.game.WelcomeGameAct;
import com.common.host.AppHost;
import com.common.route.permission.PermissionRequestProvider;
import com.fendarel.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The first scene asks for the runtime permissions one at a time under a banner, then goes on. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The request code carried by every simulated answer.
     */
    private static final int CODE = 2433;

    private static ShadowActivity.PermissionsRequest waitForRequest(AppHost host, ShadowActivity shadow,
                                                                    ShadowActivity.PermissionsRequest before) throws Exception {
        // Advances the host in 20 ms steps, up to 500 times (10 s), until the last request is a
        // different object from before.
        for (int i = 0; i < 500 && shadow.getLastRequestedPermission() == before; i++) {
            host.runFor(20);
        }
        assertNotNull("a permission was asked", shadow.getLastRequestedPermission());
        return shadow.getLastRequestedPermission();
    }

    private static int chainStep(MainGameAct game) {
        // Reads the private index of the game's firstSceneChain through reflection, so a test can
        // tell whether the chain has moved on.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(game, "firstSceneChain"), "index");
    }

    @Test
    public void theFirstSceneAsksEachPermissionAndGoesOnOnce() throws Exception {
        // A new process: the router's providers are static and outlive the other tests' starts.
        Router.getInstance().loadSingleProvider(PermissionRequestProvider.class, new PermissionRequestProviderImp());
        AppHost host = new AppHost(null);
        host.launch(WelcomeGameAct.class);
        assertTrue("the person agrees on the consent page", host.tap("confirmBtn", 5000));
        MainGameAct game = host.runUntil(MainGameAct.class, 15000);
        ShadowActivity shadow = Shadows.shadowOf(game);

        List<String> asked = new ArrayList<>();
        ShadowActivity.PermissionsRequest firstRequest = waitForRequest(host, shadow, null);
        String[] first = firstRequest.requestedPermissions;
        asked.addAll(java.util.Arrays.asList(first));
        View banner = game.findViewById(R.id.permission_name_tv);
        assertEquals(View.VISIBLE, ((View) banner.getParent()).getVisibility());
        String name = ((TextView) banner).getText().toString();
        // Whichever of the phone and storage permissions is asked first, the banner shows its
        // name.
        assertTrue(name, name.equals("电话权限") || name.equals("存储权限"));
        int step = chainStep(game);
        // Denied: the next one is asked, the chain waits.
        answer(game, first, deny(first.length));
        String[] second = waitForRequest(host, shadow, firstRequest).requestedPermissions;
        asked.addAll(java.util.Arrays.asList(second));
        assertEquals(step, chainStep(game));
        // Granted: the last answer ends the requests and the chain goes on.
        answer(game, second, new int[second.length]);
        int after = chainStep(game);
        assertTrue(after > step);
        assertEquals(View.GONE, ((View) banner.getParent()).getVisibility());
        assertTrue(asked.contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(asked.contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // GET_ACCOUNTS is absent from the white list, so it must never be asked.
        assertFalse("not on the white list", asked.contains(Manifest.permission.GET_ACCOUNTS));
        // A finished run stores the time of the last request.
        assertTrue(SharedPreferencesUtil.getInstance().getLong(PermissionRequestProviderImp.PERMISSION_LAST_REQUEST_TIME, 0) > 0);
        // A late answer moves nothing.
        answer(game, second, new int[second.length]);
        assertEquals(after, chainStep(game));
    }

    /** The system hands the answers of the dialog back to the activity. */
    private static void answer(Activity act, String[] permissions, int[] results) {
        // Builds the intent extras the framework reads and calls
        // Activity.dispatchRequestPermissionsResult by reflection, as the system does when the
        // dialog closes.
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, act, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, CODE), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private static int[] deny(int n) {
        int[] r = new int[n];
        // Every slot becomes PERMISSION_DENIED.
        java.util.Arrays.fill(r, PackageManager.PERMISSION_DENIED);
        return r;
    }

    @Test
    public void aRequestWithinTwoDaysIsNotRepeated() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        int[] finished = new int[1];
        PermissionResultInterface done = () -> finished[0]++;
        // Request times are stored in seconds.
        long now = System.currentTimeMillis() / 1000;

        // A request made 47 hours ago is still within the limit, so done runs at once and nothing
        // is asked.
        SharedPreferencesUtil.getInstance().setLong(PermissionRequestProviderImp.PERMISSION_LAST_REQUEST_TIME, now - 47 * 3600);
        new PermissionRequestProviderImp().checkRequestPermission(act, done);
        assertEquals(1, finished[0]);
        assertNull(Shadows.shadowOf(act).getLastRequestedPermission());

        // At 48 hours the permissions are asked again and done waits for the answers.
        SharedPreferencesUtil.getInstance().setLong(PermissionRequestProviderImp.PERMISSION_LAST_REQUEST_TIME, now - 48 * 3600);
        PermissionRequestProviderImp provider = new PermissionRequestProviderImp();
        provider.checkRequestPermission(act, done);
        assertEquals("waits for the answers", 1, finished[0]);
        assertNotNull(Shadows.shadowOf(act).getLastRequestedPermission());
        // A second check on the same provider calls done immediately instead of asking again.
        provider.checkRequestPermission(act, done);
        assertEquals("a second check on the same provider goes on at once", 2, finished[0]);
    }

    /** An app's own permissions are asked under the frequency limit, though the white list is granted. */
    @Test
    public void aLimitedAppRequestAsksItsOwnPermissions() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // With the whole white list granted, the first check asks nothing, yet the app's own
        // CAMERA request still goes out.
        Shadows.shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPreferencesUtil.getInstance().setLong(PermissionRequestProviderImp.PERMISSION_LAST_REQUEST_TIME,
                System.currentTimeMillis() / 1000 - 48 * 3600);
        PermissionRequestProviderImp provider = new PermissionRequestProviderImp();
        provider.checkRequestPermission(act, () -> { });
        assertNull(Shadows.shadowOf(act).getLastRequestedPermission());
        provider.requestPermissionWithFrequencyLimit(new CommonPermissionInterface() {
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA};
            }
            public String[] getPermissionsTitleAndDesc() {
                return null;
            }
            public void deniedPermissionsCallback(String[] denied) {
            }
        });
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void aPermissionDeniedForGoodIsNotAskedAgain() {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        // A dialog count of 1 for READ_PHONE_STATE marks it as refused for good, so only CAMERA
        // remains to ask.
        SharedPreferencesUtil.getInstance().setInt(CommonPermissionHelper.SP_KEY_PERMISSIONS_DIALOG_NUM + Manifest.permission.READ_PHONE_STATE, 1);
        List<String> reported = new ArrayList<>();
        CommonPermissionHelper helper = new CommonPermissionHelper(act, new CommonPermissionInterface() {
            public String[] getPermissions() {
                return new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
            }
            public String[] getPermissionsTitleAndDesc() {
                return null;
            }
            public void deniedPermissionsCallback(String[] denied) {
                reported.addAll(java.util.Arrays.asList(denied));
            }
        });
        String[] left = helper.getDeniedPermissions();
        assertEquals(1, left.length);
        assertEquals(Manifest.permission.CAMERA, left[0]);
        // the camera is granted; the one refused for good is still reported as denied
        helper.requestPermissions();
        // Granting CAMERA still reports the permission refused for good to
        // deniedPermissionsCallback.
        helper.requestPermissionsResult(CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(java.util.Collections.singletonList(Manifest.permission.READ_PHONE_STATE), reported);
    }
}
