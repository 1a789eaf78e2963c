package com.zenbevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

/** The plugin as a Unity game joins it; the plugin's maps are static, so each test has its own keys. */
@RunWith(RobolectricTestRunner.class)
public class InMobiPluginTest {
    private Activity activity;
    private InMobiPlugin plugin;

    @Before
    public void setUp() {
        // setup() drives the activity through its lifecycle, so its content view exists before any
        // banner or native ad is attached to it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
        plugin = InMobiPluginBase.instance();
        plugin.initialize("account", "");
    }

    /** The messages the game received, each as "event payload". */
    private String received() {
        StringBuilder text = new StringBuilder();
        for (String[] message : UnityPlayer.messages) {
            // Every message must target the same game object; one sent anywhere else fails the
            // test at this point.
            assertEquals("InMobiAndroidManager", message[0]);
            // An event sent with an empty payload shows up as the event name followed by a lone
            // space, as in "onInterstitialLoaded ".
            text.append(message[1]).append(' ').append(message[2]).append('\n');
        }
        return text.toString();
    }

    /**
     * Pairs are read as key, value, key, value; an odd count makes pairs[i + 1] run past the end
     * and throw.
     */
    private static Map<String, String> extras(String... pairs) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void startFindsTheGamesActivity() {
        // instance() must hand back the same object that setUp used, and the plugin reads its
        // activity from UnityPlayer.currentActivity.
        assertSame(plugin, InMobiPluginBase.instance());
        assertSame(activity, plugin.getActivity());
    }

    @Test
    public void setLogLevelMapsOneToDebugTwoToErrorElseNone() {
        // 1 maps to DEBUG and 2 to ERROR; 3 stands for any other value and gives NONE.
        plugin.setLogLevel(1);
        assertEquals(InMobiSdk.LogLevel.DEBUG, InMobiSdk.logLevel);
        plugin.setLogLevel(2);
        assertEquals(InMobiSdk.LogLevel.ERROR, InMobiSdk.logLevel);
        plugin.setLogLevel(3);
        assertEquals(InMobiSdk.LogLevel.NONE, InMobiSdk.logLevel);
    }

    @Test
    public void initializeHandsTheOptionalParamsOnAndRefusesANullAccount() {
        plugin.initialize("acct-1", "{\"age\":25,\"gender\":\"male\",\"postalcode\":\"560001\",\"language\":\"en\"}");
        assertEquals("acct-1", InMobiSdk.accountId);
        assertEquals(Integer.valueOf(25), InMobiSdk.age);
        assertEquals(InMobiSdk.Gender.MALE, InMobiSdk.gender);
        assertEquals("560001", InMobiSdk.postalCode);
        assertEquals("en", InMobiSdk.language);

        // With a null account the whole call is dropped, optional params included, so the language
        // stays "en".
        plugin.initialize(null, "{\"language\":\"de\"}");
        assertEquals("acct-1", InMobiSdk.accountId);
        assertEquals("en", InMobiSdk.language);

        // A non-numeric age and an unknown gender are skipped, and so is the unknown key, but the
        // valid language is still applied; age and gender keep 25 and MALE from the first call.
        plugin.initialize("acct-2", "{\"age\":\"old\",\"gender\":\"robot\",\"planet\":\"mars\",\"language\":\"fr\"}");
        assertEquals(Integer.valueOf(25), InMobiSdk.age);
        assertEquals(InMobiSdk.Gender.MALE, InMobiSdk.gender);
        assertEquals("fr", InMobiSdk.language);
    }

    @Test
    public void fromJSONGivesTextAndNullForNoObject() {
        // Every value comes back as text: the number 30 becomes "30" and the nested object becomes
        // its JSON text. Null, empty and unparsable input all give null instead of an empty map.
        assertEquals(extras("age", "30", "o", "{\"a\":1}"), plugin.fromJSON("{\"age\":30,\"o\":{\"a\":1}}"));
        assertNull(plugin.fromJSON(null));
        assertNull(plugin.fromJSON(""));
        assertNull(plugin.fromJSON("not json"));
    }

    @Test
    public void interstitialLoadsShowsAndIsRemoved() {
        plugin.loadInterstitial(11, "int-a", "sports", "{\"tp\":\"mine\",\"level\":\"3\"}");
        InMobiInterstitial interstitial = InMobiInterstitial.last;
        // The game's "tp" value "mine" is replaced by "p_unity", and "tp-ver" is added, while the
        // game's own key "level" is kept.
        assertEquals(extras("tp", "p_unity", "tp-ver", InMobiPluginExtra.tpver, "level", "3"), interstitial.extras);
        assertEquals("sports", interstitial.keywords);
        assertTrue(plugin.getInterstitialState("int-a"));

        plugin.showInterstitial("int-a");
        // An unknown key shows nothing and sends no message.
        plugin.showInterstitial("int-unknown");
        Map<Object, Object> reward = new HashMap<Object, Object>();
        reward.put("coins", 5);
        // Interaction and reward payloads reach the game as JSON, so the reward map {coins=5}
        // arrives as {"coins":5}.
        plugin.onAdDismissed(interstitial);
        plugin.onAdInteraction(interstitial, reward);
        plugin.onUserLeftApplication(interstitial);
        plugin.onAdRewardActionCompleted(interstitial, reward);
        assertEquals("onInterstitialLoaded \nonShowInterstitialScreen \nonDismissInterstitialScreen \n"
                + "onInterstitialInteraction {\"coins\":5}\nonInterstitialLeaveApplication \n"
                + "onInterstitialAdRewardActionCompleted {\"coins\":5}\n", received());

        // After removal the key is gone: the show on the next line and the load with placement 0
        // both send nothing, so the count stays at the 6 messages above.
        plugin.removeInterstitial("int-a");
        plugin.showInterstitial("int-a");
        plugin.loadInterstitial(0, "int-b", null, null);
        assertEquals(6, UnityPlayer.messages.size());

        // With null extras, or extras that are not JSON, only the plugin's two keys are sent.
        plugin.loadInterstitial(12, "int-c", null, null);
        assertEquals(extras("tp", "p_unity", "tp-ver", InMobiPluginExtra.tpver), InMobiInterstitial.last.extras);
        plugin.loadInterstitial(13, "int-d", null, "not json");
        assertEquals(extras("tp", "p_unity", "tp-ver", InMobiPluginExtra.tpver), InMobiInterstitial.last.extras);
        assertFalse(plugin.getInterstitialState("int-unknown"));
    }

    @Test
    public void loadsBeforeInitializeFailWithTheStatusCode() {
        plugin.initialize("", "");
        plugin.loadInterstitial(21, "int-uninit", null, null);
        // The banner is still created; only loadBanner reports the failure.
        plugin.createBanner(0, 320, 50, 22, 0, "ban-uninit", null, null);
        plugin.loadBanner("ban-uninit");
        plugin.loadNativeAd(23);
        // A failed load leaves the interstitial not ready.
        assertFalse(plugin.getInterstitialState("int-uninit"));
        assertEquals("onInterstitialFailed SDK_NOT_INITIALIZED\nonBannerRequestFailed SDK_NOT_INITIALIZED\n"
                + "onNativeFailed SDK_NOT_INITIALIZED\n", received());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void bannerIsCreatedLoadedAndDestroyed() throws InterruptedException {
        // Arguments are alignment 5, width 25, height 50, placement 31, refresh 0, key, keywords
        // and extras. Alignment 5 gives bottom-center, and refresh 0 turns auto-refresh off.
        plugin.createBanner(5, 25, 50, 31, 0, "ban-a", "news", "{\"tp-ver\":\"0\",\"zone\":\"top\"}");
        InMobiBanner banner = InMobiPlugin.bannerMap.get("ban-a");
        LinearLayout container = InMobiPluginBase.linMap.get("ban-a");
        assertSame(container, banner.getParent());
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.getLayoutParams().width);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, container.getGravity());
        // The sizes are in dp, and hdpi has a density of 1.5: 25 × 1.5 = 37.5, which the test
        // expects as 37, and 50 × 1.5 = 75.
        assertEquals(37, banner.getLayoutParams().width);
        assertEquals(75, banner.getLayoutParams().height);
        assertFalse(banner.autoRefresh);
        assertEquals("news", banner.keywords);
        // The game's "tp-ver":"0" is overwritten with the plugin's version, while "zone" passes
        // through.
        assertEquals(extras("tp", "p_unity", "tp-ver", InMobiPluginExtra.tpver, "zone", "top"), banner.extras);

        plugin.loadBanner("ban-a");
        Map<Object, Object> reward = new HashMap<Object, Object>();
        reward.put("gems", "2");
        plugin.onAdDisplayed(banner);
        plugin.onAdDismissed(banner);
        plugin.onAdInteraction(banner, reward);
        plugin.onUserLeftApplication(banner);
        plugin.onAdRewardActionCompleted(banner, reward);
        assertEquals("onBannerRequestSucceeded \nonShowBannerScreen \nonDismissBannerScreen \n"
                + "onBannerInteraction {\"gems\":\"2\"}\nonBannerLeaveApplication \n"
                + "onBannerAdRewardActionCompleted {\"gems\":\"2\"}\n", received());

        // A create call for a key that already exists leaves the existing banner in place and
        // ignores the new settings.
        plugin.createBanner(0, 320, 50, 32, 45, "ban-a", null, null);
        assertSame(banner, InMobiPlugin.bannerMap.get("ban-a"));
        // Destroying detaches the banner from its container and the container from the content
        // view, then destroys the banner.
        plugin.destroyBanner("ban-a");
        assertNull(banner.getParent());
        assertNull(container.getParent());
        assertTrue(banner.destroyed);
        plugin.createBanner(0, 320, 50, 33, 45, "ban-a", null, null);
        InMobiBanner second = InMobiPlugin.bannerMap.get("ban-a");
        // Refresh 45 turns auto-refresh on with a 45-second interval.
        assertEquals(33, second.placementId);
        assertTrue(second.autoRefresh);
        assertEquals(45, second.refreshInterval);
        assertEquals(extras("tp", "p_unity", "tp-ver", InMobiPluginExtra.tpver), second.extras);

        // An empty extras string is treated like null.
        plugin.createBanner(0, 320, 50, 34, 45, "ban-c", null, "");
        assertEquals(extras("tp", "p_unity", "tp-ver", InMobiPluginExtra.tpver), InMobiPlugin.bannerMap.get("ban-c").extras);
        // From the game's thread, both destroy calls pass their check before the UI thread runs either.
        Thread game = new Thread(() -> {
            plugin.destroyBanner("ban-c");
            plugin.destroyBanner("ban-c");
        });
        game.start();
        game.join();
        // Runs the work queued on the main looper; the test expects the key to be gone and the
        // second destroy to cause no failure.
        ShadowLooper.idleMainLooper();
        assertFalse(InMobiPlugin.bannerMap.containsKey("ban-c"));

        // Placement 0 creates no banner at all.
        plugin.createBanner(0, 320, 50, 0, 45, "ban-b", null, null);
        assertFalse(InMobiPlugin.bannerMap.containsKey("ban-b"));
    }

    @Test
    public void prepLayoutGivesEachAlignmentItsGravity() {
        // Index i is the gravity expected for alignment i: 0 to 2 are top left, center and right;
        // 3 is center; 4 to 6 are bottom left, center and right; 7 is top and start.
        int[] gravities = { Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                Gravity.TOP | Gravity.RIGHT, Gravity.CENTER, Gravity.BOTTOM | Gravity.LEFT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT, Gravity.TOP | Gravity.START };
        for (int alignment = 0; alignment < gravities.length; alignment++) {
            plugin.prepLayout("align-" + alignment, alignment);
            assertEquals("alignment " + alignment, gravities[alignment], InMobiPluginBase.linMap.get("align-" + alignment).getGravity());
        }
    }

    @Test
    public void nativeAdLoadsBindsReportsClicksAndIsDestroyed() {
        // Placement 0 loads nothing, so only placement 41 is reported.
        plugin.loadNativeAd(0);
        plugin.loadNativeAd(41);
        plugin.bindNative();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // bindNative attaches the loaded ad to the activity's content view.
        InMobiNative nativeAd = InMobiNative.bound.get(content);
        plugin.reportAdClick("{\"button\":\"install\"}");
        assertEquals(extras("button", "install"), nativeAd.clickInfo);
        plugin.onAdDisplayed(nativeAd);
        plugin.onAdDismissed(nativeAd);
        plugin.onUserLeftApplication(nativeAd);
        assertEquals("onNativeLoaded {\"placementId\":41}\nonShowNativeScreen \nonDismissNativeScreen \n"
                + "onNativeLeaveApplication \n", received());

        plugin.unbindNative();
        assertFalse(InMobiNative.bound.containsKey(content));
        // After the ad is destroyed, a click report no longer reaches it, so clickInfo keeps the
        // first click.
        plugin.destroyNativeAd();
        plugin.reportAdClick("{\"button\":\"later\"}");
        assertEquals(extras("button", "install"), nativeAd.clickInfo);
    }
}
