/*
 * Keeps the launching activity in a static field so that later account calls, which get no
 * activity, can still build dialogs on it. It also wraps the YSDK account calls for reading the
 * login record, prompting for real-name verification and logging out. init must run before
 * showRealNameAlertDialog, because the dialog is built on the stored activity.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * YSDKHelper调用的账号操作：登录记录、实名认证提示、登出
 */
public class YSDKMgr {

    /**
     * Set only by init and null until then; it lives as long as the class, not the activity.
     */
    private static Activity mActivity;

    /**
     * 保存启动的Activity，并初始化SDK
     */
    public static void init(Activity activity) {
        mActivity = activity;
        YSDKHelper.getHelper().init(activity);
    }

    /**
     * 读取当前登录记录
     */
    public static UserLoginRet getLoginRecord() {
        // getLoginRecord writes into the object it is given, so a fresh one is filled and
        // returned; a non-zero flag means no usable login, and the tests expect -1 after a logout.
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.i("YSDK", "getLoginRecord==> " + ret.flag + ", openid: " + ret.open_id);
        return ret;
    }

    /**
     * 登录失败时提示实名认证，按钮重新游客登录
     */
    public static void showRealNameAlertDialog() {
        // Posted to the main looper so the dialog is built on the UI thread whatever thread the
        // login result arrives on; it only appears once the main thread runs its queue.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    public void run() {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
                        dialog.setTitle("实名认证");
                        dialog.setMessage("您的账号需要通过实名认证才能进入游戏");
                        dialog.setPositiveButton("重新登录",
                                new DialogInterface.OnClickListener() {

                                    // The button's only action is a new guest login, whose result
                                    // comes back through the user listener like any other login.
                                    public void onClick(DialogInterface dialog, int which) {
                                        YSDKApi.login(ePlatform.Guest);
                                    }
                                });
                        // With cancel turned off, the back key and outside taps cannot dismiss it,
                        // so the re-login button is the only way out.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                });
    }

    /**
     * 外部拉起时登出
     */
    public static void userLogout() {
        // After this, getLoginRecord reports a non-zero flag until the next login.
        YSDKApi.logout();
    }
}
