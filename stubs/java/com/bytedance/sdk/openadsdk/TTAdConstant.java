package com.bytedance.sdk.openadsdk;

/**
 * A plain stand-in for the ad SDK's constants, not the real library: only those the app reads.
 */
public interface TTAdConstant {
    /** The ad's click downloads an app. */
    int INTERACTION_TYPE_DOWNLOAD = 4;
    /** The ad's click opens a landing page: the type every stand-in ad has. */
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS
    }
}
