// Backend stand-in for local runs and tests: the CIM push server beside the HTTP one.
// Newline-delimited JSON over TCP on 127.0.0.1. A client binds its account with
// {"key":"client_bind","account":userId,...} and is answered {"type":"reply","key":"client_bind","code":"200"};
// chat messages then reach it as {"type":"message","message":{...}}.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CimServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final ServerSocket serverSocket;
    /** Bound connections by account (user id); a new bind of the same account replaces the old one. */
    private final Map<String, Connection> bound = new ConcurrentHashMap<>();
    private final Set<Connection> open = ConcurrentHashMap.newKeySet();

    CimServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "cim-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    /** Sends a message to the connection bound to the account; returns false when nobody is bound. */
    boolean push(String account, Map<String, Object> message) {
        Connection connection = account == null ? null : bound.get(account);
        if (connection == null) {
            return false;
        }
        Map<String, Object> frame = new LinkedHashMap<>();
        frame.put("type", "message");
        frame.put("message", message);
        return connection.send(GSON.toJson(frame));
    }

    void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : open) {
            connection.close();
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Connection connection = new Connection(socket);
                open.add(connection);
                Thread reader = new Thread(connection::readLoop, "cim-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private final class Connection {
        private final Socket socket;
        private final Writer writer;
        private String account;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void readLoop() {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    JsonObject body;
                    try {
                        body = JsonParser.parseString(line).getAsJsonObject();
                    } catch (RuntimeException e) {
                        System.out.println("[cim] unreadable line ignored: " + line);
                        continue;
                    }
                    if (body.has("key") && "client_bind".equals(body.get("key").getAsString())) {
                        account = body.has("account") && !body.get("account").isJsonNull() ? body.get("account").getAsString() : "";
                        bound.put(account, this);
                        System.out.println("[cim] account " + account + " bound");
                        Map<String, Object> reply = new LinkedHashMap<>();
                        reply.put("type", "reply");
                        reply.put("key", "client_bind");
                        reply.put("code", "200");
                        send(GSON.toJson(reply));
                    }
                }
            } catch (IOException e) {
                // connection dropped
            } finally {
                close();
            }
        }

        synchronized boolean send(String line) {
            try {
                writer.write(line);
                writer.write('\n');
                writer.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            open.remove(this);
            if (account != null) {
                bound.remove(account, this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
