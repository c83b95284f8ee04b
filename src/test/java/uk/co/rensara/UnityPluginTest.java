/*
 * Checks the referral plugin as Unity drives it. unityStarts builds the activity from a VIEW
 * intent and calls onCreate and onStart, and onStop runs after each test. Results are read from
 * the logs: an empty branch and MyApp log means the link's params were found, a MyApp line marks a
 * start that meets an open session, and branch lines name each missing key.
 */
package uk.co.rensara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Unity starting and stopping the referral plugin. */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
    private static final String LINK = "rcteam://open?user=ann&profile_pic=http%3A%2F%2Fpics%2Fann&description=fast";

    /** Unity's part: its activity, launched by the intent, handed to the plugin. */
    private void unityStarts(String link) {
        // A null link gives an intent with no data.
        Intent intent = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(link));
        UnityPlayer.currentActivity = Robolectric.buildActivity(android.app.Activity.class, intent).setup().get();
        rcBranchProxyActivity.onCreate(null);
        rcBranchProxyActivity.onStart();
        // Idling runs the queued work, so the session has opened before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @After
    public void unityStops() {
        // Stops after every test, so the next test's start does not meet a session left open.
        rcBranchProxyActivity.onStop();
    }

    @Test
    public void theSessionOpensWithTheLinksParamsAndStaysOpenUntilStopped() {
        unityStarts(LINK);
        assertEquals("nothing missing", Arrays.asList(), logs("branch"));
        assertEquals(Arrays.asList(), logs("MyApp"));

        // A second start with no stop logs one MyApp line; after a stop and another start the
        // count stays at one, so a start after a stop opens cleanly.
        rcBranchProxyActivity.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a second start meets the open session", 1, logs("MyApp").size());
        rcBranchProxyActivity.onStop();
        rcBranchProxyActivity.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, logs("MyApp").size());
        assertEquals(Arrays.asList(), logs("branch"));
    }

    @Test
    public void withoutALinkEachKeyIsLoggedMissing() {
        // With no link data, each of the three keys logs its own exception line, in order.
        unityStarts(null);
        assertEquals(Arrays.asList("Exception trying to get user", "Exception trying to get profile_pic",
                "Exception trying to get description"), logs("branch"));
    }
}
