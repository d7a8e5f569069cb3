/*
 * Sends a real login request through EasyHttp to the local backend and checks how the response
 * envelope reaches the callback: success delivers the HttpData with its user, a business error
 * arrives as a ResultException. login() stores whichever callback fires in the outcome array, and
 * each test reads that array afterwards.
 */
package com.ralnora.android.http.model;

import static io.dcloud.H581D6468.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.android.library.bean.UserBean;
import com.hjq.http.EasyHttp;
import com.hjq.http.exception.ResultException;
import com.hjq.http.listener.HttpCallback;
import com.ralnora.android.utils.Utils;

import io.dcloud.H581D6468.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The envelope every screen relies on, through MainApplication's EasyHttp set-up and SM4 bodies. */
@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.startServer();
    }

    /**
     * Slot 0 holds the success result, slot 1 the failure; JUnit makes a new instance for each
     * test, so both start as null.
     */
    private final Object[] outcome = new Object[2];

    private void login(String password) {
        // EasyHttp binds a request to a lifecycle owner; this one is held at RESUMED so the
        // request has a live lifecycle without building an activity.
        LifecycleOwner owner = new LifecycleOwner() {
            private final LifecycleRegistry registry = new LifecycleRegistry(this);

            {
                registry.setCurrentState(Lifecycle.State.RESUMED);
            }

            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return registry;
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", "13800000001");
        // The password is sent as its MD5 hash under "mmpd".
        params.put("mmpd", Utils.md5(password));
        EasyHttp.post(owner)
            .api("ylkj-aums/api/v1/act/login")
            .json(params)
            .request(new HttpCallback<HttpData<UserBean>>(null) {
                @Override
                public void onSucceed(HttpData<UserBean> result) {
                    outcome[0] = result;
                }

                @Override
                public void onFail(Exception e) {
                    outcome[1] = e;
                }
            });
        // Answers come back from another thread and are handled on the main looper, so waitFor
        // runs it until either slot is filled.
        assertTrue(waitFor(() -> outcome[0] != null || outcome[1] != null));
    }

    @Test
    public void successfulEnvelopeHandsOverItsData() {
        login("demo1234");
        assertNull(outcome[1]);
        @SuppressWarnings("unchecked")
        HttpData<UserBean> result = (HttpData<UserBean>) outcome[0];
        // A non-empty token shows the data object was parsed out of the envelope.
        assertFalse(result.getData().getToken().isEmpty());
    }

    @Test
    public void businessErrorBecomesAFailureWithTheServersMessage() {
        login("wrong-password");
        assertNull(outcome[0]);
        assertTrue(outcome[1] instanceof ResultException);
        HttpData<?> model = ((ResultException) outcome[1]).getBean();
        // The exception carries the envelope, and its message is the server's message, which must
        // not be empty.
        assertEquals(model.getMessage(), ((Exception) outcome[1]).getMessage());
        assertFalse(model.getMessage().isEmpty());
    }
}
