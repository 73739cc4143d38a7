// Plain stand-in for the ad SDK (com.bytedance.sdk.openadsdk; an ad service is not rebuilt): loads
// answer at once with an ad object, and showing one runs its listener's calls.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    int VERTICAL = 1;

    enum RitScenes {
        GAME_GIFT_BONUS, CUSTOMIZE_SCENES
    }
}
