// Stand-in for the CIM push client SDK (com.farsunset.cim.sdk.android), which no registry serves:
// only the members this app calls. It is a small real TCP client speaking the protocol of the
// backend stand-in (stubs/server): newline-delimited JSON, one object per line.
package com.farsunset.cim.sdk.android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * 推送连接的入口。同一时间只有一条连接：connect 在后台线程建立连接并读取服务端发来的行，
 * bind 把账号绑定到这条连接，stop/destroy 关闭它。
 * <p>
 * 服务端发来的行：{"type":"reply","key":...,"code":...} 交给监听者的 onReplyReceived；
 * {"type":"message","message":{...}} 以广播 {@link CIMEventBroadcastReceiver#ACTION_MESSAGE_RECEIVED}
 * 发给本应用的 CIMEventBroadcastReceiver。所有回调都在主线程。主动关闭的连接不再回调任何事件。
 */
public final class CIMPushManager {

    private static final String TAG = "CIMPushManager";

    /**
     * 建立连接的超时（毫秒）
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;

    private static final Gson GSON = new Gson();

    private static Connection connection;

    private CIMPushManager() {
    }

    /**
     * 连接推送服务端，先关闭已有的连接。结果通过监听者的 onConnectFinished 或 onConnectFailed 返回。
     */
    public static synchronized void connect(Context context, String host, int port) {
        closeConnection();
        connection = new Connection(context.getApplicationContext(), host, port);
        connection.start();
    }

    /**
     * 把账号绑定到当前连接，服务端以 key 为 client_bind 的应答回复。头像、令牌和昵称不发给服务端。
     *
     * @param account  账号，即用户 id
     * @param avatar   头像地址（不使用）
     * @param token    登录令牌（不使用）
     * @param name     昵称（不使用）
     * @param deviceId 设备 id
     */
    public static synchronized void bind(Context context, String account, String avatar, String token, String name, String deviceId) {
        if (connection == null || !connection.isConnected()) {
            Log.w(TAG, "bind ignored: not connected");
            return;
        }
        SentBody body = new SentBody("client_bind");
        body.put("account", account);
        body.put("channel", "android");
        body.put("deviceId", deviceId);
        connection.send(body);
    }

    public static synchronized boolean isConnected(Context context) {
        return connection != null && connection.isConnected();
    }

    /**
     * 断开连接
     */
    public static synchronized void stop(Context context) {
        closeConnection();
    }

    /**
     * 断开连接并释放它
     */
    public static synchronized void destroy(Context context) {
        closeConnection();
    }

    private static void closeConnection() {
        if (connection != null) {
            connection.release();
            connection = null;
        }
    }

    /**
     * 一条 TCP 连接：自己的线程负责建立连接和逐行读取，另一个单线程负责发送
     */
    private static final class Connection extends Thread {

        private final Context context;
        private final String host;
        private final int port;
        private final Socket socket = new Socket();
        private final ExecutorService sender = Executors.newSingleThreadExecutor();
        private volatile Writer writer;
        private volatile boolean connected;
        private volatile boolean closed;
        private volatile boolean released;

        Connection(Context context, String host, int port) {
            super("CIM-connection");
            setDaemon(true);
            this.context = context;
            this.host = host;
            this.port = port;
        }

        boolean isConnected() {
            return connected && !closed;
        }

        @Override
        public void run() {
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
                BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                connected = true;
                Log.i(TAG, "connected to " + host + ":" + port);
                dispatch(() -> CIMListenerManager.notifyOnConnectFinished(false));
                String line;
                while ((line = reader.readLine()) != null) {
                    handleLine(line);
                }
            } catch (IOException | RuntimeException e) {
                if (!released) {
                    Log.w(TAG, "connection to " + host + ":" + port + " ended: " + e);
                }
            }
            boolean wasConnected = connected;
            close();
            if (wasConnected) {
                dispatchAfterClose(CIMListenerManager::notifyOnConnectionClosed);
            } else {
                dispatchAfterClose(CIMListenerManager::notifyOnConnectFailed);
            }
        }

        private void handleLine(String line) {
            if (line.trim().isEmpty()) {
                return;
            }
            try {
                JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                JsonElement type = json.get("type");
                String typeName = type == null || type.isJsonNull() ? "" : type.getAsString();
                if ("reply".equals(typeName)) {
                    ReplyBody body = GSON.fromJson(json, ReplyBody.class);
                    dispatch(() -> CIMListenerManager.notifyOnReplyReceived(body));
                } else if ("message".equals(typeName)) {
                    Message message = GSON.fromJson(json.get("message"), Message.class);
                    if (message != null) {
                        dispatch(() -> broadcast(message));
                    }
                } else {
                    Log.w(TAG, "unknown line: " + line);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "bad line: " + line, e);
            }
        }

        private void broadcast(Message message) {
            Intent intent = new Intent(CIMEventBroadcastReceiver.ACTION_MESSAGE_RECEIVED);
            intent.setPackage(context.getPackageName());
            intent.putExtra(CIMEventBroadcastReceiver.EXTRA_MESSAGE, message);
            context.sendBroadcast(intent);
        }

        void send(SentBody body) {
            String line = body.toJson();
            try {
                sender.execute(() -> {
                    try {
                        Writer out = writer;
                        out.write(line);
                        out.write('\n');
                        out.flush();
                        dispatch(() -> CIMListenerManager.notifyOnSendFinished(body));
                    } catch (IOException e) {
                        // The reading thread sees the broken socket and reports the close.
                        Log.w(TAG, "send failed: " + e);
                    }
                });
            } catch (RejectedExecutionException e) {
                Log.w(TAG, "send ignored: connection closed");
            }
        }

        /**
         * 主动关闭连接，之后这条连接不再回调任何事件
         */
        void release() {
            released = true;
            close();
        }

        private void close() {
            if (closed) {
                return;
            }
            closed = true;
            sender.shutdownNow();
            try {
                socket.close();
            } catch (IOException ignored) {
                // Nothing is left to release.
            }
        }

        /**
         * 在主线程执行，连接已被主动关闭时不执行（被服务端断开前收到的事件照常执行）
         */
        private void dispatch(Runnable event) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!released) {
                    event.run();
                }
            });
        }

        /**
         * 连接因服务端或网络断开时在主线程报告；若它已被 stop/destroy/connect 换掉，则不报告
         */
        private void dispatchAfterClose(Runnable event) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (forget(this)) {
                    event.run();
                }
            });
        }
    }

    /**
     * 若 c 仍是当前连接则把它清掉
     *
     * @return c 是否仍是当前连接
     */
    private static synchronized boolean forget(Connection c) {
        if (connection != c) {
            return false;
        }
        connection = null;
        return true;
    }
}
