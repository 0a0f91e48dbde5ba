// Stand-in for Tencent's YSDK (a sign-in service no registry serves): only what this project calls.
package com.tencent.ysdk.api;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Keeps what the game hands it, so that a test can play the service's part and read the reports. */
public class YSDKApi {
    public static boolean antiAddictLogEnabled;
    public static boolean initialised;
    public static UserListener userListener;
    public static AntiAddictListener antiAddictListener;
    /** The current login, null when nobody is logged in. */
    public static UserLoginRet currentLogin;
    public static int antiAddictGameStarts;
    public static final List<AntiAddictRet> reportedExecutions = new ArrayList<>();

    public static void setAntiAddictLogEnable(boolean enable) {
        antiAddictLogEnabled = enable;
    }

    public static void init(boolean debug) {
        initialised = true;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    /** A guest login always succeeds at once, with a fresh open id. */
    public static void login(ePlatform platform) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.open_id = UUID.randomUUID().toString();
        ret.loginType = 2;
        currentLogin = ret;
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
        }
    }

    public static void logout() {
        currentLogin = null;
    }

    public static void setAntiAddictGameStart() {
        antiAddictGameStarts++;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        reportedExecutions.add(ret);
    }

    /** Fills ret from the current login; its flag is non-zero when nobody is logged in. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (currentLogin == null) {
            ret.flag = -1;
            return;
        }
        ret.flag = currentLogin.flag;
        ret.open_id = currentLogin.open_id;
        ret.loginType = currentLogin.loginType;
    }
}
