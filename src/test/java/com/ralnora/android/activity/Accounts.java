package com.ralnora.android.activity;

import static io.dcloud.H581D6468.AppTestSupport.server;

import com.ralnora.android.utils.Utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Makes a fresh account on the backend stand-in (password demo1234) for tests that change or remove it. */
final class Accounts {

    private static int next = 100;

    private Accounts() {}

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
}
