package com.dalnonor.game.sdk;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.utils.LogFormatter;

import java.util.UUID;

public class DeviceUtil {

    private static final String KEY_UUID = "sdkUuid";
    private static final String KEY_OAID = "sdkOaid";

    /** A random id made once on this device and kept. */
    public static synchronized String getUuid() {
        String uuid = SPUtils.getInstance().getString(KEY_UUID, null);
        if (LogFormatter.isBlank(uuid)) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SPUtils.getInstance().put(KEY_UUID, uuid, true);
        }
        return uuid;
    }

    /** The OAID fetched at init, or the uuid while there is none. */
    public static String getDeviceId() {
        String oaid = SPUtils.getInstance().getString(KEY_OAID, null);
        return LogFormatter.isBlank(oaid) ? getUuid() : oaid;
    }

    public static void setOaid(String oaid) {
        SPUtils.getInstance().put(KEY_OAID, oaid, true);
    }
}
