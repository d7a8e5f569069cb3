package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.server;
import static io.dcloud.H581D6468.AppTestSupport.waitFor;

import android.app.Activity;
import android.widget.EditText;

import com.ralnora.android.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowToast;

/** Test helpers: fresh accounts on the backend stand-in (password demo1234), typing, SMS codes, toasts. */
final class Accounts {

    private static int next = 100;

    private Accounts() {}

    /** Registers a new account for tests that change or remove it. */
    static synchronized String fresh() throws IOException {
        String phone = "1370000" + String.format("%04d", next++);
        post("ylkj-aums/api/v1/act/sms", "phoneNum=" + phone + "&type=2");
        post("ylkj-aums/api/v1/act/register", "phoneNum=" + phone + "&userName=Test&idCard=110101199001011234&mmpd="
            + Utils.md5("demo1234") + "&verificationCode=" + server.lastSmsCode(phone));
        return phone;
    }

    private static void post(String path, String form) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        http.getInputStream().readAllBytes();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Taps the send-code view and, once the app has the answer (its countdown runs, so no later "code sent" toast
     * can follow), types the new code the stand-in sent to the phone.
     */
    static void smsCode(Activity screen, int sendId, String phone, int codeId) {
        String before = String.valueOf(server.lastSmsCode(phone));
        screen.findViewById(sendId).performClick();
        if (!waitFor(() -> !screen.findViewById(sendId).isEnabled() && !before.equals(String.valueOf(server.lastSmsCode(phone))))) {
            throw new AssertionError("no code");
        }
        type(screen, codeId, server.lastSmsCode(phone));
    }

    static boolean toasted(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
