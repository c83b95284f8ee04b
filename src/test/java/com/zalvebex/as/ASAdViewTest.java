/*
 * Checks ASAdView and ASInterstitial loading in test mode. Listener callbacks are recorded in
 * heard, and any that run off the main looper are tagged. The tests poll while idling the main
 * looper until enough events have arrived. loadThreads counts live threads that run ASAdView
 * inner-class code, so each test can confirm that a finished or failed load leaves no thread
 * behind. The second test reloads from inside onAdLoaded through reloadOnLoaded.
 */
package com.zalvebex.as;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The ad view. */
@RunWith(RobolectricTestRunner.class)
public class ASAdViewTest {
    private Activity activity;
    /**
     * Synchronized because callbacks may arrive on load threads while the test reads the list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private ASAdView reloadOnLoaded;

    private final ASAdListener listener = new ASAdListener() {
        private void hear(String event) {
            // The expected lists carry no tag, so matching them also proves that every callback
            // ran on the main looper.
            heard.add(Looper.myLooper() == Looper.getMainLooper() ? event : event + " off the UI thread");
        }

        @Override public void onAdLoaded() {
            hear("loaded");
            // Cleared after one use, so the reload happens only once.
            if (reloadOnLoaded != null) {
                reloadOnLoaded.loadAd();
                reloadOnLoaded = null;
            }
        }
        @Override public void onAdShown() { hear("shown"); }
        @Override public void onAdDismissed() { hear("dismissed"); }
        @Override public void onAdClicked() { hear("clicked"); }
        @Override public void onAdFailed(String error) { hear("failed " + error); }
    };

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Up to 500 rounds of 10 ms, idling the main looper each round so posted callbacks run; on
     * timeout it returns quietly and leaves the assert to fail.
     */
    private void waitUntilHeard(int count) throws InterruptedException {
        for (int i = 0; i < 500 && heard.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Counts the threads that loads started and that still run, after giving ended ones time to end. */
    private static long loadThreads(long expected) throws InterruptedException {
        // Starting at -1, a value no count can take, makes the loop run at least once; it returns
        // the last count after at most about one second.
        long count = -1;
        for (int i = 0; i < 100 && count != expected; i++) {
            Thread.sleep(10);
            // Matches any thread with a frame from a class whose name starts with "ASAdView$",
            // meaning its nested and anonymous classes.
            count = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().startsWith(ASAdView.class.getName() + "$"))).count();
        }
        return count;
    }

    @Test
    public void loadsAndShowsAPlacementWhoseVideoPausesAndPlays() throws Exception {
        // The baseline is taken before the view exists, for comparison after the dismissal.
        long running = loadThreads(0);
        ASAdView view = new ASAdView(activity, "placement");
        view.setAdListener(listener);
        view.setKeyWords(new ArrayList<String>(Arrays.asList("racing")));
        view.setTesting(true);
        assertEquals(FacadeType.ADVIEW, view.getType());

        // The second load, made while the first is still running, fails at once with "Already
        // loading", ahead of the first load's loaded and shown.
        view.loadAd();
        view.loadAd();
        waitUntilHeard(3);
        assertEquals(Arrays.asList("failed Already loading an ad!", "loaded", "shown"), heard);

        // The shown ad is the view's first child, a VideoView.
        VideoView video = (VideoView) view.getChildAt(0);
        video.performClick();
        // Completion is fired by hand through the shadow; together with the click, this gives
        // clicked and then dismissed.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        waitUntilHeard(5);
        assertEquals(Arrays.asList("failed Already loading an ad!", "loaded", "shown", "clicked", "dismissed"), heard);
        assertEquals("a dismissed placement's thread ends", running, loadThreads(running));
        // pause keeps the position: the video is seeked to 1500, paused, moved to 0, and play
        // resumes it at 1500.
        video.seekTo(1500);
        view.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        video.seekTo(0);
        view.play();
        assertEquals(1500, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        view.kill();
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void aLoadWithoutAPlacementIdFailsAndAnotherCanFollow() throws Exception {
        long running = loadThreads(0);
        ASAdView view = new ASAdView(activity);
        view.setAdListener(listener);
        // A null placement id fails with "No placement id".
        view.loadAd(activity, null, 1000);
        waitUntilHeard(1);
        assertEquals(Arrays.asList("failed No placement id"), heard);
        assertEquals("a failed load's thread ends", running, loadThreads(running));

        ASInterstitial interstitial = new ASInterstitial(activity, null);
        assertEquals(FacadeType.INTERSTITIAL, interstitial.getType());
        interstitial.setAdListener(listener);
        // Its onAdLoaded starts a second load on the same interstitial, so loaded and shown each
        // appear twice.
        reloadOnLoaded = interstitial;
        interstitial.loadAd(activity, "placement");
        waitUntilHeard(5);
        assertEquals("a load from onAdLoaded runs", Arrays.asList("failed No placement id", "loaded", "shown", "loaded", "shown"), heard);
    }
}
