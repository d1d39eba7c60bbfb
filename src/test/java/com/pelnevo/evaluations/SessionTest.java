/*
 * Checks the session handling of the app's request clients against the backend stub in Pupil's
 * server field. The tests cover refreshing an expired access token and sending again, reporting no
 * network to the handler or as a toast, reporting a refused status, and whether a login saved
 * through the app's UserSP is seen by the shared UserSP. Results reach the test through the
 * anonymous MyHandler, which writes "ok:" or "failed:" plus the info string into answer. The tests
 * poll that slot while Screens.settle lets time pass.
 */
package com.pelnevo.evaluations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Message;

import com.pelnevo.common.module.base.sp.UserSP;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.testsupport.Pupil;
import com.pelnevo.testsupport.Screens;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session the app's request clients keep: tokens, their refresh, and no network. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends Pupil {

    /**
     * A one-element array, so the anonymous handler can set a value the test methods read; null
     * means no callback has arrived yet.
     */
    private final String[] answer = new String[1];
    private final MyHandler handler = new MyHandler() {
        @Override
        public void success(Message msg) {
            answer[0] = "ok:" + msg.getData().getString("info");
        }

        @Override
        public void failed(Message msg) {
            answer[0] = "failed:" + msg.getData().getString("info");
        }
    };

    /** Logs in to the token service as LoginActivity does and stores the tokens where it does. */
    private void logIn() throws Exception {
        Request login = new Request.Builder().url(com.pelnevo.common.communiation.ServerAction.studentLogin)
                .post(RequestBody.create(MediaType.parse("application/json"),
                        "{\"username\":\"xiaoming\",\"password\":\"read1234\"}")).build();
        // Runs synchronously, so the tokens are stored before the test continues; getString throws
        // if the data object lacks either token.
        JSONObject data = new JSONObject(new OkHttpClient().newCall(login).execute().body().string()).getJSONObject("data");
        UserSP user = new UserSP(RuntimeEnvironment.getApplication());
        user.setNewToken(data.getString("accessToken"));
        user.setRefreshToken(data.getString("refreshToken"));
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestSentAgain() throws Exception {
        logIn();
        UserSP user = new UserSP(RuntimeEnvironment.getApplication());
        String oldToken = user.getNewToken();
        // Makes the stub reject the token just stored, so the first GetMyInfor call cannot succeed
        // without a refresh.
        server.expireAccessTokens();

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing else is called on the client, so it starts its request from the constructor and
        // answers later through the handler.
        new OkHttp3ClientMgr(screen, ServerAction.GetMyInfor, new HashMap<String, String>(), handler, OkHttp3ClientMgr.TYPE_GET);
        // Polls up to 50 times at 100 ms, about five seconds, and stops only on an "ok" answer; a
        // failed answer keeps it polling.
        for (int i = 0; i < 50 && (answer[0] == null || !answer[0].startsWith("ok")); i++) {
            Screens.settle(100);
        }

        assertTrue(answer[0], answer[0].startsWith("ok:"));
        // A changed access token shows the refresh stored its result, not only that the request
        // went through.
        assertNotEquals(oldToken, user.getNewToken());
    }

    @Test
    public void withoutNetworkNoRequestIsSentAndTheCallerIsTold() {
        Context app = RuntimeEnvironment.getApplication();
        // Clears the active network in Robolectric's ConnectivityManager shadow, so a connectivity
        // check finds none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        new com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel(ServerAction.GetPhoneNum, null,
                handler, com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel.TYPE_GET);
        Screens.settle(200);

        assertEquals("failed:无网络连接", answer[0]);
    }

    @Test
    public void aLoginStoredThroughTheAppsUserSpIsSeenByTheSharedOne() {
        com.pelnevo.evaluations.sp.UserSP appUser = new com.pelnevo.evaluations.sp.UserSP(RuntimeEnvironment.getApplication());
        // isLogined is static; it must turn true once the app's UserSP has stored a name and
        // password.
        assertFalse(UserSP.isLogined());
        appUser.setName("xiaoming");
        appUser.setPassWord("read1234");
        assertTrue(UserSP.isLogined());
    }

    @Test
    public void aPostedRequestThatTheServerRefusesTellsTheCallerItsStatus() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // This constructor form carries a JSON body "{}" and targets a path the stub does not
        // serve.
        new OkHttp3ClientMgr(screen, server.hostUrl() + "nope", null, "{}", handler);
        for (int i = 0; i < 50 && answer[0] == null; i++) {
            Screens.settle(100);
        }

        // The expected text includes the status code the stub returns, 404.
        assertEquals("failed:服务器状态码 404", answer[0]);
    }

    @Test
    public void withoutNetworkARequestWithNoHandlerIsDropped() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        new com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel(ServerAction.GetPhoneNum, null,
                null, com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel.TYPE_GET);
        // There is no settle before this check, so the toast is expected by the time the
        // constructor returns.
        assertEquals("无网络连接", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
