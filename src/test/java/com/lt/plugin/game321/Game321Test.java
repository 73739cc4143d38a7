/*
 * Checks the Game321 plugin against the platform server. The config kept at init uses
 * AdEarningAdapter as its listener and an OAID-based device id. Other checks cover removing the
 * script listener, platformLogin's field checks and a successful login that preloads ads, and a
 * login refused when the sign does not match.
 */
package com.lt.plugin.game321;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnonor.game.opensdk.FinishShangJinTaskResult;
import com.dalnonor.game.opensdk.adsdk.CheckAdSuccessResult;
import com.dalnonor.game.opensdk.adsdk.tt.BaseTTAdPlayer;
import com.dalnonor.game.sdk.ConfigProvider;
import com.dalnonor.game.sdk.DeviceUtil;
import com.dalnonor.game.sdk.GameSdkConfig;
import com.dalnonor.game.sdk.TokenStore;
import com.dalnonor.game.utils.UserManager;
import com.lt.plugin.HostTest;

import org.json.JSONObject;
import org.junit.Test;

public class Game321Test extends HostTest {

    @Test
    public void initKeepsTheConfigWithTheAdapterAndFetchesTheOaid() {
        GameSdkConfig config = ConfigProvider.getConfig(page);
        assertEquals(page.getString(R.string.p_game321_app_id), config.getAppId());
        assertEquals(page.getString(R.string.p_game321_sign), config.getSign());
        assertTrue(config.getGameListener() instanceof AdEarningAdapter);
        assertNotEquals(DeviceUtil.getUuid(), DeviceUtil.getDeviceId());
        // The device id differs from DeviceUtil's UUID and is 36 characters long.
        assertEquals(36, DeviceUtil.getDeviceId().length());
    }

    @Test
    public void noEventReachesTheScriptAfterRemoveListener() throws Exception {
        call("Game321", "setListener", "{}");
        // removeListener answers code 0 with empty data.
        assertEquals("0 ", call("Game321", "removeListener", "{}"));
        AdEarningAdapter adapter = (AdEarningAdapter) ConfigProvider.getConfig(page).getGameListener();
        adapter.onFinishShangJinTask(null, new FinishShangJinTaskResult(3, 120, 10));
        // Only removeListener's own answer is present; the finished task added no event.
        assertEquals(1, answers.size());
    }

    @Test
    public void platformLoginChecksFieldsThenLogsInAndPreloadsAds() throws Exception {
        // Each missing field answers its own code with the missing field's name, and no user is
        // logged in afterward.
        assertEquals("2 缺少 uid", call("Game321", "platformLogin", "{\"headerImgUrl\":\"/h.png\",\"nickName\":\"Tom\"}"));
        assertEquals("3 缺少 headerImgUrl", call("Game321", "platformLogin", "{\"uid\":\"u1\",\"nickName\":\"Tom\"}"));
        assertEquals("4 缺少 nickName", call("Game321", "platformLogin", "{\"uid\":\"u1\",\"headerImgUrl\":\"/h.png\"}"));
        assertNull(UserManager.getCurrentUser());
        // Clears the ad player's static state so that the ad preloaded by this login is what
        // checkAd sees.
        resetStatics(BaseTTAdPlayer.class);

        String answer = login();
        assertTrue(answer, answer.startsWith("0 "));
        // The data after "0 " is the identity JSON, whose token becomes the stored token.
        JSONObject identity = new JSONObject(answer.substring(2));
        assertEquals("u1", identity.getString("uid"));
        assertEquals("Tom", UserManager.getCurrentUser().getNickname());
        assertEquals(identity.getString("token"), TokenStore.getToken());
        final CheckAdSuccessResult[] check = new CheckAdSuccessResult[1];
        // check[0] is read right after the call, so the callback must have run before checkAd
        // returned.
        BaseTTAdPlayer.checkAd(page, 0, (AdEarningAdapter) ConfigProvider.getConfig(page).getGameListener(), r -> check[0] = r);
        assertTrue(check[0].isHasAd());
    }

    @Test
    public void refusedLoginAnswersOneWithTheError() throws Exception {
        // Registering the same app with a different sign makes the server refuse the login. The
        // answer is code 1 with the server's error JSON, and no user is set.
        server.registerApp(page.getString(R.string.p_game321_app_id), "another sign");
        assertEquals("1 {\"code\":401,\"message\":\"签名错误\"}", login());
        assertNull(UserManager.getCurrentUser());
    }
}
