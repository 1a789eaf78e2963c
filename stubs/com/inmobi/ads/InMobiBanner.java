// Stand-in for the InMobi SDK's InMobiBanner (the real SDK is an ad service supplied by the game):
// a plain View that keeps its settings and answers load() as the SDK's state allows.
package com.inmobi.ads;

import android.content.Context;
import android.view.View;

import com.inmobi.sdk.InMobiSdk;

import java.util.Map;

public class InMobiBanner extends View {
    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);
        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiBanner banner);
        void onAdDismissed(InMobiBanner banner);
        void onAdInteraction(InMobiBanner banner, Map<Object, Object> params);
        void onUserLeftApplication(InMobiBanner banner);
        void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> rewards);
    }

    public final long placementId;
    public BannerAdListener listener;
    public boolean autoRefresh = true;
    public int refreshInterval;
    public String keywords;
    public Map<String, String> extras;
    public boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void setEnableAutoRefresh(boolean enabled) {
        autoRefresh = enabled;
    }

    public void setRefreshInterval(int seconds) {
        refreshInterval = seconds;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void destroy() {
        destroyed = true;
    }

    /**
     * Reports at once, on the caller's thread, from whether an account id was set; the real SDK
     * fetches over the network and reports later.
     */
    public void load() {
        if (InMobiSdk.isInitialized()) {
            listener.onAdLoadSucceeded(this);
        } else {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALIZED));
        }
    }
}
