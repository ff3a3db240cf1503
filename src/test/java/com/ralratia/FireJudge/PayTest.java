/*
 * Checks the game's payment path through NoSdkJniHelper.pay. It covers the channel pay with its
 * paid, unpaid and cancelled answers, a failed order request, and the H5 pay that opens
 * LufyPayActivity on a page the SdkServer serves. Each test logs in first and pays the same 6-yuan
 * order. The outcome is read from callback lines, from the _payCallBack JNI call and from the
 * order form the server received. The @After method sets the channel's answer back to unpaid and
 * turns H5 pay off, which is the state the unpaid test relies on without setting it.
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

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalretra.ryzz.lhh.R;
import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.app.InnerSDK;
import com.galdarix.lufy.sdk.app.pay.BaseWebView;
import com.galdarix.lufy.sdk.app.pay.LufyPayActivity;
import com.galdarix.lufy.sdk.util.SDKParams;
import com.galdarix.lufy.sdk.util.stream.StreamUtil;
import com.ralratia.FireJudge.SdkTestHelper.GameShadow;
import com.zqhy.sdk.platform.lehihi.LehihiSDKApi;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadow.class)
public class PayTest {

    private final SdkServer server = SdkTestHelper.server();

    @After
    public void unpaidAndChannelAgain() {
        LehihiSDKApi.getInstance().setPayAnswer(LehihiSDKApi.PAY_UNPAID);
        server.payOrders.setH5Pay(false);
    }

    /** Launches the game and logs in, as a player does before buying. */
    private FireJudge loggedIn() {
        FireJudge game = launch();
        answerLogin("player1");
        assertTrue(waitForCallback("onLoginSuccess"));
        return game;
    }

    /** The game buys 60 元宝 for 6 yuan (600 fen) for its order "game-7". */
    private static void pay() {
        // The arguments feed the order form: 600 fen becomes rmbCount 6.00, "6" becomes goodsId
        // and "game-7" comes back as ext1.
        new NoSdkJniHelper().pay(600, "", "6", "r1", "勇士", "12", "60元宝", "", "game-7", 1);
    }

    @Test
    public void channelPayReachesTheGame() {
        loggedIn();
        LehihiSDKApi.getInstance().setPayAnswer(LehihiSDKApi.PAY_PAID);
        pay();
        assertTrue(waitForCallback("onPaySuccess"));
        // A paid order reaches the game as _payCallBack with 2 as its last value; the unpaid case
        // below gives 1.
        assertTrue(waitFor(() -> GameShadow.calls.contains(Arrays.asList("_payCallBack", "0", "2"))));
        List<Map<String, String>> orders = server.received("pay/getOrderId");
        // The newest order form is the one this payment made.
        Map<String, String> order = orders.get(orders.size() - 1);
        // 600 fen is sent as rmbCount 6.00, that is 600 / 100 with two decimals.
        assertEquals(Arrays.asList("6", "60元宝", "6.00", "r1", "12", "game-7"), Arrays.asList(order.get("goodsId"),
                order.get("goodsName"), order.get("rmbCount"), order.get("roleId"), order.get("roleLevel"), order.get("ext1")));
    }

    @Test
    public void unpaidCancelledOrFailedPayReachesTheGame() throws Exception {
        loggedIn();
        pay();
        // No pay answer is set here, so the channel answers unpaid, the value @After restores, and
        // the game gets 1 instead of 2.
        assertTrue(waitForCallback("onPayResult code is -1 msg is 支付失败"));
        assertTrue(waitFor(() -> GameShadow.calls.contains(Arrays.asList("_payCallBack", "0", "1"))));

        LehihiSDKApi.getInstance().setPayAnswer(LehihiSDKApi.PAY_CANCEL);
        pay();
        assertTrue(waitForCallback("onPayResult code is 0 msg is 取消支付"));

        // When the server fails the order request, its message reaches the game as the pay result.
        server.failNext("pay/getOrderId", 3001, "订单创建失败");
        pay();
        assertTrue(waitForCallback("onPayResult code is -1 msg is 订单创建失败"));

        // an H5 order while the settings name a backup pay class that is not there
        Map<String, String> settings = new HashMap<>();
        // The settings are read again from the assets, so the backup pay class name is the only
        // thing that differs.
        StreamUtil.XMLToStringMap(settings, StreamUtil.inputStreamFromAssets(LufySDK.SDK_PARAMS_FILE));
        settings.put("Lufy_Backup_Pay_Plugin", "com.galdarix.lufy.sdk.app.pay.NoSuchPay");
        setField(LufySDK.getInstance(), "sdkParams", new SDKParams(settings));
        // InnerSDK's backupPay is cleared so that the changed setting is the one used.
        setField(InnerSDK.getInstance(), "backupPay", null);
        server.payOrders.setH5Pay(true);
        pay();
        // With the backup pay class not found, the H5 order ends as cancelled with code 0.
        assertTrue(waitForCallback("onPayResult code is 0 msg is 支付取消"));
    }

    @Test
    public void h5PayShowsTheServersPayPage() throws Exception {
        FireJudge game = loggedIn();
        server.payOrders.setH5Pay(true);
        pay();
        // The H5 order reports code 0 with a pay-enabled message and starts the pay activity.
        assertTrue(waitForCallback("onPayResult code is 0 msg is 启用支付"));
        Intent intent = shadowOf(game).getNextStartedActivity();
        String url = intent.getStringExtra("bundle_url_others");
        assertTrue(url.startsWith(server.url()));
        // The page url is one the server actually serves.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        LufyPayActivity page = Robolectric.buildActivity(LufyPayActivity.class, intent).setup().get();
        // The WebView is found as the first child of the container view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.act_web_container)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        ProgressBar progress = page.findViewById(R.id.act_web_progress);
        // The clients are driven by hand: page start shows the bar, a progress of 40 sets it and
        // page finish hides it.
        web.getWebViewClient().onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        web.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, progress.getProgress());
        web.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, progress.getVisibility());

        // with scrolling off, a move does not reach the page
        ((BaseWebView) web).setScrollable(false);
        // The touch listener returns true for a move, which consumes the move before the WebView
        // can scroll.
        assertTrue(shadowOf(web).getOnTouchListener().onTouch(web, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0)));

        // the page went on to a second one: back, pressed and released, returns to the first
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(url + "?step=2");
        // The back key goes through dispatchKeyEvent as a press and a release. With an earlier
        // page in the history, the page goes back once and the activity stays open.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // onKeyDown called directly, with no release, finishes the activity.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());

        // A new page shows that the close view finishes the activity as well.
        page = Robolectric.buildActivity(LufyPayActivity.class, intent).setup().get();
        page.findViewById(R.id.act_web_close).performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * getDeclaredField looks only at the owner's runtime class, so the field must be declared
     * there and not in a superclass.
     */
    private static void setField(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
