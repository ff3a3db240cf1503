package com.ralratia.FireJudge;

import static com.ralratia.FireJudge.SdkTestHelper.answerLogin;
import static com.ralratia.FireJudge.SdkTestHelper.callbacks;
import static com.ralratia.FireJudge.SdkTestHelper.launch;
import static com.ralratia.FireJudge.SdkTestHelper.waitFor;

import com.galdarix.lufy.sdk.LufySDK;
import com.galdarix.lufy.sdk.util.stream.StreamUtil;
import com.ralratia.FireJudge.SdkTestHelper.GameShadow;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sdkserver.SdkServer;

/**
 * The program's start (README): FireJudge launched under Robolectric against the replacement SDK
 * server at the shipped Lufy_Server setting, playing a player who logs in as "player1", and
 * printing each game callback as it arrives. Not a test: run it alone with -Dtest=FireJudgeRun.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameShadow.class)
public class FireJudgeRun {

    private int printed;

    @Test
    public void run() throws Exception {
        Map<String, String> settings = new HashMap<>();
        StreamUtil.XMLToStringMap(settings, RuntimeEnvironment.getApplication().getAssets().open(LufySDK.SDK_PARAMS_FILE));
        SdkServer server = SdkServer.start(URI.create(settings.get("Lufy_Server")).getPort());
        System.out.println("replacement SDK server at " + server.url());
        launch();
        printUntil("onResult");
        System.out.println("login dialog: account player1, OK");
        answerLogin("player1");
        printUntil("onLoginSuccess");
        waitFor(() -> !GameShadow.calls.isEmpty());
        System.out.println("game JNI callbacks: " + GameShadow.calls);
        System.out.println("sessions the server holds: " + server.liveSessions());
        server.stop();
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
