// Stand-in for Tencent's YSDK (a sign-in service no registry serves): only what this project calls.
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    /** 0 on success. */
    public int flag;
    public String open_id;
    /** 2 is a guest account. */
    public int loginType;

    public int getLoginType() {
        return loginType;
    }
}
