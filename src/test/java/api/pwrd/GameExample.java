/*
 * Runs the app through one session in the order a game calls it: Init, Login, two role
 * submissions, a purchase, a share, a language change, a custom message and Logout. After each
 * call, step prints the game messages logged since the previous print. Screens that a call opens
 * for a result are built from their intent and their answer is fed back, so each call finishes
 * before the next one starts. It asserts nothing; the printed output is its result.
 */
package api.pwrd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import api.pwrd.sdk.base.SDKConst.SubmitInfoType;

import com.lannorio.sdk.activity.GooglePlayBillingActivity;
import com.lannorio.sdk.activity.OasisSdkPayActivity;
import com.lannorio.sdk.activity.OasisSdkPermissionActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start: plays the game engine's part against the app under Robolectric and prints
 * what the game receives after each call. Run with: mvn -B test -Dtest=GameExample
 */
public class GameExample extends AppTestBase {
    /**
     * Count of messages already printed; step prints only those after it.
     */
    private int seen;

    private void step(String call) {
        List<String> messages = messages();
        System.out.println(call);
        for (String message : messages.subList(seen, messages.size())) {
            System.out.println("    -> " + message);
        }
        seen = messages.size();
    }

    /** Runs the screen that the last call opened for result and hands its answer back, as Android does. */
    private <T extends Activity> T answer(Class<T> screen) {
        ShadowActivity.IntentForResult request = shadowOf(game.get()).getNextStartedActivityForResult();
        // The screen is built from the intent the game started it with, so it sees the same
        // extras; its result code and data then go back to the game as on a finish.
        T activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        shadowOf(game.get()).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        return activity;
    }

    @Test
    public void run() throws Exception {
        // With the storage permission granted beforehand, the permission screen answers OK as soon
        // as answer builds it.
        shadowOf(game.get().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        platform.Init();
        answer(OasisSdkPermissionActivity.class);
        step("Init()");
        platform.Login();
        step("Login()");
        platform.SubmitRoleInfo(SubmitInfoType.LOGIN, role("4"));
        platform.SubmitRoleInfo(SubmitInfoType.ROLE_LEVEL_CHANGE, role("12"));
        // subList(3, 6) skips the three lifecycle events logged first; for lv4 then lv12 it holds
        // the login, lv5 and lv10 events.
        step("SubmitRoleInfo(LOGIN lv4, then ROLE_LEVEL_CHANGE lv12): events " + logs("EventReporter").subList(3, 6));
        platform.PayOrder(3, "N1", "ru.coins.120.1", "120 coins", 9900, 1, "", "{\"totalDiamonds\":\"120\"}", "", "", "", "");
        OasisSdkPayActivity pay = answer(OasisSdkPayActivity.class);
        // Position 0 of the dialog is the Google Play way; the pay screen starts billing without
        // asking for a result, so its intent is read with getNextStartedActivity.
        click(dialogList(), 0);
        Intent billing = shadowOf(pay).getNextStartedActivity();
        // Building the billing screen makes it report to the game; answerPaid was reset before the
        // test, so the answer printed is unpaid.
        Robolectric.buildActivity(GooglePlayBillingActivity.class, billing).setup();
        step("PayOrder(ru.coins.120.1, 9900, totalDiamonds 120), Google Play chosen in the dialog");
        platform.ShareImage("facebook", "", folder.newFile("shot.png").getPath(), "");
        step("ShareImage(shot.png)");
        platform.ChangeLanguage("enau");
        step("ChangeLanguage(enau): SDK language " + com.lannorio.sdk.base.utils.SdkGlobals.language);
        platform.sendCustomMessage("show_bbs", "{}");
        step("sendCustomMessage(show_bbs): " + logs("WebPageService"));
        platform.Logout();
        step("Logout()");
    }
}
