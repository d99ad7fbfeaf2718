package com.bytedance.sdk.openadsdk;

/**
 * A plain stand-in for the ad SDK's ad request, not the real library. The stand-in serves the same
 * ad for every slot, so the builder takes the values the app sets and keeps none of them.
 */
public class AdSlot {

    public static class Builder {

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
