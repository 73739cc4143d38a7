/*
 * Signs a request's parameters. encryptParams removes any old sign, signs the remaining parameters
 * with the configured app's sign and puts the result back as the sign parameter.
 */
package com.dalnonor.game.sdk;

import com.lzy.okgo.model.HttpParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ParamsCrypto {

    /**
     * Adds "sign": the md5 (lower-case hex) of "k1=v1&k2=v2&...&key=APP_SIGN", the params sorted by
     * key, with the configured app's sign as the key.
     */
    public static void encryptParams(HttpParams params) {
        // This runs first so that a sign left from an earlier call never enters the text being
        // signed.
        params.urlParamsMap.remove("sign");
        GameSdkConfig config = ConfigProvider.getConfig(AppContextHolder.getContext());
        params.put("sign", sign(params.urlParamsMap, config != null ? config.getSign() : ""));
    }

    static String sign(Map<String, List<String>> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap orders the keys by string order, and a key with several values gives one
        // pair per value; for b=[2], a=[1] and key K, the text is a=1&b=2&key=K.
        for (Map.Entry<String, List<String>> entry : new TreeMap<>(params).entrySet()) {
            for (String value : entry.getValue()) {
                text.append(entry.getKey()).append('=').append(value).append('&');
            }
        }
        text.append("key=").append(key);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                // Each byte becomes two lower-case hex digits, so the result is always 32
                // characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
