package com.dalnonor.game.sdk;

import com.dalnonor.game.utils.LogFormatter;

public class ImageUrlUtil {

    private static final String IMAGE_HOST = "https://img.sdk-service.example";

    /** A path on the platform's image host as a full URL; full URLs stay as they are. */
    public static String toFullUrl(String path) {
        if (LogFormatter.isBlank(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return IMAGE_HOST + (path.startsWith("/") ? "" : "/") + path;
    }
}
