/*
 * Checks that PhotoPickHelper starts an ACTION_GET_CONTENT pick for a result and hands the
 * returned file URI to its callback as a path. A cancelled pick is also checked to take its
 * request code out of ProxyActivityResultFragment's static array. A second test checks that
 * MiitProviderImp reports an empty OAID after starting on a plain activity.
 */
package com.common.third.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.common.common.statistic.PhotoPickHelper;
import com.common.game.actresult.ProxyActivityResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The routed photo picker hands the album pick back as a path; the device-id lookups answer none. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {
    @Test
    public void albumPickReportsPath() {
        FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        PhotoPickHelper.pickPicFromAlbum(act, picked::addAll);
        ShadowActivity shadow = shadowOf(act);
        Intent sent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, sent.getAction());
        shadow.receiveResult(sent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.png")));
        assertEquals(Collections.singletonList("/sdcard/a.png"), picked);
        // a cancelled pick gives its request code back too
        PhotoPickHelper.pickPicFromAlbum(act, picked::addAll);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The array is read by reflection; it is empty only if the codes of both the completed
        // pick and the cancelled one were removed.
        assertEquals(Collections.emptyList(), ReflectionHelpers.getStaticField(ProxyActivityResultFragment.class, "REQUEST_CODE_ARRAY"));
    }

    @Test
    public void noDeviceIdWithoutIdService() {
        MiitProviderImp miit = new MiitProviderImp();
        // The activity is built but not set up; it is only the context for the id lookup.
        miit.initIds(Robolectric.buildActivity(Activity.class).get());
        assertEquals("", miit.getOAID());
    }
}
