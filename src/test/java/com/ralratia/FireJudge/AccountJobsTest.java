/*
 * Drives the SDK's account work other than plain login and logout through the game's entry points,
 * against the SdkServer that SdkTestHelper provides. It covers the activation-code gate, switching
 * accounts and the channel's re-login, the exit dialogs, role reports, the float button, crash-log
 * uploads and the loading panel's text size. Each test starts the game with launch and answers the
 * login dialog with answerLogin. It then waits on callback lines, on the forms the server
 * received, or on the JNI calls that GameShadow records. The private helpers find the newest
 * dialog of a given type, click its views by resource name and idle the main looper so the work a
 * click posted has run.
 */
package com.ralratia.FireJudge;

import static com.ralratia.FireJudge.SdkTestHelper.answerLogin;
import static com.ralratia.FireJudge.SdkTestHelper.launch;
import static com.ralratia.FireJudge.SdkTestHelper.waitFor;
import static com.ralratia.FireJudge.SdkTestHelper.waitForCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.galdarix.lufy.sdk.app.panel.ActivePanel;
import com.galdarix.lufy.sdk.app.panel.BackupExitPanel;
import com.galdarix.lufy.sdk.app.panel.MessagePanel;
import com.galdarix.lufy.sdk.plugin.ILufySDKCallback;
import com.galdarix.lufy.sdk.user.LufyUser;
import com.galdarix.lufy.sdk.util.ResourceUtils;
import com.ralratia.FireJudge.SdkTestHelper.GameShadow;
import com.zqhy.sdk.platform.lehihi.LehihiSDKApi;
import com.zqhy.sdk.ui.FloatViewManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import TorsaTix.container.impl.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/** The account jobs beside login and logout, each from FireJudge and NoSdkJniHelper as the game calls them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadow.class)
public class AccountJobsTest {

    /** What the game sends with each role report. */
    private static final String EX_INFO = "{\"roleVipLevel\":0,\"roleMoney\":0,\"roleCTime\":0,\"roleParty\":\"\",\"oldLevel\":1}";
    /**
     * The failure line the game sees when the activation gate ends a login without letting the
     * player in. It is waited for both when the gate is closed by hand and when the server is not
     * open yet.
     */
    private static final String NOT_ACTIVATED = "onLoginResult code is -1 msg is 激活不成功或未到开服时间";

    private final SdkServer server = SdkTestHelper.server();

    @Test
    public void activationGateLetsInOnlyWithARightCode() {
        // Opens the gate with one valid code, GOLD-1.
        server.activation.start(true, "GOLD-1");
        try {
            launch();
            answerLogin("tester1");
            ActivePanel panel = shown(ActivePanel.class);
            // The token already exists before any code is entered, and the success callback later
            // carries this same token.
            String sid = LufySDK.getInstance().getSdkToken().getToken();
            // An empty code brings up a message with a confirm button, and the panel stays up for
            // another try.
            submit(panel, "");
            confirm("确认");
            assertTrue(waitFor(panel::isShowing));
            // A wrong code brings the same confirm message, and the right code then succeeds.
            submit(panel, "GOLD-9");
            confirm("确认");
            submit(panel, "GOLD-1");
            assertTrue(waitForCallback("onLoginSuccess userToken is " + sid));

            // a used code offers the activation site; closing the gate fails the login
            new NoSdkJniHelper().login("");
            answerLogin("tester2");
            panel = shown(ActivePanel.class);
            submit(panel, "GOLD-1");
            // tester2 enters GOLD-1, which tester1 already used, so the message button offers to
            // fetch a code instead. Pressing it opens the server's activate page.
            confirm("一键获取激活码");
            String site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
            assertEquals(server.url() + "activate", site);
            // Closing the gate panel instead of entering a code ends the login with the failure
            // line.
            click(shown(ActivePanel.class), "dalretra_center_dialog_header_close");
            assertTrue(waitForCallback(NOT_ACTIVATED));

            // a server not open yet lets nobody in
            server.activation.start(false, "GOLD-2");
            // The same failure line was logged above, so the log is cleared before waiting for it
            // again.
            ShadowLog.clear();
            new NoSdkJniHelper().login("");
            answerLogin("tester3");
            submit(shown(ActivePanel.class), "GOLD-2");
            confirm("稍后再来");
            assertTrue(waitForCallback(NOT_ACTIVATED));
        } finally {
            // Restarts activation as open with no code argument, whether or not the test passed.
            server.activation.start(true);
        }
    }

    @Test
    public void switchAccountAndTheChannelsReLoginLogInAgain() throws Exception {
        launch();
        answerLogin("alice");
        assertTrue(waitForCallback("onLoginSuccess"));
        String alice = LufySDK.getInstance().getSdkToken().getToken();
        // Recording starts only after alice's login. Any onLoginSuccess in the list could
        // therefore only come from the relogins below.
        List<String> game = recordGameCallbacks();

        LufyUser.getInstance().switchLogin();
        // switchLogin ends alice's session on the server and reports a logout to the game.
        assertTrue(waitFor(() -> !server.liveSessions().contains(alice)));
        assertTrue(waitFor(() -> GameShadow.calls.contains(Arrays.asList("_logoutCallBack", "0", "success"))));

        // the channel asks to log in again: the login dialog comes 550 ms later
        LehihiSDKApi.getInstance().requestReLogin();
        // Runs the main looper past the 550 ms delay so the dialog is up before it is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        // Cancelling the relogin reaches the game as a switch result with code 0, not as a login
        // result.
        answerLogin(null);
        assertTrue(waitFor(() -> game.contains("onSwitchAccountResult [0, 登录取消]")));
        LehihiSDKApi.getInstance().requestReLogin();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        answerLogin("bob");
        // Waits until a token exists again before reading bob's.
        assertTrue(waitFor(() -> LufySDK.getInstance().getSdkToken() != null));
        String bob = LufySDK.getInstance().getSdkToken().getToken();
        assertTrue(waitFor(() -> game.contains("onSwitchAccountSuccess [" + bob + "]")));
        assertTrue(GameShadow.calls.contains(Arrays.asList("_loginCallBack", "0", "", bob)));
        // A relogin reaches the game only as a switch-account success; no plain login success is
        // sent.
        assertFalse(game.stream().anyMatch(call -> call.startsWith("onLoginSuccess")));
    }

    @Test
    public void exitAsksTheChannelOrTheSdksOwnDialog() {
        FireJudge game = launch();
        answerLogin(null);
        // onKeyDown returns true, so the back key is taken for the exit question and does not
        // close the activity. With the channel's listener set, the question is an AlertDialog, and
        // its negative button declines the exit.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(waitForCallback("onExistResult is false"));
        ShadowLog.clear();
        // exitSDK asks the same question. Backing out of the dialog also declines, and no JNI call
        // is made.
        new NoSdkJniHelper().exitSDK(true);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        assertTrue(waitForCallback("onExistResult is false"));
        assertTrue(GameShadow.calls.isEmpty());
        new NoSdkJniHelper().exitSDK(true);
        // Confirming logs out first and then exits, in that order, as the list equality shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> GameShadow.calls.equals(Arrays.asList(
                Arrays.asList("_logoutCallBack", "0", "success"), Arrays.asList("_exitCallBack", "0", "success")))));

        // with no channel listener the SDK's own exit dialog asks
        LufySDK.getInstance().setActivityListener(null);
        // On this dialog, cancel reports false and confirm reports true, each through
        // onExistResult.
        ShadowLog.clear();
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        click(shown(BackupExitPanel.class), "dalretra_center_dialog_exit_cancel");
        assertTrue(waitForCallback("onExistResult is false"));
        new NoSdkJniHelper().exitSDK(true);
        click(shown(BackupExitPanel.class), "dalretra_center_dialog_exit_confirm");
        assertTrue(waitForCallback("onExistResult is true"));
    }

    @Test
    public void roleReportsReachTheServer() {
        NoSdkJniHelper game = loggedIn("roler1");
        String sid = LufySDK.getInstance().getSdkToken().getToken();
        // Entering the game sends log/userServerLogin with the entered server, the session token
        // and the role's level.
        game.enterGame("7", "七区", "role-7", "战士", "10", EX_INFO);
        Map<String, String> login = report("log/userServerLogin", "roleId", "role-7");
        assertEquals("7", login.get("serverId"));
        assertEquals(sid, login.get("sid"));
        assertEquals("10", login.get("roleLevel"));
        // Going by the endpoints checked below, a last argument of 1 is reported as a level-up and
        // 0 as a role creation.
        game.SDKEventLog("7", "七区", "role-7", "战士", "11", EX_INFO, 1);
        // a role made on another server than the one entered is reported with its own server
        game.SDKEventLog("16", "十六区", "role-8", "法师", "1", EX_INFO, 0);
        Map<String, String> created = report("log/createRole", "roleId", "role-8");
        assertEquals("法师", created.get("roleName"));
        assertEquals("16", created.get("serverId"));
        // the server's config asked for neither the online nor the level-up log
        assertFalse(server.received("log/upgradeRole").stream().anyMatch(f -> "role-7".equals(f.get("roleId"))));
        assertFalse(server.received("log/userServerOnline").stream().anyMatch(f -> sid.equals(f.get("sid"))));

        // The flags are set before the next launch and login, and after them both logs are sent.
        server.sdkConfig.put("isNeedOnlineLog", 1);
        server.sdkConfig.put("isNeedUpgradeLog", 1);
        try {
            game = loggedIn("roler2");
            game.enterGame("8", "八区", "role-9", "道士", "20", EX_INFO);
            assertEquals("8", report("log/userServerOnline", "sid",
                    LufySDK.getInstance().getSdkToken().getToken()).get("serverId"));
            game.SDKEventLog("9", "九区", "role-9", "道士", "21", EX_INFO, 1);
            Map<String, String> levelled = report("log/upgradeRole", "roleId", "role-9");
            assertEquals("21", levelled.get("roleLevel"));
            // The level-up is filed under server 9, named in the call, and not under server 8,
            // which was entered.
            assertEquals("9", levelled.get("serverId"));
        } finally {
            // Turns both logs off again, whatever the outcome.
            server.sdkConfig.put("isNeedOnlineLog", 0);
            server.sdkConfig.put("isNeedUpgradeLog", 0);
        }
    }

    @Test
    public void floatButtonFollowsTheGame() {
        FireJudge game = launch();
        FloatViewManager button = FloatViewManager.getInstance(game);
        // The button shows while the game runs, hides on pause and comes back on resume. It also
        // follows the hide and show calls, and it is gone after destroy.
        assertTrue(button.isShown());
        Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnPause(game);
        assertFalse(button.isShown());
        instrumentation.callActivityOnResume(game);
        assertTrue(button.isShown());
        LufyUser.getInstance().hideFloatButton();
        assertFalse(button.isShown());
        LufyUser.getInstance().showFloatButton();
        assertTrue(button.isShown());
        instrumentation.callActivityOnDestroy(game);
        assertFalse(button.isShown());
    }

    @Test
    public void crashLogGoesUpOnTheDaysFirstInitAndStaysUntilItArrives() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // A do-nothing default handler stands in during the call, and the previous one is put back
        // in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        try {
            // The crash is written to the app_crash file, which later launches try to upload.
            new CrashHandler(app).uncaughtException(Thread.currentThread(), new IllegalStateException("crash-4"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File log = app.getFileStreamPath("app_crash");
        // Every log/error upload is refused while the first launch runs.
        server.on("log/error", form -> {
            throw new IllegalStateException("upload refused");
        });
        long failed;
        try {
            launch();
            assertTrue(waitFor(() -> uploads() > 0));
            // Gives the refused upload time to play out before the file is checked. The file
            // surviving shows that a refusal keeps the log.
            Thread.sleep(500);
            assertTrue(log.exists());
            failed = uploads();
        } finally {
            // The handler goes back to accepting, so only the once-a-day rule can hold back the
            // next upload.
            server.on("log/error", form -> SdkServer.Result.ok(null));
        }
        // On the same day, init succeeds but is not the first init of the day. The final count
        // shows that no upload was made here.
        launch();
        assertTrue(waitForCallback("onResult code is 1"));
        assertFalse(LufyAppFetcher.isFirstInitToday());

        // the next day
        app.getSharedPreferences("lufy_local", 0).edit().clear().commit();
        // Clearing the SDK's lufy_local preferences makes this launch the first init of a new day.
        launch();
        assertTrue(waitFor(() -> !log.exists()));
        // There is exactly one more upload: the same-day launch sent none, and the new day's
        // launch delivered the log and removed the file.
        assertEquals(failed + 1, uploads());
    }

    private long uploads() {
        // Counts only the log/error forms whose content holds this test's crash message, so
        // uploads from other crashes are left out.
        return server.received("log/error").stream().filter(f -> f.get("content").contains("crash-4")).count();
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void loadingPanelCaptionIs14sp() {
        // At hdpi one sp is 1.5 pixels with the default font scale, so a 14sp caption measures 21
        // pixels.
        launch();
        InnerSDK.getInstance().showProgressDialog("正在加载");
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, "正在加载", View.FIND_VIEWS_WITH_TEXT);
        float size = ((TextView) found.get(0)).getTextSize();
        // The panel is hidden before the size is asserted, so a wrong size does not leave it
        // showing.
        InnerSDK.getInstance().hideProgressDialog();
        assertEquals(21f, size, 0.01f);
    }

    /**
     * Launches the game, logs the account in and waits for success, then returns a new helper for
     * the game's calls.
     */
    private static NoSdkJniHelper loggedIn(String account) {
        launch();
        answerLogin(account);
        assertTrue(waitForCallback("onLoginSuccess"));
        return new NoSdkJniHelper();
    }

    /** The form the endpoint received with the field's value, waited for. */
    private Map<String, String> report(String endpoint, String field, String value) {
        // The endpoint's name is the failure message, so a timeout tells which report never came.
        assertTrue(endpoint, waitFor(() -> server.received(endpoint).stream().anyMatch(f -> value.equals(f.get(field)))));
        // When several forms carry the value, the first one received is returned.
        return server.received(endpoint).stream().filter(f -> value.equals(f.get(field))).findFirst().get();
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // Both the type and isShowing are checked, since the latest dialog may be an older panel
        // or one already dismissed.
        assertTrue(type.getSimpleName(), waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing()));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id)).performClick();
        // Idling the main looper runs the work the click posted before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the code into the panel's code field, found by resource name, then presses submit.
     */
    private static void submit(ActivePanel panel, String code) {
        ((EditText) panel.findViewById(ResourceUtils.getId(panel.getContext(), "dalretra_center_dialog_active_code"))).setText(code);
        click(panel, "dalretra_center_dialog_active_submit");
    }

    /** Presses the message dialog's button, which shows the label. */
    private static void confirm(String label) {
        MessagePanel message = shown(MessagePanel.class);
        // The button's label is what tells the messages apart, so it is checked before the press.
        Button button = message.findViewById(ResourceUtils.getId(message.getContext(), "dalretra_center_dialog_message_confirm"));
        assertEquals(label, button.getText().toString());
        click(message, "dalretra_center_dialog_message_confirm");
    }

    /** Records each SDK callback to the game, as "name [arguments]", and hands it on to FireJudge. */
    private static List<String> recordGameCallbacks() throws ReflectiveOperationException {
        // A CopyOnWriteArrayList lets the test read the list while callbacks are still being
        // added.
        List<String> calls = new CopyOnWriteArrayList<>();
        // gameCallback is private in LufySDK, so it is read and replaced through reflection. The
        // proxy stays in place until something sets the field again.
        Field field = LufySDK.class.getDeclaredField("gameCallback");
        field.setAccessible(true);
        Object game = field.get(LufySDK.getInstance());
        // Each call is recorded as the method name followed by Arrays.toString of its arguments. A
        // call with no arguments therefore reads "name null". The call is then forwarded to the
        // saved callback with the same arguments.
        field.set(LufySDK.getInstance(), Proxy.newProxyInstance(ILufySDKCallback.class.getClassLoader(),
                new Class<?>[] {ILufySDKCallback.class}, (proxy, method, args) -> {
                    calls.add(method.getName() + " " + Arrays.toString(args));
                    return method.invoke(game, args);
                }));
        return calls;
    }
}
