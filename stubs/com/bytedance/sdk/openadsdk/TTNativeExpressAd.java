package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ad network SDK, which no registry serves: a banner or interstitial placeholder.
 * render answers onRenderSuccess with a view of the accepted size; showInteractionExpressAd shows
 * it in a dialog, whose closing reports onAdDismiss.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private static final int INTERACTION_TYPE = 2;

    private final Context mContext;
    private final AdSlot mSlot;
    private final int mColor;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot slot, int color) {
        mContext = context;
        mSlot = slot;
        mColor = color;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /** There is only one placeholder, so there is nothing to rotate. */
    public void setSlideIntervalTime(int intervalMillis) {
    }

    public void render() {
        TTAdNative.later(() -> {
            float width = mSlot.getExpressViewAcceptedWidth();
            float height = mSlot.getExpressViewAcceptedHeight();
            float density = mContext.getResources().getDisplayMetrics().density;
            View view = makeView(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (width * density), (int) (height * density)));
            mListener.onRenderSuccess(view, width, height);
        }, 0);
    }

    public void showInteractionExpressAd(Activity activity) {
        View view = makeView(activity);
        TTAdNative.showDialog(activity, view, () -> {
            if (mListener instanceof AdInteractionListener) {
                ((AdInteractionListener) mListener).onAdDismiss();
            }
        });
        TTAdNative.later(() -> mListener.onAdShow(view, INTERACTION_TYPE), 0);
    }

    private View makeView(Context context) {
        return TTAdNative.placeholder(context, mColor, v -> mListener.onAdClicked(v, INTERACTION_TYPE));
    }
}
