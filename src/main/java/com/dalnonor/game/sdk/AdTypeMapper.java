package com.dalnonor.game.sdk;

public class AdTypeMapper {

    /** The report's name of an ad type: 0 reward video, 1 fullscreen, 3 interaction. */
    public static String toAdTypeName(int adType) {
        switch (adType) {
            case 0:
                return "rewardVideo";
            case 1:
                return "fullscreen";
            case 3:
                return "interaction";
            default:
                return "unknown";
        }
    }
}
