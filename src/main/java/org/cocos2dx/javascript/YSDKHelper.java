/*
 * Connects the Tencent YSDK user and anti-addiction callbacks to one activity, then starts a guest
 * login. init turns on anti-addiction logging and initialises the SDK. It registers a login
 * listener that routes result flags to YSDKMgr or to logout, and an anti-addiction listener that
 * passes successful instructions to executeInstruction. Login is called last, so both listeners
 * are in place before any result arrives. executeInstruction shows a dialog or a web popup on the
 * main thread and uses the static mAntiAddictExecuteState flag to keep a single instruction on
 * screen until the user closes it.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.emar.xfkst.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * ysdk下的游客登录及防沉迷处理
 * 账号类型  十进制	描述
 * 游客登录	2	使用游客登录情形的用户
 */
public class YSDKHelper {

    /**
     * Eager singleton; the constructor is private, so getHelper is the only way to reach this
     * instance.
     */
    private static final YSDKHelper helper = new YSDKHelper();
    /**
     * True while an anti-addiction dialog or popup is showing. Instructions that arrive meanwhile
     * are skipped, not queued, and are not reported. Only the close handlers clear it.
     */
    public static boolean mAntiAddictExecuteState = false;

    private YSDKHelper() {
    }

    public static YSDKHelper getHelper() {
        return helper;
    }

    /**
     * 初始化SDK,设置账号回调
     * */
    public void init(Activity activity){
        // Enabled before initAndSetupCallback so logging is already on when YSDKApi.init runs.
        YSDKApi.setAntiAddictLogEnable(true);
        initAndSetupCallback(activity);
    }

    private void initAndSetupCallback(Activity activity) {
        // Init comes first, then both listeners are set, and login is called at the end of this
        // method.
        YSDKApi.init(true);
        //设置账户的回调监听
        YSDKApi.setUserListener(new UserListener() {
            /**
             * 登录回调，
             * openid： 为用户的唯一标识
             */
            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                Log.i("YSDK", "OnLoginNotify==> " + userLoginRet.flag + ", openid: " + userLoginRet.open_id);
                // Flag 0 is the success path; 3103 logs out; 3101, 3105 and any flag not listed
                // all show the real-name dialog.
                switch (userLoginRet.flag) {
                    case 0:
                        //非游客登录时开始防沉迷计时
                        if(userLoginRet.getLoginType() != 2){
                            YSDKApi.setAntiAddictGameStart();
                        }
                        //获取防沉迷时间
                        YSDKMgr.getLoginRecord();
                        break;
                    case 3101:
                        YSDKMgr.showRealNameAlertDialog();
                        break;
                    case 3103:
                        YSDKApi.logout();
                        break;
                    case 3105:
                        YSDKMgr.showRealNameAlertDialog();
                        break;
                    default:
                        YSDKMgr.showRealNameAlertDialog();
                        break;
                }
            }

            /**
             * 手Q拉回时需处理的回调
             * */
            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                Log.d("==[YSDK_LOGIN", "OnWakeupNotify-------------------------" + wakeupRet.toString());
                // 游戏需要对拉起来的数据进行解析处理
                if(3302 != wakeupRet.flag && wakeupRet.flag != 3303){
                    //外部拉起
                    YSDKMgr.userLogout();
                }

            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {

            }
        });



        //设置防沉迷的回调监听
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {

            // 指令类型 1：弹出提示 2：强制界面 3：强制链接
            @Override
            public void onLoginLimitNotify(AntiAddictRet msg) {
                Log.i("YSDK", "onLoginLimitNotify==> 防沉迷指令: " + msg.ruleFamily + ", ret.ret: " + msg.ret);
                // Messages with a nonzero ret are only logged. Every case in the switch falls
                // through to default and breaks, so the rule family never changes what happens
                // next.
                if (msg.ret == 0) {
                    //各规则类型不做区分，统一执行指令
                    switch (msg.ruleFamily) {
                        case "xg_guset":
                        case "xg_holiday_noplay":
                        case "xg_work_noplay":
                        case "xg_holiday_tip":
                        case "xg_work_tip":
                        case "xg_alltime_noplaytime":
                        default:
                            break;
                    }
                    // Uses the activity captured from init, so the popups attach to the activity
                    // that registered the listeners.
                    executeInstruction(activity, msg);
                }
            }


            // 指令类型 1：弹出提示 2：强制界面 3：强制链接
            @Override
            public void onTimeLimitNotify(AntiAddictRet msg) {
                Log.i("YSDK", "onTimeLimitNotify==> 防沉迷指令: " + msg.ruleFamily + ", ret.ret: " + msg.ret);
                // Same handling as onLoginLimitNotify: success is the only case that reaches
                // executeInstruction.
                if (msg.ret == 0) {
                    //各规则类型不做区分，统一执行指令
                    switch (msg.ruleFamily) {
                        case "xg_guset":
                        case "xg_holiday_noplay":
                        case "xg_work_noplay":
                        case "xg_holiday_tip":
                        case "xg_work_tip":
                        case "xg_alltime_noplaytime":
                        default:
                            break;
                    }
                    executeInstruction(activity, msg);
                }
            }
        });

        // The guest login result comes back through OnLoginNotify above.
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     * 当指令消息重复触发的时候，需要在执行完指令后将该状态重置为false
     */
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    /**
     * 在主线程执行指令，执行后需要通过接口上报明细
     */
    public static void executeInstruction(Activity activity, AntiAddictRet msg) {
        // SDK callbacks may arrive on any thread, but Android views and dialogs must be built on
        // the main looper.
        new Handler(Looper.getMainLooper())
                .post(new Runnable() {
                    public void run() {
                        int type = msg.type;
                        int modal = msg.modal;
                        Log.i("YSDK", "executeInstruction ===> ret.type: " + type + ", ret.modal: " + modal);
                        switch (type) {
                            // Types 1 and 2 share the alert dialog and type 3 uses the web popup.
                            // Any other type is only logged.
                            case 1:
                            case 2: {

                                // The check and set both run on the main thread, so two posted
                                // instructions cannot both pass this check.
                                if (mAntiAddictExecuteState == false) {
                                    mAntiAddictExecuteState = true;
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                                    dialog.setTitle(msg.title);
                                    dialog.setMessage(msg.content);
                                    dialog.setPositiveButton("知道了",
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    // When modal is 1, closing the dialog starts a new
                                                    // guest login, which sends the result back through
                                                    // OnLoginNotify.
                                                    if (modal == 1) {
                                                        YSDKApi.login(ePlatform.Guest);
                                                    }
                                                    changeExecuteState(false);
                                                }
                                            });
                                    // Not cancelable, so back or an outside tap cannot dismiss it.
                                    // The button is the only path that clears the execute flag.
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    // Reported right after show, not when the user presses the
                                    // button.
                                    YSDKApi.reportAntiAddictExecute(msg, System.currentTimeMillis());
                                }
                                break;
                            }

                            case 3: {
                                if (mAntiAddictExecuteState == false) {
                                    mAntiAddictExecuteState = true;
                                    View contentView = View.inflate(activity,
                                            R.layout.pop_window_web_layout, null);
                                    WebView webView = contentView.findViewById(R.id.pop_window_webview);
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.setWebViewClient(new WebViewClient());
                                    // JavaScript is enabled, and the plain WebViewClient keeps
                                    // link navigation inside this view rather than passing it to a
                                    // browser.
                                    webView.loadUrl(msg.url);
                                    // 可触摸，外部不可点击
                                    final PopupWindow popupWindow = new PopupWindow(contentView,
                                            1000, 1000);
                                    popupWindow.setTouchable(true);
                                    popupWindow.setOutsideTouchable(false);
                                    // 设置弹出窗体的背景
                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                    Button closeButton = contentView.findViewById(R.id.pop_window_close);
                                    closeButton.setOnClickListener(new View.OnClickListener() {

                                        // Same as the dialog button: modal 1 logs in again as
                                        // guest. The popup is then dismissed and the flag cleared.
                                        public void onClick(View v) {
                                            if (modal == 1) {
                                                YSDKApi.login(ePlatform.Guest);
                                            }
                                            popupWindow.dismiss();
                                            changeExecuteState(false);
                                        }
                                    });
                                    popupWindow.showAtLocation(contentView, Gravity.CENTER, 0, 0);
                                    // As with the dialog, the report is sent as soon as the popup
                                    // is shown.
                                    YSDKApi.reportAntiAddictExecute(msg, System.currentTimeMillis());
                                }
                                break;
                            }
                            default:
                                break;
                        }
                    }
                });
    }

}
