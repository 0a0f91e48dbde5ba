/*
 * Launch activity: on creation it hands itself to YSDKMgr, which keeps it and starts SDK setup
 * through YSDKHelper.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏启动页：把自己交给YSDKMgr，初始化SDK并游客登录
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSDKMgr.init(this);
    }
}
