package com.ralratia.FireJudge;

import static com.ralratia.FireJudge.SdkTestHelper.answerLogin;
import static com.ralratia.FireJudge.SdkTestHelper.callbacks;
import static com.ralratia.FireJudge.SdkTestHelper.drawScreen;
import static com.ralratia.FireJudge.SdkTestHelper.launch;
import static com.ralratia.FireJudge.SdkTestHelper.libraryZip;
import static com.ralratia.FireJudge.SdkTestHelper.newerGameLibrary;
import static com.ralratia.FireJudge.SdkTestHelper.updateLine;
import static com.ralratia.FireJudge.SdkTestHelper.waitFor;

import android.content.res.AssetManager;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.util.stream.StreamUtil;
import com.misarel.av.util.MD5;
import com.ralratia.FireJudge.SdkTestHelper.GameShadow;
import com.ralratia.FireJudge.SdkTestHelper.UpdateShadow;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.w3c.dom.Element;

import sdkserver.SdkServer;
import updateserver.UpdateServer;

/**
 * The program's start (README): FireJudge launched under Robolectric against the replacement SDK
 * server at the shipped Lufy_Server setting and the replacement update server at the url of
 * localVersion.xml, which publishes a newer game library. It draws the first frame of the update
 * screen, prints the update's reports and outcome, then plays a player who logs in as "player1",
 * printing each game callback as it arrives. Not a test: run it alone with -Dtest=FireJudgeRun.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GameShadow.class, UpdateShadow.class})
public class FireJudgeRun {

    private int printed;

    @Test
    public void run() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Map<String, String> settings = new HashMap<>();
        StreamUtil.XMLToStringMap(settings, assets.open(LufySDK.SDK_PARAMS_FILE));
        SdkServer server = SdkServer.start(URI.create(settings.get("Lufy_Server")).getPort());
        System.out.println("replacement SDK server at " + server.url());
        Element version = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(assets.open("localVersion.xml"))
                .getDocumentElement();
        String ver = version.getElementsByTagName("ver").item(0).getTextContent();
        String updateUrl = version.getElementsByTagName("url").item(0).getTextContent();
        UpdateServer updates = new UpdateServer(URI.create(updateUrl).getPort());
        byte[] lib = newerGameLibrary();
        updates.publish(ver, MD5.getMD5(lib), libraryZip(lib));
        System.out.println("replacement update server at " + updateUrl + ", a newer game library for " + ver
                + " with md5 " + MD5.getMD5(lib));
        FireJudge game = launch();
        System.out.println("display: draws the update screen once");
        drawScreen(game);
        boolean glView = waitFor(() -> game.getCurrentView() == Cocos2dxActivity.VIEW_GL);
        System.out.println("update reports: " + UpdateShadow.reports);
        System.out.println("update screen: " + updateLine(game));
        File installed = new File(game.getFilesDir(), "lib/armeabi/libFireJudge.so");
        if (glView) {
            System.out.println("game library loaded: " + installed + " with md5 " + MD5.getFileMD5(installed));
        }
        System.out.println("view: " + (glView ? "GL view" : "update screen"));
        printUntil("onResult");
        System.out.println("login dialog: account player1, OK");
        answerLogin("player1");
        printUntil("onLoginSuccess");
        waitFor(() -> !GameShadow.calls.isEmpty());
        System.out.println("game JNI callbacks: " + GameShadow.calls);
        System.out.println("sessions the server holds: " + server.liveSessions());
        server.stop();
        updates.stop();
    }

    /** Prints the game callbacks as they come, until one starts with the text. */
    private void printUntil(String text) {
        waitFor(() -> {
            while (printed < callbacks().size()) {
                String callback = callbacks().get(printed++);
                System.out.println("game callback: " + callback);
                if (callback.startsWith(text)) {
                    return true;
                }
            }
            return false;
        });
    }
}
