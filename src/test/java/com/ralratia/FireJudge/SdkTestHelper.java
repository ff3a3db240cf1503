package com.ralratia.FireJudge;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galdarix.lufy.sdk.app.LufyAppFetcher;
import com.ralratia.util.SdkJniHelper;
import com.ralratia.util.SdkJniInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import sdkserver.SdkServer;

/**
 * Shared setup for running the game through FireJudge under Robolectric: the replacement SDK
 * server, the channel's permissions, the game's side of the JNI callbacks (GameShadow), waiting for
 * the game callbacks FireJudge logs, and answering the channel's login dialog.
 */
public final class SdkTestHelper {

    private static SdkServer server;

    private SdkTestHelper() {
    }

    /** The replacement SDK server on a free port, started once, with the SDK pointed at it. */
    public static synchronized SdkServer server() {
        if (server == null) {
            try {
                server = SdkServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("Lufy_Server", server.url());
        }
        return server;
    }

    /**
     * Takes back the manifest's permissions (Robolectric grants them to the app), so that the
     * channel asks for them.
     */
    public static void denyPermissions() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).requestedPermissions = new String[0];
    }

    /** Launches FireJudge as Android does, after clearing the init state an earlier launch left. */
    public static FireJudge launch() {
        try {
            for (String flag : new String[] {"isInitialized", "isSDKInitialized", "isRequestingInit",
                    "isOnlineLogNeeded", "isUpgradeLogNeeded"}) {
                Field field = LufyAppFetcher.class.getDeclaredField(flag);
                field.setAccessible(true);
                field.setBoolean(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ShadowLog.clear();
        GameShadow.calls.clear();
        UpdateShadow.reports.clear();
        return Robolectric.buildActivity(FireJudge.class).setup().get();
    }

    /** Plays the display's part, which Robolectric leaves out: draws the activity's screen once. */
    public static void drawScreen(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The line of text the update screen (UpdateView) shows. */
    public static String updateLine(Activity activity) throws ReflectiveOperationException {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Field line = view.getClass().getDeclaredField("minfo");
        line.setAccessible(true);
        return (String) line.get(view);
    }

    /** A newer game library: the one the build packages, with bytes after its end, so that it still loads. */
    public static byte[] newerGameLibrary() throws IOException {
        try (InputStream packaged = SdkTestHelper.class.getResourceAsStream("/libFireJudge.so")) {
            ByteArrayOutputStream lib = new ByteArrayOutputStream();
            lib.write(packaged.readAllBytes());
            lib.write("newer".getBytes());
            return lib.toByteArray();
        }
    }

    /** The update server's zip of the game library. */
    public static byte[] libraryZip(byte[] lib) throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream entries = new ZipOutputStream(zip)) {
            entries.putNextEntry(new ZipEntry("libFireJudge.so"));
            entries.write(lib);
        }
        return zip.toByteArray();
    }

    /** Runs the main looper until the condition holds; false when it still fails after 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The game callbacks FireJudge logged, oldest first, e.g. "onResult code is 1 msg is 初始化成功". */
    public static List<String> callbacks() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lufy")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Waits for a game callback that starts with the text. */
    public static boolean waitForCallback(String text) {
        return waitFor(() -> callbacks().stream().anyMatch(m -> m.startsWith(text)));
    }

    /** Answers the channel's login dialog: OK with the account name, or Cancel when it is null. */
    public static void answerLogin(String account) {
        if (!waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing())) {
            throw new AssertionError("no login dialog");
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (account == null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            findEditText(dialog.getWindow().getDecorView()).setText(account);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Plays the game's side of the JNI callbacks: records each call as [name, arguments...]. */
    @Implements(SdkJniInterface.class)
    public static class GameShadow {
        public static final List<List<String>> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void _loginCallBack(String code, String msg, String token) {
            calls.add(Arrays.asList("_loginCallBack", code, msg, token));
        }

        @Implementation
        protected static void _logoutCallBack(String code, String msg) {
            calls.add(Arrays.asList("_logoutCallBack", code, msg));
        }

        @Implementation
        protected static void _exitCallBack(String code, String msg) {
            calls.add(Arrays.asList("_exitCallBack", code, msg));
        }

        @Implementation
        protected static void _payCallBack(String code, String msg) {
            calls.add(Arrays.asList("_payCallBack", code, msg));
        }
    }

    /** Records the update reports on their way to the registered bridge (NoSdkJniHelper), then hands them on. */
    @Implements(SdkJniHelper.class)
    public static class UpdateShadow {
        public static final List<String> reports = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void Updating(String updateDataId) {
            reports.add("Updating(" + updateDataId + ")");
            reflector(Bridge.class).Updating(updateDataId);
        }

        @Implementation
        protected static void Updated(String updateDataId, String updateDataName, boolean isNeedUpdate) {
            reports.add("Updated(" + updateDataId + ", " + updateDataName + ", " + isNeedUpdate + ")");
            reflector(Bridge.class).Updated(updateDataId, updateDataName, isNeedUpdate);
        }
    }

    @ForType(SdkJniHelper.class)
    interface Bridge {
        @Static @Direct
        void Updating(String updateDataId);

        @Static @Direct
        void Updated(String updateDataId, String updateDataName, boolean isNeedUpdate);
    }
}
