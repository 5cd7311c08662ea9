package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network SDK, which no registry serves: an ad request as the project's code
 * builds it. Only the code ID and the accepted view size are used by the stand-in.
 */
public class AdSlot {

    private String mCodeId;
    private float mExpressViewWidth;
    private float mExpressViewHeight;

    public String getCodeId() {
        return mCodeId;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressViewWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressViewHeight;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressViewWidth = width;
            mSlot.mExpressViewHeight = height;
            return this;
        }

        /**
         * This stub ignores this setter and the next four. The SDK's slot keeps these values for
         * the request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
