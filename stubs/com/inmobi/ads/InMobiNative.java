// Stand-in for the InMobi SDK's InMobiNative (the real SDK is an ad service supplied by the game):
// its content names the placement it was loaded for; bind and unbind keep which ad is on which view.
package com.inmobi.ads;

import android.view.ViewGroup;

import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class InMobiNative {
    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative nativeAd);
        void onAdLoadFailed(InMobiNative nativeAd, InMobiAdRequestStatus status);
        void onAdDismissed(InMobiNative nativeAd);
        void onAdDisplayed(InMobiNative nativeAd);
        void onUserLeftApplication(InMobiNative nativeAd);
    }

    public static final Map<ViewGroup, InMobiNative> bound = new HashMap<ViewGroup, InMobiNative>();

    public final long placementId;
    public final NativeAdListener listener;
    public Map<String, String> clickInfo;
    private JSONObject adContent;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        if (!InMobiSdk.isInitialized()) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.SDK_NOT_INITIALIZED));
            return;
        }
        try {
            adContent = new JSONObject().put("placementId", placementId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        listener.onAdLoadSucceeded(this);
    }

    public JSONObject getAdContent() {
        return adContent;
    }

    public void reportAdClick(Map<String, String> info) {
        clickInfo = info;
    }

    public static void bind(ViewGroup view, InMobiNative nativeAd) {
        bound.put(view, nativeAd);
    }

    public static void unbind(ViewGroup view) {
        bound.remove(view);
    }
}
