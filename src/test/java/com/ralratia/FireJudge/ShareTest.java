/*
 * Drives the channel's share flow inside a launched FireJudge under Robolectric. JUnit builds a
 * new instance for each test, so the constructor relaunches the game, mounts external storage and
 * calls NoSdkJniHelper.shareGame, which leaves the SharePanel open. A test presses a panel button,
 * checks which share activity the click started, and builds that activity from the captured
 * intent. It then reads the outcome from the latest toast, the log or the activity's finishing
 * state. Toasts are checked by polling through SdkTestHelper.waitFor, which runs the main looper
 * between tries.
 */
package com.ralratia.FireJudge;

import static com.galdarix.lufy.sdk.app.share.ShareBaseActivity.SHARE_BUNDLE_DESC;
import static com.galdarix.lufy.sdk.app.share.ShareBaseActivity.SHARE_BUNDLE_LINK;
import static com.galdarix.lufy.sdk.app.share.ShareBaseActivity.SHARE_BUNDLE_PICTURE_PATH;
import static com.galdarix.lufy.sdk.app.share.ShareBaseActivity.SHARE_BUNDLE_QQ_SCENE_TIMELINE;
import static com.galdarix.lufy.sdk.app.share.ShareBaseActivity.SHARE_BUNDLE_TITLE;
import static com.galdarix.lufy.sdk.app.share.ShareBaseActivity.SHARE_BUNDLE_WECHAT_SCENE_TIMELINE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.galdarix.lufy.sdk.app.panel.SharePanel;
import com.galdarix.lufy.sdk.app.share.ShareQQActivity;
import com.galdarix.lufy.sdk.app.share.ShareWechatActivity;
import com.galdarix.lufy.sdk.app.share.ShareWeiboActivity;
import com.galdarix.lufy.sdk.util.ResourceUtils;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Each test gets its own launch, because JUnit constructs ShareTest anew for every test
     * method.
     */
    private final FireJudge game;
    /**
     * This is the dialog the share call left on top; the constructor asserts it is showing before
     * any test uses it.
     */
    private final SharePanel panel;

    /** The game shares through NoSdkJniHelper, with the SD card in place: the share panel opens. */
    public ShareTest() throws Exception {
        // Called before launch so that the SDK's server property is already set when FireJudge
        // starts.
        SdkTestHelper.server();
        game = SdkTestHelper.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Both arguments are passed as they stand; the panel this opens becomes ShadowDialog's
        // latest dialog, which the next line picks up.
        new NoSdkJniHelper().shareGame("1", "s1");
        panel = (SharePanel) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        // Clears any toast from launch or sharing, so toasted matches only a toast the test itself
        // causes.
        ShadowToast.reset();
    }

    /** Presses the panel's button of the name: the intent of the share screen it starts. */
    private Intent press(String button, Class<? extends Activity> screen) {
        // Button ids are the prefix plus the given name, e.g. "qq_zone" resolves to
        // dalretra_center_dialog_share_qq_zone through ResourceUtils.
        panel.findViewById(ResourceUtils.getId(game, "dalretra_center_dialog_share_" + button)).performClick();
        // getNextStartedActivity takes the intent the click started off the queue, so each press
        // reads only its own launch.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean toasted(String text) {
        // Polls for up to about 10 s (500 tries, 20 ms apart) and runs the main looper on each
        // try. Only the most recent toast is compared, so a matching toast that a later one
        // replaced does not count.
        return SdkTestHelper.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void answerShareApp(int button) {
        // Presses a button of the latest alert dialog, which is the answer dialog the share screen
        // shows. It then idles the main looper so the click's posted work runs before the caller
        // checks toasts or finishing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wechatTakesTheRequest() {
        Intent intent = press("weixin", ShareWechatActivity.class);
        // The WeChat button asks for the non-timeline scene; because the default is true, a
        // missing extra fails as well.
        assertFalse(intent.getBooleanExtra(SHARE_BUNDLE_WECHAT_SCENE_TIMELINE, true));
        // Cleared so that the search for the refusal line sees only what the share screen logs.
        ShadowLog.clear();
        ShareWechatActivity screen = Robolectric.buildActivity(ShareWechatActivity.class, intent).setup().get();
        // The screen already finishes during setup.
        assertTrue(screen.isFinishing());
        // WeChat is not on this device: the Open SDK refuses the request, and the screen reports nothing
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("sendReq failed")));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSharesAfterQqsAnswer() {
        Intent intent = press("qq_zone", ShareQQActivity.class);
        // qq_zone is the QQ timeline scene; because the default is false, the extra must be
        // present and true.
        assertTrue(intent.getBooleanExtra(SHARE_BUNDLE_QQ_SCENE_TIMELINE, false));
        ShareQQActivity screen = Robolectric.buildActivity(ShareQQActivity.class, intent).setup().get();
        // The positive button stands for a completed share, which gives the "分享成功" toast.
        answerShareApp(DialogInterface.BUTTON_POSITIVE);
        assertTrue(toasted("分享成功"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weiboAnswersThroughANewIntent() {
        Intent intent = press("weibo", ShareWeiboActivity.class);
        // With no Weibo app, the screen gives up during setup with "分享失败". The flag is set back
        // right after, so the second screen below finds the app.
        WeiboShareSDK.setWeiboAppInstalled(false);
        ShareWeiboActivity absent = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup().get();
        WeiboShareSDK.setWeiboAppInstalled(true);
        assertTrue(absent.isFinishing());
        assertTrue(toasted("分享失败"));

        // Reset so that the first screen's failure toast cannot be read as the second screen's
        // answer.
        ShadowToast.reset();
        ActivityController<ShareWeiboActivity> screen = Robolectric.buildActivity(ShareWeiboActivity.class, intent).setup();
        answerShareApp(DialogInterface.BUTTON_NEGATIVE);
        // The negative answer starts an intent, and passing it back through newIntent is how this
        // screen receives the reply, which here is a cancel.
        screen.newIntent(shadowOf(screen.get()).getNextStartedActivity());
        assertTrue(toasted("分享被取消"));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void closeCancels() {
        // The close button hides the panel and reports a cancel, just as a declined share would.
        panel.findViewById(ResourceUtils.getId(game, "dalretra_center_dialog_share_close")).performClick();
        assertFalse(panel.isShowing());
        assertTrue(toasted("分享被取消"));
    }

    @Test
    public void shareScreensRefuseBadParameters() {
        Intent shared = press("qq", ShareQQActivity.class);
        // Each pair overrides one extra of a good intent: a 141-character title or description, a
        // link of 9 + 504 = 513 characters, no picture path, or the picture path with ".absent"
        // appended.
        String[][] bad = {{SHARE_BUNDLE_TITLE, "t".repeat(141)}, {SHARE_BUNDLE_DESC, "d".repeat(141)},
                {SHARE_BUNDLE_LINK, "http://l/" + "l".repeat(504)}, {SHARE_BUNDLE_PICTURE_PATH, null},
                {SHARE_BUNDLE_PICTURE_PATH, shared.getStringExtra(SHARE_BUNDLE_PICTURE_PATH) + ".absent"}};
        for (String[] extra : bad) {
            // Copies the intent the panel built, so every case changes only one extra.
            Intent intent = new Intent(shared).putExtra(extra[0], extra[1]);
            ShadowToast.reset();
            ShareQQActivity screen = Robolectric.buildActivity(ShareQQActivity.class, intent).setup().get();
            // The extra's name is the failure message, so a failing run shows which case was let
            // through.
            assertTrue(extra[0], screen.isFinishing());
            assertTrue(extra[0], toasted("分享失败"));
        }
    }
}
