package io.dcloud.H581D6468;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.http.EasyConfig;
import com.ralnora.android.activity.LoginActivity;
import com.ralnora.android.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import server.BackendServer;

/**
 * Runs the app against the backend stand-in: starts it on a free 127.0.0.1 port and points the
 * app's server setting at it (call {@link #startServer()} from @BeforeClass, before the application
 * is created), and drives the main looper while real HTTP calls come back.
 */
public final class AppTestSupport {

    public static BackendServer server;

    private AppTestSupport() {}

    /** The SDKs call their own servers: every address but this machine goes to a closed local port. */
    private static final ProxySelector LOCAL_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            return "127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())
                ? List.of(Proxy.NO_PROXY)
                : List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    /** A fresh stand-in for each test class, so that classes don't see each other's data. */
    public static BackendServer startServer() {
        ProxySelector.setDefault(LOCAL_ONLY);
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(0);
        System.setProperty("server.host", server.baseUrl());
        return server;
    }

    /** Points the app at a closed local port, so that every request fails as with no network, or back at the stand-in. */
    public static void serverDown(boolean down) {
        System.setProperty("server.host", down ? "http://127.0.0.1:9/" : server.baseUrl());
    }

    /**
     * Logs a starter account of the backend stand-in in through the login screen (password mode),
     * as a user does; returns once the app has stored the user.
     */
    public static void logIn(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText("demo1234");
        login.findViewById(R.id.tv_select_checkbox).performClick();
        login.findViewById(R.id.btn_login_commit).performClick();
        if (!waitFor(() -> Utils.initUserBean() != null)) {
            throw new AssertionError("login failed");
        }
    }

    /**
     * Runs main-looper tasks until the condition holds (HTTP answers arrive from other threads). The two minutes
     * only stop a test whose job broke: the events it waits for come far sooner, however busy the machine.
     */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 120_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /**
     * Waits until the app's HTTP calls are done (none running or queued, their answers handled on the main
     * looper), then runs the looper's clock forward.
     */
    public static void settle(long millis) {
        waitFor(() -> {
            Dispatcher http = EasyConfig.getInstance().getClient().dispatcher();
            return http.runningCallsCount() + http.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Pulls a list down to refresh as a user does; returns the layout's state once the answer is handled. */
    public static RefreshState pull(SmartRefreshLayout layout) {
        layout.autoRefresh();
        settle(1000); // the pull runs and asks
        settle(2000); // the answer, then the header goes back
        return layout.getState();
    }

    /** The app's double-click guard (@SingleClick) allows a second tap of a view one second later on the wall clock. */
    public static void waitOutClickGuard() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** Prints the visible views with their ids and texts. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, "", out);
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // a generated id has no name
            }
        }
        String text = view instanceof TextView && ((TextView) view).getText().length() > 0
            ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.append(indent).append(view.getClass().getSimpleName()).append(id).append(text)
            .append(" ").append(view.getWidth()).append('x').append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    /** Draws the window into target/screenshots/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
