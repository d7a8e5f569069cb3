// Backend stand-in for local runs and tests: a small HTTP server on 127.0.0.1 serving the endpoints the app
// calls with the envelope its RequestHandler reads, plus the CIM push server beside it.
// This class does the HTTP side: request decryption (RSA sm4key header, SM4 hex bodies), multipart uploads,
// the JSON answer, and the files, images and simple pages whose URLs the content hands out.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.util.encoders.Hex;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    private final CimServer cim;
    private final Api api;
    private final String baseUrl;
    private final AsymmetricBlockCipher rsa;
    /** sm4key header value -> SM4 key bytes, so each distinct header is decrypted once. */
    private final Map<String, byte[]> sm4Keys = new HashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        cim = new CimServer();
        String file = System.getProperty("server.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        // Content URLs in the data file are written against "{base}", this server's own address.
        JsonObject data = JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
        rsa = new PKCS1Encoding(new RSAEngine());
        rsa.init(false, PrivateKeyFactory.createKey(Base64.getDecoder().decode(data.get("rsaPrivateKey").getAsString())));
        api = new Api(data, baseUrl, cim);
        pool = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(pool);
        http.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** Starts the HTTP server (port 0 = any free port) on 127.0.0.1 and the CIM push server on its own free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer server = new BackendServer(port);
            System.out.println("[backend] listening on " + server.baseUrl + " (CIM push on 127.0.0.1:" + server.cim.getPort() + ")");
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code generated for the phone (null if none); codes are only ever logged, never served. */
    public String lastSmsCode(String phone) {
        return api.lastSmsCode(phone);
    }

    /** How many connections the CIM push server has accepted. */
    public int cimConnections() {
        return cim.accepted();
    }

    /** Whether a CIM push to the account now reaches the connection accepted after the first {@code after}. */
    public boolean cimBound(String account, int after) {
        return cim.boundAfter(account, after);
    }

    public void stop() {
        http.stop(0);
        cim.stop();
        api.stop();
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if ("GET".equals(method) && (path.startsWith("files/") || path.startsWith("img/") || path.startsWith("h5/"))) {
            serveContent(exchange, path, query);
            return;
        }
        Api.Req req = new Api.Req(method, path, exchange.getRequestHeaders().getFirst("X-Access-Token"));
        req.params.putAll(query);
        Map<String, Object> out;
        try {
            readBody(exchange, body, req);
            out = api.dispatch(req);
        } catch (Api.ApiError e) {
            out = Api.envelope(e.code, e.getMessage(), e.resultCode, e.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = Api.envelope(500, "服务器内部错误", "", null);
        }
        int status = HttpURLConnection.HTTP_OK;
        if (out == null) {
            status = HttpURLConnection.HTTP_NOT_FOUND;
            out = Api.envelope(404, "接口不存在", "", null);
        }
        System.out.println("[backend] " + method + " /" + path + " -> " + out.get("code") + " " + out.get("message"));
        send(exchange, status, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    /** Fills the request from its body: multipart parts, a url-encoded form, or an SM4-encrypted JSON hex string. */
    private void readBody(HttpExchange exchange, byte[] body, Api.Req req) throws Api.ApiError {
        if (body.length == 0) {
            return;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/form-data")) {
            Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (boundary.find()) {
                parseMultipart(body, boundary.group(1), req);
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            req.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        } else {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.matches("(?:[0-9a-fA-F]{2})+")) {
                throw new Api.ApiError(400, "请求数据格式错误", "", null);
            }
            String json = sm4Decrypt(Hex.decode(text), sm4Key(exchange.getRequestHeaders().getFirst("sm4key")));
            try {
                req.body = JsonParser.parseString(json).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Api.ApiError(400, "请求数据格式错误", "", null);
            }
        }
    }

    /** Decrypts the sm4key header (Base64 RSA/ECB/PKCS1 of the hex key string) to the 16 SM4 key bytes. */
    private synchronized byte[] sm4Key(String header) throws Api.ApiError {
        if (header == null || header.isEmpty()) {
            throw new Api.ApiError(400, "缺少加密密钥", "", null);
        }
        byte[] key = sm4Keys.get(header);
        if (key == null) {
            try {
                byte[] cipher = Base64.getMimeDecoder().decode(header);
                int block = rsa.getInputBlockSize();
                ByteArrayOutputStream plain = new ByteArrayOutputStream();
                for (int i = 0; i < cipher.length; i += block) {
                    plain.write(rsa.processBlock(cipher, i, Math.min(block, cipher.length - i)));
                }
                key = Hex.decode(plain.toString("UTF-8").trim());
            } catch (Exception e) {
                throw new Api.ApiError(400, "加密密钥无效", "", null);
            }
            sm4Keys.put(header, key);
        }
        return key;
    }

    private static String sm4Decrypt(byte[] cipherText, byte[] key) throws Api.ApiError {
        try {
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
            cipher.init(false, new KeyParameter(key));
            byte[] out = new byte[cipher.getOutputSize(cipherText.length)];
            int length = cipher.processBytes(cipherText, 0, cipherText.length, out, 0);
            length += cipher.doFinal(out, length);
            return new String(out, 0, length, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Api.ApiError(400, "请求数据解密失败", "", null);
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Api.Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd > 0 && headerEnd < next) {
                String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
                String name = headerValue(headers, "name");
                String fileName = headerValue(headers, "filename");
                if (fileName != null) {
                    String contentType = "application/octet-stream";
                    for (String line : headers.split("\r\n")) {
                        if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                            contentType = line.substring(13).trim();
                        }
                    }
                    req.files.put(name, new Api.Upload(decode(fileName), contentType, content));
                } else if (name != null) {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String headerValue(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Uploaded files, generated placeholder images, and the simple pages the content links to. */
    private void serveContent(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        if (path.startsWith("files/")) {
            Api.Upload file = api.file(decode(path.substring(6)));
            if (file == null) {
                send(exchange, HttpURLConnection.HTTP_NOT_FOUND, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, HttpURLConnection.HTTP_OK, file.contentType, file.bytes);
            }
        } else if (path.startsWith("img/")) {
            send(exchange, HttpURLConnection.HTTP_OK, "image/png", placeholderPng(path.substring(4)));
        } else {
            String html = api.page(decode(path.substring(3)), query.get("id"));
            send(exchange, HttpURLConnection.HTTP_OK, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain square in a colour picked from the name, so every image URL of the content loads. */
    private static byte[] placeholderPng(String name) throws IOException {
        int size = 160;
        int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.35f, 0.85f);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(decode(pair), "");
            } else {
                map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
