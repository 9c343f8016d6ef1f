/*
 * Part of the API server stand-in (see ApiServer): the photo upload socket that util.socket.SocketClient
 * speaks to on port 7912 (the port of a debug config), on 127.0.0.1. One connection a file: the client
 * sends "sexyId=.. filesize=.. md5=.. i=..\n"; the stand-in answers "pos=<bytes it holds>" (the offset
 * to resume from) or, when it has the whole file, a line with a 0; the client then sends the raw bytes
 * from that offset and reads a last line, which holds a 0 when the file is complete. A complete file is
 * stored as the picture "photo/<md5>.jpg" under the image address; addRec finds it by its md5.
 * It listens only between open() and close(), which the tests that upload photos and the start call.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class PhotoSocket {

    public static final int PORT = 7912;

    private final State state;
    /** Bytes received so far per file md5, kept across connections so that an upload resumes. */
    private final Map<String, ByteArrayOutputStream> partial = new HashMap<>();
    /** While 0 or more, a connection is dropped once the stand-in holds that many bytes of its file (a network that fails). */
    public volatile long dropAt = -1;
    /** The file bytes that the last connection carried. */
    public volatile long lastReceived;
    private ServerSocket listening;

    PhotoSocket(State state) {
        this.state = state;
    }

    /** The picture path under which a complete file with this md5 is served. */
    public static String path(String md5) {
        return "photo/" + md5 + ".jpg";
    }

    /**
     * Listens on 127.0.0.1:7912 until close(). The app fixes the port, and a stand-in in another JVM
     * (surefire runs two at once) may hold it for a while: open waits until it is free, for up to two
     * minutes. Files part-received before are forgotten.
     */
    public synchronized void open() {
        partial.clear();
        long end = System.currentTimeMillis() + 120000;
        while (listening == null) {
            try {
                ServerSocket server = new ServerSocket();
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
                listening = server;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw new IllegalStateException("port " + PORT + " stays taken", e);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException stop) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(stop);
                }
            }
        }
        ServerSocket server = listening;
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread one = new Thread(() -> serve(socket), "standin-photo");
                    one.setDaemon(true);
                    one.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-photo-accept");
        accept.setDaemon(true);
        accept.start();
        ApiServer.log("photo socket on 127.0.0.1:" + PORT);
    }

    /** Frees the port for the next test or another JVM. */
    public synchronized void close() {
        if (listening != null) {
            try {
                listening.close();
            } catch (IOException e) {
                ApiServer.log("photo socket close: " + e);
            }
            listening = null;
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(20000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            Map<String, String> head = fields(readLine(in));
            String md5 = head.getOrDefault("md5", "");
            long size = Long.parseLong(head.getOrDefault("filesize", "0"));
            ByteArrayOutputStream held;
            synchronized (state) {
                if (state.image(path(md5)) != null) {
                    send(out, "ok=0");
                    ApiServer.log("photo " + md5 + " already held");
                    return;
                }
                held = partial.computeIfAbsent(md5, k -> new ByteArrayOutputStream());
            }
            long from = held.size();
            send(out, "pos=" + from);
            byte[] buffer = new byte[10240];
            long limit = dropAt >= 0 ? Math.min(dropAt, size) : size;
            while (held.size() < limit) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, limit - held.size()));
                if (n < 0) {
                    break;
                }
                held.write(buffer, 0, n);
            }
            lastReceived = held.size() - from;
            ApiServer.log("photo " + md5 + ": " + lastReceived + " bytes from " + from + ", " + held.size() + "/" + size);
            if (held.size() < size) {
                return;
            }
            byte[] bytes = held.toByteArray();
            if (!md5.equals(md5(bytes))) {
                partial.remove(md5);
                send(out, "err=md5");
                return;
            }
            synchronized (state) {
                state.putImage(path(md5), bytes);
                partial.remove(md5);
            }
            send(out, "ok=0");
        } catch (IOException | RuntimeException e) {
            ApiServer.log("photo connection ended: " + e);
        }
    }

    /** The handshake's space-separated name=value fields. */
    private static Map<String, String> fields(String line) {
        Map<String, String> fields = new HashMap<>();
        for (String field : line.trim().split(" ")) {
            int eq = field.indexOf('=');
            if (eq > 0) {
                fields.put(field.substring(0, eq), field.substring(eq + 1));
            }
        }
        return fields;
    }

    /** One line, read byte by byte so that the file bytes behind it stay in the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
            line.write(b);
        }
        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(OutputStream out, String line) throws IOException {
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
