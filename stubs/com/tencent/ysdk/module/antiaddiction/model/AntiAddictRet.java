// Stand-in for Tencent's YSDK (a sign-in service no registry serves): only what this project calls.
package com.tencent.ysdk.module.antiaddiction.model;

/** An anti-addiction instruction: type 1 tip, 2 forced dialog, 3 forced link. */
public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;
}
