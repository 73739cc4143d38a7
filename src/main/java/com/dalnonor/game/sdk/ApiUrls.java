/*
 * Builds request URLs: baseUrl joins a fixed host and path once at class load, and buildUrl
 * appends path with no separator added.
 */
package com.dalnonor.game.sdk;

public class ApiUrls {

    // 域名
    private static final String baseHost;

    // 请求路径
    private static final String basePath;

    // 基础请求url
    public static final String baseUrl;

    static {
        baseHost = "https://api.sdk-service.example";
        basePath = "/play-sdk";
        baseUrl = baseHost + basePath;
    }

    public static String buildUrl(String path) {
        return baseUrl + path;
    }

}
