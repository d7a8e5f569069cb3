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
import java.util.concurrent.atomic.AtomicInteger;

final class CimServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final ServerSocket serverSocket;
    /** Bound connections by account (user id); a bind on a newer connection replaces the older one. */
    private final Map<String, Connection> bound = new ConcurrentHashMap<>();
    private final Set<Connection> open = ConcurrentHashMap.newKeySet();
    /** Connections accepted so far; each one keeps its number. */
    private final AtomicInteger accepted = new AtomicInteger();

    CimServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "cim-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    int accepted() {
        return accepted.get();
    }

    /** Whether the account is bound on a connection accepted after the first {@code after}. */
    boolean boundAfter(String account, int after) {
        Connection connection = bound.get(account);
        return connection != null && connection.number > after;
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
                Connection connection = new Connection(socket, accepted.incrementAndGet());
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
        private final int number;
        private String account;

        Connection(Socket socket, int number) throws IOException {
            this.socket = socket;
            this.number = number;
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
                        // a bind still read from an older connection (its client has moved on) leaves the newer one bound
                        bound.merge(account, this, (current, mine) -> current.number > mine.number ? current : mine);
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
