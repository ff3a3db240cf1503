/*
 * Checks the game's start and its plain login and logout through the SDK, against the local
 * SdkServer. It covers initialisation succeeding and failing, including a failing server and
 * denied permissions. It also checks that login ends with the server's session token and that
 * logout ends that session. Results are read from callback lines, from the sessions the server
 * holds and from the JNI calls that GameShadow records.
 */
package com.ralratia.FireJudge;

import static com.ralratia.FireJudge.SdkTestHelper.answerLogin;
import static com.ralratia.FireJudge.SdkTestHelper.denyPermissions;
import static com.ralratia.FireJudge.SdkTestHelper.launch;
import static com.ralratia.FireJudge.SdkTestHelper.waitFor;
import static com.ralratia.FireJudge.SdkTestHelper.waitForCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.galdarix.lufy.sdk.LufySDK;
import com.ralratia.FireJudge.SdkTestHelper.GameShadow;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadow.class)
public class FireJudgeTest {

    private final SdkServer server = SdkTestHelper.server();

    @Test
    public void startInitialisesTheSdk() {
        FireJudge game = launch();
        // The game starts on VIEW_SHINE while the SDK initialises.
        assertEquals(Cocos2dxActivity.VIEW_SHINE, game.getCurrentView());
        assertTrue(waitForCallback("onResult code is 1 msg is 初始化成功"));
    }

    @Test
    public void startFailsWithoutTheServerOrThePermissions() {
        // The next log/open request fails with code 1, so this launch's init fails.
        server.failNext("log/open", 1, "维护中");
        launch();
        assertTrue(waitForCallback("onResult code is -1"));

        denyPermissions();
        FireJudge game = launch();
        // the server answers first: the auto-login before the channel's init fails and asks again
        assertTrue(waitForCallback("onLoginResult code is -1"));
        // The game's own permission request is answered twice with the same request code and
        // permissions. Denying both fails init, and a later grant of both lets it succeed.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        int denied = PackageManager.PERMISSION_DENIED;
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {denied, denied});
        assertTrue(waitForCallback("onResult code is -1"));
        int granted = PackageManager.PERMISSION_GRANTED;
        game.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {granted, granted});
        assertTrue(waitForCallback("onResult code is 1"));
    }

    @Test
    public void loginEndsWithTheServersSid() {
        launch();
        // Cancelling the login dialog gives code 0, not a failure.
        answerLogin(null);
        assertTrue(waitForCallback("onLoginResult code is 0"));

        new NoSdkJniHelper().login("");
        answerLogin("player1");
        assertTrue(waitForCallback("onLoginSuccess"));
        String sid = LufySDK.getInstance().getSdkToken().getToken();
        // The token the game got is a session the server still holds, and the same value is passed
        // to _loginCallBack.
        assertTrue(server.liveSessions().contains(sid));
        assertTrue(GameShadow.calls.contains(Arrays.asList("_loginCallBack", "0", "", sid)));

        // Failing the token check with 1001 turns a completed login dialog into a login failure,
        // followed by a logout.
        server.failNext("user/getInfoByToken", 1001, "登录验证失败");
        new NoSdkJniHelper().login("");
        answerLogin("player1");
        assertTrue(waitForCallback("onLoginResult code is -1"));
        assertTrue(waitForCallback("onLogoutFinished"));
    }

    @Test
    public void logoutEndsTheSession() {
        launch();
        answerLogin("player2");
        assertTrue(waitForCallback("onLoginSuccess"));
        String sid = LufySDK.getInstance().getSdkToken().getToken();

        new NoSdkJniHelper().logout();
        assertTrue(waitForCallback("onLogoutFinished"));
        // Logout clears the SDK's token at once. The server session and the JNI callback are
        // waited for rather than checked straight away.
        assertNull(LufySDK.getInstance().getSdkToken());
        assertTrue(waitFor(() -> !server.liveSessions().contains(sid)));
        assertTrue(waitFor(() -> GameShadow.calls.contains(Arrays.asList("_logoutCallBack", "0", "success"))));
    }
}
