package com.zalvebex.ads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.zalvebex.ads.adapters.AdAdapter;
import com.zalvebex.api.XMLParser;
import com.zalvebex.api.model.AdConfig;
import com.zalvebex.api.model.AdProviderConfig;
import com.zalvebex.fuseapi.FuseAPI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Starts an AdManager the way an app does: configs parsed from XML, the manager built, settings applied, a zone set.
 * Every reporter and listener event is recorded as "method arg arg..." (durations left out).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {
    protected static final String ADAPTERS = "com.zalvebex.ads.adapters.";
    /** Every AdColony config uses this zone list, so the once-per-process configure fills the same zones. */
    protected static final String ADCOLONY_ZONE_IDS = "adcolony_zone_ids=vz1,vz2";

    protected Activity activity;
    protected final List<String> events = new ArrayList<String>();
    protected final AdManager.AdTrackingReporter reporter = recorder(AdManager.AdTrackingReporter.class);
    protected final AdManagerListener listener = recorder(AdManagerListener.class);
    protected AdProviderConfig[] providerConfigs;
    protected AdConfig[] adConfigs;
    /** The adapters that the manager's factory created, by provider id. */
    protected final HashMap<Integer, AdAdapter> adapters = new HashMap<Integer, AdAdapter>();
    private final AdProviderFactory factory = new AdProviderFactory() {
        @Override
        public AdAdapter createAdProvider(AdProviderConfig config) {
            AdAdapter adapter = super.createAdProvider(config);
            if (adapter != null) adapters.put(config.id, adapter);
            return adapter;
        }
    };

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FuseAPI.mainActivity = activity;
    }

    protected <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            StringBuilder event = new StringBuilder(method.getName());
            for (Object arg : args == null ? new Object[0] : args) {
                if (!(arg instanceof Float)) event.append(' ').append(arg);
            }
            events.add(event.toString());
            return null;
        }));
    }

    protected static Document xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    protected static NodeList nodes(String text) throws Exception {
        return xml("<r>" + text + "</r>").getDocumentElement().getChildNodes();
    }

    /** One enabled provider config of a bundled adapter, with its ids given as name=value pairs. */
    protected static String provider(int id, String adapter, String attributes, String... ids) {
        StringBuilder p = new StringBuilder("<p id=\"" + id + "\" class=\"" + ADAPTERS + adapter + "\" enabled=\"1\" " + attributes + "><ids>");
        for (String pair : ids) {
            String[] kv = pair.split("=", 2);
            p.append("<id name=\"" + kv[0] + "\">" + kv[1] + "</id>");
        }
        return p.append("</ids></p>").toString();
    }

    /**
     * Parses the configs, builds the manager, applies the settings and sets the zone "main" with the given waterfall.
     */
    protected AdManager startManager(String providersXml, String adsXml, int... waterfall) throws Exception {
        HashMap<String, AdZone> zones = new HashMap<String, AdZone>();
        zones.put("main", new AdZone(7, "main", waterfall));
        return startManager(providersXml, adsXml, zones);
    }

    protected AdManager startManager(String providersXml, String adsXml, HashMap<String, AdZone> zones) throws Exception {
        providerConfigs = XMLParser.parseAdProviderConfig(nodes(providersXml));
        adConfigs = XMLParser.parseAdConfigs(nodes(adsXml));
        AdManager manager = new AdManager(providerConfigs, zones, reporter, factory);
        manager.setListener(listener);
        manager.updateSettings(activity, zones, providerConfigs, adConfigs);
        manager.setAdZone("Main");
        idle();
        events.clear();
        return manager;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the event was recorded: for answers that come from another thread. */
    protected void waitForEvent(String event) throws InterruptedException {
        for (int i = 0; i < 500 && !events.contains(event); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** One enabled provider config of the test's own adapter. */
    protected static String testProvider(int id, String attributes) {
        return "<p id=\"" + id + "\" class=\"" + TestAdapter.class.getName() + "\" enabled=\"1\" " + attributes + "/>";
    }

    /**
     * An app's own adapter, loaded by class name like the bundled ones. It relies on the base class for settings
     * and availability, answers as the test sets it, and on display sends its "beacon-view" beacon.
     */
    public static class TestAdapter extends AdAdapter {
        public boolean capable = true;
        public boolean hasAd = true;
        public boolean displays = true;
        private String viewBeacon;

        public TestAdapter(Context context, int id) {
            super(context, id);
        }

        @Override
        public void onSettingsUpdated(Activity activity, HashMap<String, String> parameters) {
            super.onSettingsUpdated(activity, parameters);
            viewBeacon = parameters.get("beacon-view");
        }

        @Override public boolean isAdAvailable() { return hasAd && super.isAdAvailable(); }
        @Override public boolean isCapableOfLoading() { return capable; }
        @Override public boolean loadAd() { return capable; }
        @Override public String getName() { return "Test"; }
        @Override public APIVersion providerVersion() { return new APIVersion(1, 0); }
        @Override public APIVersion adapterVersion() { return new APIVersion(1, 0); }
        @Override public APIVersion minimumAPIVersion() { return new APIVersion(1, 0); }

        @Override
        public boolean displayAd() {
            sendRequestForBacon();
            if (viewBeacon != null) sendRequestToBeacon(viewBeacon);
            return displays;
        }
    }
}
