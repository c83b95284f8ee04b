/*
 * Checks XMLParser against hand-written config fragments. Provider elements become
 * AdProviderConfig objects, ad elements become AdConfig value maps with the beacons flattened into
 * keys, and the welcome message is compared with the SDK's own version. nodes and xml, inherited
 * from AdTestBase, turn the strings into DOM input.
 */
package com.zalvebex.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalvebex.ads.APIVersion;
import com.zalvebex.ads.AdTestBase;
import com.zalvebex.api.model.AdConfig;
import com.zalvebex.api.model.AdProviderConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/** The server's config XML. */
public class XMLParserTest extends AdTestBase {

    @Test
    public void parsesProvidersWithIdsBetweenWhitespace() throws Exception {
        // Four elements go in and three configs come out: q is skipped, the uppercase P is
        // accepted, and p 6, which has no flags, is kept but disabled.
        AdProviderConfig[] configs = XMLParser.parseAdProviderConfig(nodes(
                "<p id=\"3\" class=\"a.B\" enabled=\"1\" rewarded=\"1\" rtn=\"0\" mraid=\"true\" timeout=\"x\" reward_timer=\"500\""
                + " min_ver=\"1.0\" max_ver=\"2.1.3\" abl=\"1.1,1.2.1\" pbl=\"bad\">"
                + "<ids><id name=\"key\">k1</id><id name=\"zone\">z</id></ids></p>"
                + "<q id=\"4\"/>"
                + "<P id=\"5\"><ids>\n  <id name=\"key\">k</id>\n</ids></P>"
                + "<p id=\"6\" class=\"c.D\"/>"));

        assertEquals(3, configs.length);
        AdProviderConfig p = configs[0];
        assertEquals(3, p.id);
        assertEquals("a.B", p.className);
        assertTrue(p.isEnabled && p.isRewarded);
        assertFalse(p.isRTN || p.isMRaid);
        // The non-numeric timeout x parses to 0.
        assertEquals(0, p.timeout);
        assertEquals(1, p.rotateMode);
        assertEquals(500, p.rewardTimer);
        // Version strings of two or three parts become an APIVersion with that many numbers, and
        // abl splits on commas into a list.
        assertEquals(new APIVersion(1, 0), p.minimumAdapterVersion);
        assertEquals(new APIVersion(2, 1, 3), p.maximumAdapterVersion);
        assertEquals(Arrays.asList(new APIVersion(1, 1), new APIVersion(1, 2, 1)), p.blacklistedAdapterVersions);
        // With pbl set to bad, the first entry fails, so the list stays empty.
        assertEquals("entries before a bad one are kept", Arrays.asList(), p.blacklistedProviderVersions);
        assertEquals("k1", p.providerIds.get("key"));
        assertEquals("z", p.providerIds.get("zone"));
        // Whitespace text nodes around the id inside ids are ignored.
        assertEquals(Collections.singletonMap("key", "k"), configs[1].providerIds);
        assertEquals(6, configs[2].id);
        assertFalse(configs[2].isEnabled);
    }

    @Test
    public void parsesAdConfigsWithBeacons() throws Exception {
        // The key attribute and the key child both target values["key"], and the child's text
        // wins; each beacon is stored as beacon-<type>.
        AdConfig[] configs = XMLParser.parseAdConfigs(nodes(
                "<a t=\"5\" expires=\"30\" key=\"attr\"><key>child</key>"
                + "<beacons>\n  <b type=\"click\">http://c</b>\n  <b type=\"view\">http://v</b>\n</beacons></a>"));
        assertEquals(1, configs.length);
        assertEquals(5, configs[0].type);
        assertEquals("30", configs[0].values.get("expires"));
        assertEquals("child", configs[0].values.get("key"));
        assertEquals("http://c", configs[0].values.get("beacon-click"));
        assertEquals("http://v", configs[0].values.get("beacon-view"));
        // The t attribute becomes type and is not copied into values.
        assertFalse(configs[0].values.containsKey("t"));
    }

    @Test
    public void welcomeMessageComparesTheSdkVersionWithTheLatest() throws Exception {
        // A latest version that is not above the SDK's own counts as up to date.
        WelcomeMessage older = XMLParser.parseWelcomeMessage(xml("<r><welcome>Hi</welcome><latest>1.37</latest></r>"));
        assertEquals("Hi", older.message);
        assertTrue(older.isUpToDate);
        assertTrue(XMLParser.parseWelcomeMessage(xml("<r><welcome>Hi</welcome><latest>1.38.0</latest></r>")).isUpToDate);

        WelcomeMessage newer = XMLParser.parseWelcomeMessage(xml("<r><welcome>Hi</welcome><latest>1.40.2</latest></r>"));
        assertFalse(newer.isUpToDate);
        newer.logItLikeItsHot();
        assertTrue(ShadowLog.getLogsForTag("FuseAPI").stream()
                .anyMatch(log -> log.msg.equals("A newer version of the SDK is available (1.40.2)")));

        // Parsing returns null when latest is not a version or when welcome is missing.
        assertNull(XMLParser.parseWelcomeMessage(xml("<r><welcome>Hi</welcome><latest>new</latest></r>")));
        assertNull(XMLParser.parseWelcomeMessage(xml("<r><latest>1.0</latest></r>")));
    }
}
