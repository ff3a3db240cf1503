/*
 * Part of the replacement for the Lufy SDK server: the activation gate. The server is started
 * with the activation codes it accepts (none: no account needs activation) and whether its game
 * server is open yet. An account that has not activated gets an activeUrl with its login, and
 * user/checkActiveCode answers 0 for a right unused code (the account is then activated), 2002
 * for an empty one, 2003 for an unknown one, 2004 for a used one, and 2005 while not yet open.
 */
package sdkserver;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Activation {

    private final Set<String> unused = ConcurrentHashMap.newKeySet();
    private final Set<String> used = ConcurrentHashMap.newKeySet();
    /** Channel user ids that activated. */
    private final Set<String> activated = ConcurrentHashMap.newKeySet();
    private volatile boolean open = true;

    /** Starts the gate over with these codes; open false answers 2005 until started open. */
    public void start(boolean open, String... codes) {
        this.open = open;
        unused.clear();
        used.clear();
        activated.clear();
        unused.addAll(Arrays.asList(codes));
    }

    /** True when the account has still to activate before it may play. */
    boolean needed(String uid) {
        return !(unused.isEmpty() && used.isEmpty()) && !activated.contains(uid);
    }

    /** user/checkActiveCode: the typed code, from the account in the form's userId. */
    SdkServer.Result check(Map<String, String> form) {
        String code = form.get("code");
        if (!open) {
            return SdkServer.Result.error(2005, "未到开服时间，请稍后再来");
        }
        if (code == null || code.trim().isEmpty()) {
            return SdkServer.Result.error(2002, "请输入激活码");
        }
        if (used.contains(code)) {
            return SdkServer.Result.error(2004, "激活码已被使用");
        }
        if (!unused.remove(code)) {
            return SdkServer.Result.error(2003, "激活码错误");
        }
        used.add(code);
        activated.add(String.valueOf(form.get("userId")));
        return SdkServer.Result.ok(null);
    }
}
