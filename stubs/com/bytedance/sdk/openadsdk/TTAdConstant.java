package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad network SDK, which no registry serves: the scene a reward video plays in. */
public class TTAdConstant {

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
