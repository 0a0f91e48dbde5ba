/*
 * Starts the activity as the launcher would, then acts as the sign-in service by calling the
 * listeners the game registered and reading the static fields the YSDKApi class records. Every
 * test resets those statics and the helper's anti-addiction flag first, because static state
 * outlives each test. Dialogs and popups are posted to the main looper, so each step that should
 * show or close one idles the looper before checking. It covers guest startup, login failures,
 * wakeups and the three anti-addiction instruction types.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.emar.xfkst.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Each job of the app, started as the launcher starts it, with the YSDK stand-in as the service. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * The reset must come before setup, since onCreate initialises and logs in, writing these same
     * fields.
     */
    @Before
    public void start() {
        YSDKHelper.mAntiAddictExecuteState = false;
        YSDKApi.antiAddictLogEnabled = false;
        YSDKApi.initialised = false;
        YSDKApi.currentLogin = null;
        YSDKApi.antiAddictGameStarts = 0;
        YSDKApi.reportedExecutions.clear();
        // setup() runs create, start and resume, so the startup guest login has already happened
        // when a test begins.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Runs every task waiting on the paused main looper; without it, posted dialogs never show.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Calls the listener directly instead of YSDKApi.login, so currentLogin keeps the startup
     * guest login and open_id stays null here.
     */
    private static void login(int flag, int loginType) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.loginType = loginType;
        YSDKApi.userListener.OnLoginNotify(ret);
        idle();
    }

    /**
     * ret is left at 0, the value the instructions need to be acted on;
     * instructionWithNonZeroRetDoesNothing sets it to 1 to show the opposite.
     */
    private static AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet msg = new AntiAddictRet();
        msg.type = type;
        msg.modal = modal;
        msg.title = "健康游戏提示";
        msg.content = "今日游戏时间已用完";
        msg.url = "https://example.com/limit";
        return msg;
    }

    /**
     * Idles after the click so work it posts, such as a new login, finishes before the assertions.
     */
    private static void clickThrough(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void startInitialisesAndLogsInAsGuest() {
        assertTrue(YSDKApi.antiAddictLogEnabled);
        assertTrue(YSDKApi.initialised);
        assertTrue(YSDKApi.antiAddictListener != null);
        // Flag 0 with login type 2 is the guest login, and it leaves antiAddictGameStarts at 0.
        assertEquals(0, YSDKApi.currentLogin.flag);
        assertEquals(2, YSDKApi.currentLogin.getLoginType());
        assertEquals(YSDKApi.currentLogin.open_id, YSDKMgr.getLoginRecord().open_id);
        assertEquals(0, YSDKApi.antiAddictGameStarts);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nonGuestSuccessStartsTheTimer() {
        // Login type 1 with flag 0 starts the anti-addiction timer exactly once.
        login(0, 1);
        assertEquals(1, YSDKApi.antiAddictGameStarts);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loginFailureShowsRealNameDialogWhoseButtonLogsInAgain() {
        // For each flag, the re-login button replaces the current open id with a fresh random one,
        // so the id read before differs from the one after.
        for (int flag : new int[] {3101, 3105, 1001}) {
            String before = YSDKApi.currentLogin.open_id;
            login(flag, 2);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            // The message is read from the dialog's standard message view.
            String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            assertTrue(message.contains("实名认证"));
            clickThrough(dialog);
            assertNotEquals(before, YSDKApi.currentLogin.open_id);
        }
    }

    @Test
    public void loginFailure3103LogsOutWithoutDialog() {
        // Flag 3103 ends in a logout instead of a dialog, so the record then reports flag -1.
        login(3103, 2);
        assertNull(YSDKApi.currentLogin);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(-1, YSDKMgr.getLoginRecord().flag);
    }

    @Test
    public void wakeupFromAnotherAppLogsOutButNotFor3302() {
        // Wakeups are handled at once without idling; flag 3302 keeps the login, while 3301 clears
        // it.
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3302;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertTrue(YSDKApi.currentLogin != null);
        wakeup.flag = 3301;
        YSDKApi.userListener.OnWakeupNotify(wakeup);
        assertNull(YSDKApi.currentLogin);
    }

    @Test
    public void tipDialogShowsReportsAndDropsLaterInstructionsUntilItsButton() {
        // Type 1 with modal 0 is a tip: a dialog with the instruction's title and text and a fixed
        // button label, reported once.
        AntiAddictRet tip = instruction(1, 0);
        YSDKApi.antiAddictListener.onLoginLimitNotify(tip);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("健康游戏提示", shadow.getTitle().toString());
        assertEquals("今日游戏时间已用完", shadow.getMessage().toString());
        assertEquals("知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(1, YSDKApi.reportedExecutions.size());
        assertSame(tip, YSDKApi.reportedExecutions.get(0));

        // A second instruction while the tip is open is neither shown nor reported; the latest
        // dialog is still the same object.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 1));
        idle();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, YSDKApi.reportedExecutions.size());

        // Closing a tip clears the busy flag but keeps the same login.
        String before = YSDKApi.currentLogin.open_id;
        clickThrough(dialog);
        assertFalse(YSDKHelper.mAntiAddictExecuteState);
        assertEquals(before, YSDKApi.currentLogin.open_id);
    }

    @Test
    public void modalDialogLogsInAgainOnItsButton() {
        String before = YSDKApi.currentLogin.open_id;
        // Type 2 with modal 1: its button starts a new guest login, so the open id changes.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(2, 1));
        idle();
        clickThrough(ShadowAlertDialog.getLatestAlertDialog());
        assertNotEquals(before, YSDKApi.currentLogin.open_id);
        assertFalse(YSDKHelper.mAntiAddictExecuteState);
    }

    @Test
    public void instructionWithNonZeroRetDoesNothing() {
        // With ret 1, neither callback shows anything or reports anything.
        AntiAddictRet msg = instruction(2, 1);
        msg.ret = 1;
        YSDKApi.antiAddictListener.onLoginLimitNotify(msg);
        YSDKApi.antiAddictListener.onTimeLimitNotify(msg);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(YSDKApi.reportedExecutions.isEmpty());
    }

    @Test
    public void forcedLinkShowsWebPopupThatCloses() {
        // Type 3 opens a popup whose WebView loads the instruction's url, and the instruction is
        // reported.
        AntiAddictRet link = instruction(3, 1);
        String before = YSDKApi.currentLogin.open_id;
        YSDKApi.antiAddictListener.onTimeLimitNotify(link);
        idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WebView webView = popup.getContentView().findViewById(R.id.pop_window_webview);
        assertEquals("https://example.com/limit", shadowOf(webView).getLastLoadedUrl());
        assertSame(link, YSDKApi.reportedExecutions.get(0));

        // A tip arriving while the popup is open is dropped, so no dialog appears.
        YSDKApi.antiAddictListener.onTimeLimitNotify(instruction(1, 0));
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The popup's close button hides it, clears the busy flag and logs in again with a new
        // open id.
        popup.getContentView().findViewById(R.id.pop_window_close).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertFalse(YSDKHelper.mAntiAddictExecuteState);
        assertNotEquals(before, YSDKApi.currentLogin.open_id);
    }
}
