// Stand-in for the InMobi SDK's InMobiInterstitial (the real SDK is an ad service supplied by the
// game): it keeps its settings, loads as the SDK's state allows, and shows once loaded.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiInterstitial {
    public interface InterstitialAdListener {
        void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> rewards);
        void onAdDisplayed(InMobiInterstitial interstitial);
        void onAdDismissed(InMobiInterstitial interstitial);
        void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> params);
        void onAdLoadSucceeded(InMobiInterstitial interstitial);
        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);
        void onUserLeftApplication(InMobiInterstitial interstitial);
    }

    /** The interstitial made last, where a test can read what it was given. */
    public static InMobiInterstitial last;

    public final long placementId;
    public final InterstitialAdListener listener;
    public String keywords;
    public Map<String, String> extras;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        last = this;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void load() {
        ready = InMobiSdk.isInitialized();
        if (ready) {
            listener.onAdLoadSucceeded(this);
        } else {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALIZED));
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (ready) {
            listener.onAdDisplayed(this);
        }
    }
}
