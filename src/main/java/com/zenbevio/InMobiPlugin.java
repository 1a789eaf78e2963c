/*
 * Lets a Unity game drive InMobi ads and sends every InMobi listener callback back to Unity as a
 * message to the "InMobiAndroidManager" game object. The ad types are SDK setup, banners and
 * interstitials kept under string keys, and one native ad. Each public method first checks the
 * activity, and for some methods that an object is stored for the key, on the calling thread. It
 * then does its SDK and view work in a runOnUiThread task, so that work happens later on the UI
 * thread. Banners and interstitials live in static maps, and banner containers live in the base
 * class's linMap under the same key. loadBanner and destroyBanner return early until createBanner
 * has stored the key, and showInterstitial does nothing until loadInterstitial has.
 */
package com.zenbevio;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

/*****************************************************************
 * This class expose methods related to InMobi Ads.
 *****************************************************************/
public class InMobiPlugin extends InMobiPluginBase implements InMobiBanner.BannerAdListener, InMobiInterstitial.InterstitialAdListener, InMobiNative.NativeAdListener {
    private static final String TAG = "InMobiPlugin";
    /**
     * Static, so entries are shared by every instance. A key is added by createBanner and removed
     * only by destroyBanner, always together with the same key in linMap.
     */
    public static HashMap<String, InMobiBanner> bannerMap = new HashMap<String, InMobiBanner>();
    /**
     * One interstitial per key, added or replaced by loadInterstitial and dropped by
     * removeInterstitial.
     */
    private static HashMap<String, InMobiInterstitial> interstitialMap = new HashMap<String, InMobiInterstitial>();
    /**
     * The only native ad the plugin tracks. Each loadNativeAd replaces it and destroyNativeAd
     * clears it. bindNative and reportAdClick use whatever it holds when their UI-thread task
     * runs.
     */
    private InMobiNative nativeAd;
    // MARK: - Sets the properties for debugging
    /**
     * @param logLevel - 1 for debug, 2 for error, anything else for none
     */
    public void setLogLevel(final int logLevel) {
        Log.d(TAG, "setLogLevel method called");
        // A null activity means Unity's currentActivity is null or unreachable and no fallback
        // _activity is set. The call is then dropped with only a log line.
        if (this.getActivity() == null) {
            Log.e(TAG, "setLogLevel Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Values outside 1 and 2, for example 0 or 3, all turn SDK logging off.
                switch (logLevel) {
                    case 1:
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
                        break;
                    case 2:
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
                        break;
                    default:
                        InMobiSdk.setLogLevel(InMobiSdk.LogLevel.NONE);
                        break;
                }
            }
        });
    }
    /**
     * Initialize InMobi SDK
     * @param accountId
     * @param optionalInMobiParams - optional parameters passed on to InMobiPluginExtra
     */
    public void initialize(final String accountId, String optionalInMobiParams) {
        // Concatenating an empty string makes a null parameter log as the text "null" instead of
        // passing a null message.
        Log.d("initialize,", optionalInMobiParams + "");
        if (this.getActivity() == null) {
            Log.e(TAG, "initialize Activity is null");
            return;
        }
        // Only null is rejected here; an empty account ID is passed on to the SDK.
        if (accountId == null) {
            Log.e(TAG, "Please provie the account ID , it can't be null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "inmobi initialize method called");
                // Both steps run in the same UI-thread task, so the optional parameters are stored
                // right after the SDK is initialised with this activity.
                InMobiSdk.init(getActivity(), accountId);
                InMobiPluginExtra.setOptionalParams(optionalInMobiParams);
            }
        });
    }
    /**
     * Ad Request Interstitial Ad call
     * @param placementId  -  long
     * @param key - string
     * @param publisherInfo - extra publisher info of type Dictionary
     */
    public void loadInterstitial(final long placementId, final String key, final String keywords, final String publisherInfo) {
        Log.d(TAG, "loadInterstitial method called");
        if (this.getActivity() == null) {
            Log.e(TAG, "loadInterstitial Activity is null");
            return;
        }
        // Placement IDs of zero or below are rejected, so for example -1 never creates an
        // interstitial.
        if (placementId <= 0) {
            Log.d(TAG, "loadInterstitial inmobi placement id is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "inmobi loadInterstitial method called");
                // A second load with the same key replaces the earlier interstitial in interstitialMap.
                interstitialMap.put(key, new InMobiInterstitial(getActivity(), placementId, InMobiPlugin.this));
                // This map is used when publisherInfo is null. It is also the fallback when
                // fromJSON returns null for an empty or unparsable string.
                Map<String, String> extras = new HashMap<String, String>();
                if (publisherInfo != null) {
                    // The JSON object string becomes string pairs, and each value is read as text.
                    Map<String, String> pubInfo = fromJSON(publisherInfo);
                    if (pubInfo == null) {
                        pubInfo = extras;
                    }
                    // The two tagging entries are written after the publisher pairs, so they
                    // override any same-named keys that came from publisherInfo.
                    pubInfo.put("tp", "p_unity");
                    pubInfo.put("tp-ver", InMobiPluginExtra.tpver);
                    interstitialMap.get(key).setExtras(pubInfo);
                } else {
                    extras.put("tp", "p_unity");
                    extras.put("tp-ver", InMobiPluginExtra.tpver);
                    interstitialMap.get(key).setExtras(extras);
                }
                // Keywords are set only when given, whereas createBanner always passes them on,
                // even when null.
                if (keywords != null) {
                    interstitialMap.get(key).setKeywords(keywords);
                }
                // load runs last so the extras and keywords are already set on the interstitial
                // when the request starts.
                interstitialMap.get(key).load();
            }
        });
    }
    /**
     * show the interstitial to the user
     * @param key - Interstitial object key
     */
    public void showInterstitial(final String key) {
        Log.d(TAG, "showInterstitial method called");
        // This only checks that an interstitial exists for the key, not that it is ready.
        // getInterstitialState reports readiness.
        if (interstitialMap.get(key) == null) {
            Log.i(TAG, "there is no interstitial loaded");
            return;
        }
        if (this.getActivity() == null) {
            Log.e(TAG, "inmobi showInterstitial Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                interstitialMap.get(key).show();
            }
        });
    }
    /**
     * Ad Request Banner Ad call
     * @param alignment - alignment of banner
     * @param width - width of ad
     * @param height - height of ad
     * @param placementId - inmobi placement
     * @param refreshInterval - Ad refresh time (<=0 for disabling)
     * @param key - unique key for the banner ad
     * @param publisherInfo - extra publisher info of type Dictionary
     */
    public void createBanner(final int alignment, final int width, final int height, final long placementId, final int refreshInterval, final String key , final String keywords , final String publisherInfo) {
        Log.d(TAG, "createBanner method called");
        if (this.getActivity() == null) {
            Log.e(TAG, "createBanner Activity is null");
            return;
        }
        // A key already used by a banner or container is refused. To reuse it, call destroyBanner
        // first, which clears both maps.
        if (bannerMap.containsKey(key)) {
            Log.d(TAG, "banner object is already available with key . user another key or use destroy to delete the key");
            return;
        }
        if (linMap.containsKey(key)) {
            Log.d(TAG, "layout for this key is already available");
            return;
        }
        // Same rule as for interstitials: a placement of zero or below creates no banner.
        if (placementId <= 0) {
            Log.d(TAG, "createBanner inmobi placementId is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "inmobi createBanner method called");
                // Another call with this key may have been run since the check above.
                if (bannerMap.containsKey(key)) {
                    Log.d(TAG, "banner object is already available with key");
                    return;
                }
                // Width and height arrive in density-independent units and are scaled to pixels.
                // For example, 320x50 at density 2.0 gives 640x100 px. The int cast truncates, so
                // 50 at density 1.33 becomes 66 px.
                float conversionScale = getActivity().getResources().getDisplayMetrics().density;
                bannerMap.put(key, new InMobiBanner(getActivity(), placementId));
                // Creates the container for this key and sets its gravity from alignment. It must
                // run before linMap.get(key) is used below.
                prepLayout(key, alignment);
                int widthPx = (int) (conversionScale * width);
                int heightPx = (int) (conversionScale * height);
                LinearLayout.LayoutParams linParam = new LinearLayout.LayoutParams(widthPx, heightPx);
                bannerMap.get(key).setLayoutParams(linParam);
                // The container fills the whole content area, so the banner's on-screen position
                // comes only from the container's gravity.
                getActivity().addContentView(linMap.get(key), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                linMap.get(key).addView(bannerMap.get(key), linParam);
                // The plugin itself is the listener for every banner. The banner callbacks below
                // ignore which banner fired, so Unity messages do not say which key they concern.
                bannerMap.get(key).setListener(InMobiPlugin.this);

                // A zero or negative interval turns auto refresh off. Any positive value is handed
                // to the SDK unchanged.
                if (refreshInterval <= 0) {
                    Log.d(TAG, "InMobi refresh interval is off");
                    bannerMap.get(key).setEnableAutoRefresh(false);
                } else {
                    bannerMap.get(key).setRefreshInterval(refreshInterval);
                }
                bannerMap.get(key).setKeywords(keywords);

                Map<String, String> extras = new HashMap<String, String>();
                if (publisherInfo != null) {
                    Map<String, String> pubInfo = fromJSON(publisherInfo);
                    if (pubInfo == null) {
                        pubInfo = extras;
                    }
                    // As for interstitials, the tagging entries overwrite same-named publisher
                    // keys. The banner is not loaded here; loadBanner starts the request.
                    pubInfo.put("tp", "p_unity");
                    pubInfo.put("tp-ver", InMobiPluginExtra.tpver);
                    bannerMap.get(key).setExtras(pubInfo);

                } else {
                    extras.put("tp", "p_unity");
                    extras.put("tp-ver", InMobiPluginExtra.tpver);
                    bannerMap.get(key).setExtras(extras);
                }


            }
        });
    }
    /**
     * Load request for Banner Ad call
     * @param key - Banner ad object key
     */
    public void loadBanner(final String key) {
        Log.d(TAG, "loadBanner method called");
        // The banner must have been created under this key. The map is checked again only when the
        // task runs.
        if (bannerMap.get(key) == null) {
            Log.d(TAG, "banner object is null");
            return;
        }
        if (this.getActivity() == null) {
            Log.e(TAG, "loadBanner Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                bannerMap.get(key).load();
            }
        });
    }
    /**
     * Method returns if the interstitial is loaded or not
     * @param key - Interstitial object key
     */
    public boolean getInterstitialState(String key) {
        // Reads the map directly on the calling thread and needs no activity. It returns false
        // both for an unknown key and for an interstitial that is not ready yet.
        return interstitialMap.get(key) != null && interstitialMap.get(key).isReady();
    }
    /**
     * Destroy the banner ad and remove the view
     * @param key - Banner ad object key
     */
    public void destroyBanner(final String key) {
        Log.d(TAG, "destroyBanner method called");
        // Returns quietly for a key that was never created or was already destroyed.
        if (bannerMap.get(key) == null) {
            Log.d(TAG, "banner object is null");
            return;
        }
        if (this.getActivity() == null) {
            Log.e(TAG, "destroyBanner Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Another call with this key may have destroyed the banner since the check above.
                if (bannerMap.get(key) == null) {
                    Log.d(TAG, "banner object is null");
                    return;
                }
                // Order of teardown: detach the banner from its container, destroy it, remove the
                // container from its parent view, then drop both map entries so createBanner can
                // use the key again.
                linMap.get(key).removeView(bannerMap.get(key));
                bannerMap.get(key).destroy();
                ((ViewGroup) linMap.get(key).getParent()).removeView(linMap.get(key));
                bannerMap.remove(key);
                linMap.remove(key);
            }
        });
    }
    /**
     * Destroy the interstitial ad
     * @param key - Interstitial object key
     */
    public void removeInterstitial(final String key) {
        Log.d(TAG, "removeInterstitial method called");
        // Only keys that hold an interstitial are handled; others are logged and ignored.
        if (interstitialMap.get(key) == null) {
            Log.d(TAG, "interstitial object is null");
            return;
        }
        if (this.getActivity() == null) {
            Log.e(TAG, "destroyBanner Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Only the map entry is dropped; the interstitial object gets no other call here.
                // After this, getInterstitialState returns false for the key.
                interstitialMap.remove(key);
            }
        });
    }

    /**
     * Ad Request Native Ad call
     * @param placementId - inmobi placement
     */
    public void loadNativeAd(final long placementId) {
        Log.d(TAG, "loadNative method called");
        if (this.getActivity() == null) {
            Log.e(TAG, "loadNative Activity is null");
            return;
        }
        // A zero or negative placement is rejected before any native ad is created.
        if (placementId <= 0) {
            Log.d(TAG, "loadNative inmobi appid is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // Each call builds a fresh native ad and stores it in nativeAd, replacing the
                // reference to any earlier one, then starts its request.
                nativeAd = new InMobiNative(placementId, InMobiPlugin.this);
                nativeAd.load();
            }
        });
    }
    /**
     * Binding Native Ad call
     */
    public void bindNative() {
        Log.d(TAG, "bindNative method called");
        if (this.getActivity() == null) {
            Log.e(TAG, "loadNative Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "inmobi bindNative method called");
                // Binds the current nativeAd to the activity's root content view, the same view
                // that unbindNative later uses.
                InMobiNative.bind((ViewGroup) getActivity().findViewById(android.R.id.content), nativeAd);

            }
        });
    }


    /**
     * Report ad click call
     */
    public void reportAdClick(final String publisherInfo) {
        Log.d(TAG, "handleClick method called");
        if (this.getActivity() == null) {
            Log.e(TAG, "loadNative Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                // nativeAd is null before the first loadNativeAd and after destroyNativeAd, in
                // which case only a log line is written.
                if (nativeAd != null) {
                    Log.d(TAG, "inmobi handleClick method called");
                    if (publisherInfo != null) {
                        // fromJSON returns null for an empty or unparsable string, so such input
                        // is reported the same way as no publisherInfo.
                        nativeAd.reportAdClick(fromJSON(publisherInfo));
                    } else {
                        nativeAd.reportAdClick(null);
                    }
                } else {
                    Log.d(TAG, "Native Ad is not loaded");
                }
            }
        });
    }

    /**
     * Native Ad unbinding call
     */
    public void unbindNative() {
        Log.d(TAG, "unbindNative method called");
        if (this.getActivity() == null) {
            Log.e(TAG, "loadNative Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "unbindNative method called");
                // Unbinds from the same root content view that bindNative used. nativeAd itself is
                // kept.
                InMobiNative.unbind((ViewGroup) getActivity().findViewById(android.R.id.content));
            }
        });
    }

    /**
     * Destroy   Native Ad call
     */
    public void destroyNativeAd() {
        Log.d(TAG, "destroyNativeAd method called");
        if (this.getActivity() == null) {
            Log.e(TAG, "loadNative Activity is null");
            return;
        }
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(TAG, "destroyNativeAd method called");
                // Only the reference is cleared, so a later bindNative or reportAdClick sees null
                // until the next loadNativeAd.
                nativeAd = null;
            }
        });
    }


    // MARK: - InMobiBanner Delegates
    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        Log.d(TAG, "InMobiBanner onAdLoadSucceeded callback called");
        // Each listener callback maps to one named method on the Unity side. Callbacks that carry
        // no data send an empty message.
        UnitySendMessage("InMobiAndroidManager", "onBannerRequestSucceeded", "");
    }

    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        Log.d(TAG, "InMobiBanner onAdLoadFailed callback called");
        // The status code's enum name is sent as text, so Unity receives the reason for the
        // failure.
        UnitySendMessage("InMobiAndroidManager", "onBannerRequestFailed", inMobiAdRequestStatus.getStatusCode().toString());
    }

    public void onAdDisplayed(InMobiBanner inMobiBanner) {
        Log.d(TAG, "InMobiBanner onAdDisplayed callback called");
        UnitySendMessage("InMobiAndroidManager", "onShowBannerScreen", "");
    }

    public void onAdDismissed(InMobiBanner inMobiBanner) {
        Log.d(TAG, "InMobiBanner onAdDismissed callback called");
        UnitySendMessage("InMobiAndroidManager", "onDismissBannerScreen", "");
    }

    public void onAdInteraction(InMobiBanner inMobiBanner, Map<Object, Object> param) {
        Log.d(TAG, "InMobiBanner onAdInteraction callback called");
        // Interaction parameters are serialised by mapToJSONObject, which sends "{}" if conversion
        // throws.
        UnitySendMessage("InMobiAndroidManager", "onBannerInteraction", mapToJSONObject(param));
    }

    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        Log.d(TAG, "InMobiBanner onUserLeftApplication callback called");
        UnitySendMessage("InMobiAndroidManager", "onBannerLeaveApplication", "");
    }

    public void onAdRewardActionCompleted(InMobiBanner inMobiBanner, Map<Object, Object> rewards) {
        Log.d(TAG, "InMobiBanner onAdRewardActionCompleted callback called");
        // Reward data is sent as a JSON string, and as "{}" if it cannot be converted.
        UnitySendMessage("InMobiAndroidManager", "onBannerAdRewardActionCompleted", mapToJSONObject(rewards));

    }
    // MARK: - InterstitialAd Delegates

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> rewards) {
        // Interstitial rewards use the same JSON conversion as banner rewards, under their own
        // Unity method name.
        Log.d(TAG, "InMobiInterstitial onAdRewardActionCompleted callback called");
        UnitySendMessage("InMobiAndroidManager", "onInterstitialAdRewardActionCompleted", mapToJSONObject(rewards));

    }

    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        Log.d(TAG, "InMobiInterstitial onAdDisplayed callback called");
        UnitySendMessage("InMobiAndroidManager", "onShowInterstitialScreen", "");
    }

    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        Log.d(TAG, "InMobiInterstitial onAdDismissed callback called");
        UnitySendMessage("InMobiAndroidManager", "onDismissInterstitialScreen", "");
    }

    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> param) {
        Log.d(TAG, "InMobiInterstitial onAdInteraction callback called");
        UnitySendMessage("InMobiAndroidManager", "onInterstitialInteraction", mapToJSONObject(param));
    }

    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        Log.d(TAG, "InMobiInterstitial onAdLoadSucceeded callback called");
        UnitySendMessage("InMobiAndroidManager", "onInterstitialLoaded", "");
    }

    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        Log.d(TAG, "InMobiInterstitial onAdLoadFailed callback called");
        // Same status-code text as banner failures, under the interstitial method name.
        UnitySendMessage("InMobiAndroidManager", "onInterstitialFailed", inMobiAdRequestStatus.getStatusCode().toString());
    }

    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
        Log.d(TAG, "InMobiInterstitial onUserLeftApplication callback called");
        UnitySendMessage("InMobiAndroidManager", "onInterstitialLeaveApplication", "");
    }

    // MARK: - Native Ad Delegates

    @Override
    public void onAdLoadSucceeded(InMobiNative inMobiNative) {
        Log.d(TAG, "InMobiNative onAdLoadSucceeded callback called");
        // The native ad's content object is sent through its toString, so Unity receives that text
        // as the message.
        UnitySendMessage("InMobiAndroidManager", "onNativeLoaded", inMobiNative.getAdContent().toString());
    }

    @Override
    public void onAdLoadFailed(InMobiNative inMobiNative, InMobiAdRequestStatus inMobiAdRequestStatus) {
        Log.d(TAG, "InMobiNative onAdLoadFailed callback called");
        // Native failures pass the status code name, like the other ad types.
        UnitySendMessage("InMobiAndroidManager", "onNativeFailed", inMobiAdRequestStatus.getStatusCode().toString());
    }

    @Override
    public void onAdDismissed(InMobiNative inMobiNative) {
        Log.d(TAG, "InMobiNative onAdDismissed callback called");
        UnitySendMessage("InMobiAndroidManager", "onDismissNativeScreen", "");
    }

    @Override
    public void onAdDisplayed(InMobiNative inMobiNative) {
        Log.d(TAG, "InMobiNative onAdDisplayed callback called");
        UnitySendMessage("InMobiAndroidManager", "onShowNativeScreen", "");
    }

    @Override
    public void onUserLeftApplication(InMobiNative inMobiNative) {
        Log.d(TAG, "InMobiNative onUserLeftApplication callback called");
        UnitySendMessage("InMobiAndroidManager", "onNativeLeaveApplication", "");
    }

}
