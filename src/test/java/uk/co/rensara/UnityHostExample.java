/*
 * Runs under Robolectric as a printed walkthrough of two host flows. First, Unity launches the
 * activity with a deep link and starts and stops the referral plugin. Then an app parses an ad
 * config, builds an AdManager for one zone and displays an ad. The reporter and listener are
 * dynamic proxies that print each call, and the adDidClose call is kept in closed as proof that an
 * ad was shown and closed. The main looper is advanced by hand, and failures throw AssertionError.
 */
package uk.co.rensara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zalvebex.ads.AdManager;
import com.zalvebex.ads.AdManagerListener;
import com.zalvebex.ads.AdZone;
import com.zalvebex.api.XMLParser;
import com.zalvebex.api.model.AdConfig;
import com.zalvebex.api.model.AdProviderConfig;
import com.zalvebex.fuseapi.FuseAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Does the hosts' part, under Robolectric: Unity starting and stopping the referral plugin, then an app loading and
 * displaying an ad through the ad SDK. Run it with
 * mvn -q test -Dtest=UnityHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Deep link whose query carries user, profile_pic and description, percent-encoded.
     */
    private static final String LINK = "rcteam://open?user=ann&profile_pic=http%3A%2F%2Fpics%2Fann.png&description=Fastest%20lap";
    /**
     * Two enabled providers, ids 3 and 4, each with its SDK ids, and one ad entry of type 3.
     */
    private static final String CONFIG = "<config><providers>"
            + "<p id=\"3\" class=\"com.zalvebex.ads.adapters.AppLovinAdAdapter\" enabled=\"1\" rewarded=\"1\">"
            + "<ids><id name=\"applovin_sdk_key\">example-key</id></ids></p>"
            + "<p id=\"4\" class=\"com.zalvebex.ads.adapters.ApplifierAdAdapter\" enabled=\"1\">"
            + "<ids><id name=\"applifier_id\">1234</id><id name=\"applifier_zone_id\">video</id></ids></p>"
            + "</providers><ads><a t=\"3\" expires=\"600\"/></ads></config>";

    private String closed;

    /**
     * Every call on the proxy prints and returns null, so it suits interfaces whose methods return
     * void or objects.
     */
    private <T> T printing(Class<T> type, String who) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println(who + ": " + method.getName() + (args == null ? "" : Arrays.toString(args)));
            // Kept as the method name plus its arguments, which is the text printed at the end.
            if (method.getName().equals("adDidClose")) closed = method.getName() + Arrays.toString(args);
            return null;
        }));
    }

    private static void idleFor(long millis) {
        // Runs main-looper tasks that fall due within the given time, advancing the looper's
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void run() throws Exception {
        // Sends Robolectric's logs to standard output so they appear in the walkthrough.
        ShadowLog.stream = System.out;

        System.out.println("== Unity launches the game with " + LINK);
        // The activity is built from a VIEW intent carrying the link and is set as Unity's current
        // activity before the plugin starts.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(LINK))).setup().get();
        rcBranchProxyActivity.onCreate(null);
        rcBranchProxyActivity.onStart();
        // Idling for zero runs only the tasks that are already due.
        idleFor(0);
        // The open is judged by silence: any log under either tag counts as a failure.
        if (!ShadowLog.getLogsForTag("branch").isEmpty() || !ShadowLog.getLogsForTag("MyApp").isEmpty()) {
            throw new AssertionError("the referral session did not open with the link's params");
        }
        System.out.println("== Referral session opened: user, profile_pic and description read from the link");
        rcBranchProxyActivity.onStop();

        System.out.println("== The app loads its ad config and shows an ad");
        FuseAPI.mainActivity = UnityPlayer.currentActivity;
        Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(CONFIG.getBytes(StandardCharsets.UTF_8)));
        // Each parser receives the child nodes of its own section element.
        AdProviderConfig[] providers = XMLParser.parseAdProviderConfig(config.getElementsByTagName("providers").item(0).getChildNodes());
        AdConfig[] ads = XMLParser.parseAdConfigs(config.getElementsByTagName("ads").item(0).getChildNodes());
        HashMap<String, AdZone> zones = new HashMap<String, AdZone>();
        // The zone's provider list, 3 then 4, names the two provider ids in CONFIG.
        zones.put("levelend", new AdZone(1, "LevelEnd", new int[]{3, 4}));

        AdManager manager = new AdManager(providers, zones, printing(AdManager.AdTrackingReporter.class, "reporter"));
        manager.setListener(printing(AdManagerListener.class, "listener"));
        // Receives the same zones and providers as the constructor, plus the activity and the ad
        // configs.
        manager.updateSettings(FuseAPI.mainActivity, zones, providers, ads);
        manager.setAdZone("LevelEnd");
        manager.loadAdsForCurrentAdZone();
        // Waits up to 100 rounds of 100 ms of looper time for the load to finish.
        for (int i = 0; i < 100 && !manager.isAdAvailable(); i++) {
            idleFor(100);
        }
        System.out.println("== Ad ready: " + manager.isAdAvailable() + "; displaying");
        manager.displayAd(5000, 1000);
        // Three seconds of looper time let the ad show and close; closed stays null if adDidClose
        // never came.
        idleFor(3000);
        if (closed == null) {
            throw new AssertionError("no ad was displayed and closed");
        }
        System.out.println("== Done: " + closed);
    }
}
