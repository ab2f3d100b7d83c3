package rgbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the operator's billing server (not rebuilt). An HTTPS server on localhost
 * (RGB_PORT, default 18443) with a self-signed certificate that it makes at its start into
 * target/stub-tls (or -Drgb.tls.dir). It serves the registration URL (the path of RGB_SERVER),
 * update_feature.rgb and rgb_mobile.rgb: it decrypts each request as GlobalVar.encryptRequest
 * made it (hex, AES/CBC/NoPadding, key = IV = RGB_SEED), hands it to the handler of its "cmd"
 * and answers with that handler's JSON. The "SMS" and mail the real server would send are
 * written to System.out and target/stub-server.log.
 */
public class RgbServer {
    static final String PASSWORD = "changeit";

    private static final Map<Integer, Commands.Handler> HANDLERS = new HashMap<>();
    private static final Object LOG = new Object();
    private static State state;
    private static int port;
    private static String registrationPath;
    private static String lastUpdate;

    static {
        // The command classes, one line each.
        AccountCommands.register(HANDLERS);
        SaleCommands.register(HANDLERS);
        WalletCommands.register(HANDLERS);
        BillCommands.register(HANDLERS);
        TrainCommands.register(HANDLERS);
        FlightCommands.register(HANDLERS);
        MailCommands.register(HANDLERS);
    }

    /**
     * Makes sure a server answers on RGB_PORT and returns the port. Tests and StartApp run
     * under Robolectric, whose security providers clash with the server's TLS, so the server
     * runs in a JVM of its own (this class's main, on the same class path), ended with the
     * caller's JVM. When one already answers on the port, it is used as it is.
     */
    public static synchronized int start() throws Exception {
        int wanted = wantedPort();
        if (answers(wanted))
            return wanted;
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        File out = new File("target/stub-server.out");
        out.getAbsoluteFile().getParentFile().mkdirs();
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), RgbServer.class.getName())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(out)).start();
        Runtime.getRuntime().addShutdownHook(new Thread(child::destroy));
        for (int i = 0; i < 600 && !answers(wanted); i++) {
            if (!child.isAlive())
                throw new IOException("the stand-in server stopped: see " + out);
            Thread.sleep(100);
        }
        return wanted;
    }

    private static int wantedPort() {
        String p = System.getenv("RGB_PORT");
        return p == null || p.isEmpty() ? 18443 : Integer.parseInt(p);
    }

    private static boolean answers(int p) {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), p)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Serves in this JVM (once; later calls return at once). When another instance already
     * holds the port, it only makes sure the certificate files exist and returns the port.
     */
    static synchronized int serve() throws Exception {
        if (port != 0)
            return port;
        int wanted = wantedPort();
        File tls = new File(System.getProperty("rgb.tls.dir", "target/stub-tls"));
        File keystore = new File(tls, "keystore.p12");
        makeCertificate(tls, keystore, new File(tls, "truststore.p12"));
        state = new State(loadProducts(), lastUpdate, wanted);
        String url = System.getenv("RGB_SERVER");
        registrationPath = url == null || url.isEmpty() ? "/registrasi.rgb" : new URI(url).getPath();

        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server;
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
        } catch (BindException e) {
            System.out.println("[RgbServer] port " + wanted + " is taken: another instance serves it");
            port = wanted;
            return port;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "rgb-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", RgbServer::serve);
        // Started from a daemon thread, so that the server's own thread is a daemon too and never
        // keeps a test JVM alive.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        port = wanted;
        return port;
    }

    /** For out-of-process use: starts the server, prints its port and blocks. */
    public static void main(String[] args) throws Exception {
        System.out.println("[RgbServer] https://localhost:" + serve());
        new CountDownLatch(1).await();
    }

    /** The text of the last "SMS" sent to this phone number, read from the log; null if none. */
    public static String lastSms(String phone) throws IOException {
        File file = new File("target/stub-server.log");
        String text = null, mark = "[SMS] " + phone + ": ";
        if (file.exists())
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
                if (line.contains(mark))
                    text = line.substring(line.indexOf(mark) + mark.length());
        return text;
    }

    /** Sends an "SMS": a [SMS] line on System.out and in the log. */
    public static void sms(String phone, String text) {
        log("[SMS] " + phone + ": " + text);
    }

    /** Sends a mail: a [MAIL] line on System.out and in the log. */
    public static void mail(String to, String subject, String body) {
        log("[MAIL] to " + to + " | " + subject + " | " + body.replace("\n", "\\n"));
    }

    static void log(String line) {
        System.out.println(line);
        File file = new File("target/stub-server.log");
        file.getAbsoluteFile().getParentFile().mkdirs();
        synchronized (LOG) {
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(State.now() + " " + line);
            } catch (IOException e) {
                System.out.println("[RgbServer] log: " + e);
            }
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (!path.equals(registrationPath) && !path.endsWith("/update_feature.rgb") && !path.endsWith("/rgb_mobile.rgb")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int code = 200;
        String body;
        try {
            JSONObject req = decrypt(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).trim());
            Commands.Handler h = path.equals(registrationPath) ? AccountCommands::registration
                    : path.endsWith("/update_feature.rgb") ? AccountCommands::updateFeature
                    : HANDLERS.get(cmd(req));
            JSONObject reply;
            synchronized (state) {
                reply = h == null ? Commands.error("099", "Perintah tidak dikenal: " + req.optString("cmd"))
                        : h.handle(state, req);
            }
            body = reply.toString();
        } catch (IllegalArgumentException e) {
            code = 400;
            body = "Permintaan tidak dapat dibaca: " + e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "Permintaan gagal: " + e;
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Integer cmd(JSONObject req) {
        try {
            return Integer.valueOf(req.optString("cmd").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The request as the client sent it: hex, AES/CBC/NoPadding (key = IV = RGB_SEED), space padded. */
    static JSONObject decrypt(String hex) throws Exception {
        String seed = System.getenv("RGB_SEED") != null ? System.getenv("RGB_SEED") : System.getProperty("rgb.seed");
        if (seed == null)
            throw new IllegalStateException("RGB_SEED is not set");
        if (hex.isEmpty() || hex.length() % 32 != 0)
            throw new IllegalArgumentException("not an encrypted request");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        byte[] key = seed.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        String json = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        int end = json.length();
        while (end > 0 && json.charAt(end - 1) == ' ')
            end--;
        try {
            return new JSONObject(json.substring(0, end));
        } catch (Exception e) {
            throw new IllegalArgumentException("not a JSON request", e);
        }
    }

    /** products.json: -Drgb.products, else stubs/server/products.json, else the class path. */
    private static JSONObject loadProducts() throws Exception {
        File file = new File(System.getProperty("rgb.products", "stubs/server/products.json"));
        byte[] data;
        Date stamp;
        if (file.isFile()) {
            data = Files.readAllBytes(file.toPath());
            stamp = new Date(file.lastModified());
        } else {
            try (InputStream in = RgbServer.class.getResourceAsStream("/products.json")) {
                if (in == null)
                    throw new IOException("products.json not found: " + file.getAbsolutePath());
                data = in.readAllBytes();
            }
            stamp = new Date();
        }
        lastUpdate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(stamp);
        return new JSONObject(new String(data, StandardCharsets.UTF_8));
    }

    /** Makes the self-signed certificate (CN and SAN localhost) and a trust store holding it. */
    private static void makeCertificate(File dir, File keystore, File truststore) throws Exception {
        if (keystore.isFile() && truststore.isFile())
            return;
        dir.mkdirs();
        keystore.delete();
        truststore.delete();
        File cer = new File(dir, "rgb.cer");
        keytool("-genkeypair", "-alias", "rgb", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12",
                "-keystore", keystore.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-alias", "rgb", "-storetype", "PKCS12", "-keystore", keystore.getPath(),
                "-storepass", PASSWORD, "-file", cer.getPath());
        keytool("-importcert", "-noprompt", "-alias", "rgb", "-file", cer.getPath(), "-storetype", "PKCS12",
                "-keystore", truststore.getPath(), "-storepass", PASSWORD);
        cer.delete();
    }

    private static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool");
        command.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        if (p.waitFor() != 0)
            throw new IOException("keytool " + args[0] + " failed: " + out);
    }
}
