/*
 * Runs MainActivity under Robolectric with FacebookPlatform's native callbacks recorded in
 * Engine.calls. It checks login, logout, the invitable-friends request and the share, invite and
 * friend-request dialogs. Each test builds a GraphStandIn from invitable_friends.json, puts its
 * address in the facebook.graph system property before the activity starts, and stops it
 * afterwards. Logins are answered by feeding a result back to the login activity the platform
 * started. Outcomes reach the engine through platform.update() or main-looper tasks, which the
 * tests run by hand.
 */
package com.zennobex.android.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.zennobex.android.Engine;
import com.zennobex.android.m5dn.MainActivity;

import graphapi.GraphStandIn;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Engine.ShadowFacebookPlatform.class)
public class FacebookPlatformTest {
    private GraphStandIn graph;
    private ShadowActivity activity;
    private FacebookPlatform platform;

    @Before
    public void startGame() throws Exception {
        graph = new GraphStandIn("stubs/test/graphapi/invitable_friends.json");
        System.setProperty("facebook.graph", graph.address());
        // AccessToken keeps the current token in a static field, so it is cleared here to stop one
        // test's login leaking into the next.
        AccessToken.setCurrentAccessToken(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = shadowOf(main);
        // Read by field name, so renaming mFacebookPlatform in MainActivity breaks every test
        // here.
        platform = ReflectionHelpers.getField(main, "mFacebookPlatform");
        // Cleared after setup, so only calls made by the test itself are compared.
        Engine.calls.clear();
    }

    @After
    public void stopGraph() {
        graph.stop();
    }

    /** Answers the login that the platform started, as the login screen would. */
    private Intent answerLogin(int resultCode, String token) {
        // Runs pending main-looper tasks first, so a login the platform started from a posted task
        // has reached startActivityForResult before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = activity.getNextStartedActivityForResult().intent;
        // The token travels in the access_token extra, which LoginManager.onActivityResult reads;
        // with RESULT_CANCELED a null token just cancels.
        activity.receiveResult(login, resultCode, new Intent().putExtra("access_token", token));
        return login;
    }

    private String friendsReported() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, running main-looper tasks and
        // update() each round, since the answer comes back asynchronously and either of them may
        // deliver it.
        for (int i = 0; i < 250 && Engine.calls.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            platform.update();
        }
        // Exactly one entry must arrive, so a friends list sent twice, or a loginDone sent first,
        // fails here.
        assertEquals(1, Engine.calls.size());
        // Drops the "friends " prefix the shadow adds, leaving the JSON text or an empty string.
        return Engine.calls.remove(0).substring("friends ".length());
    }

    @Test
    public void loginReportsItsOutcomeOnceAndLogoutDropsTheToken() {
        platform.login(new String[] {"public_profile"});
        Intent login = answerLogin(Activity.RESULT_OK, "tokenA");
        // A plain login asks for exactly the permissions passed in.
        assertEquals(Arrays.asList("public_profile"), login.getStringArrayListExtra("permissions"));
        assertTrue(platform.isLogined());
        // getToken wraps the token in JSON together with its type.
        assertEquals("{\"type\":\"facebook\",\"token\":\"tokenA\"}", platform.getToken());
        // Calling update twice still yields one loginDone, so the outcome is reported once and
        // then cleared; 1 means success.
        platform.update();
        platform.update();
        assertEquals(Arrays.asList("loginDone 1"), Engine.calls);

        platform.login(new String[] {"public_profile"});
        answerLogin(Activity.RESULT_CANCELED, null);
        platform.update();
        // A cancelled login reports 0.
        assertEquals(Arrays.asList("loginDone 1", "loginDone 0"), Engine.calls);

        platform.logout();
        assertFalse(platform.isLogined());
        // After logout getToken returns an empty string, not null.
        assertEquals("", platform.getToken());
    }

    @Test
    public void invitableFriendsWithATokenReachTheEngine() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("tokenA"));
        platform.getInvitableFriends();
        // The engine receives a JSON array holding an id, name and picurl for each friend.
        JSONArray friends = new JSONArray(friendsReported());
        assertEquals(2, friends.length());
        assertEquals("101", friends.getJSONObject(0).getString("id"));
        assertEquals("Ann Lee", friends.getJSONObject(0).getString("name"));
        assertEquals("http://127.0.0.1/pic/101.png", friends.getJSONObject(0).getString("picurl"));
        // A later update must not send the list again.
        platform.update();
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void invitableFriendsWithoutATokenLogInFirstAndFailuresReportEmpty() throws Exception {
        platform.getInvitableFriends();
        Intent login = answerLogin(Activity.RESULT_OK, "tokenB");
        // With no current token the request logs in first, adding user_friends to public_profile;
        // that login sends no loginDone, since friendsReported accepts only one entry.
        assertEquals(Arrays.asList("public_profile", "user_friends"), login.getStringArrayListExtra("permissions"));
        // With tokenB the list arrives as an empty JSON array.
        assertEquals("[]", friendsReported());

        platform.logout();
        platform.getInvitableFriends();
        answerLogin(Activity.RESULT_CANCELED, null);
        // A cancelled login reports an empty string, not "[]".
        assertEquals("", friendsReported());

        AccessToken.setCurrentAccessToken(new AccessToken("unknown"));
        platform.getInvitableFriends();
        // The token "unknown" also ends in an empty string.
        assertEquals("", friendsReported());
    }

    @Test
    public void shareShowsOnlyTheFieldsGiven() {
        // The empty description and the null fourth argument leave no line in the dialog, which
        // lists the fields set as "name: value" lines in the order the builder got them.
        platform.share("Play M5DN", "", "https://m5dn.test/play", null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("title: Play M5DN\ncontentUrl: https://m5dn.test/play", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void appInviteShowsItsDialog() {
        // The invite dialog lists its two URLs the same way.
        platform.invite("https://m5dn.test/app", "https://m5dn.test/preview.png");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("applinkUrl: https://m5dn.test/app\npreviewImageUrl: https://m5dn.test/preview.png",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void friendRequestGoesToTheFriendAndLogsItsValues() {
        // A current token is needed first, since Session.isOpened checks for one.
        AccessToken.setCurrentAccessToken(new AccessToken("tokenA"));
        platform.inviteFriends("101", "Join me");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The request dialog shows the message, then the recipient as "to: id".
        assertEquals("Join me\nto: 101", shadowOf(dialog).getMessage().toString());
        // Pressing the positive button completes the request, after which its values are logged
        // under the FacebookPlatform tag as "to-->101" and "message-->Join me".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String logged = ShadowLog.getLogsForTag("FacebookPlatform").toString();
        assertTrue(logged, logged.contains("to-->101") && logged.contains("message-->Join me"));
    }
}
