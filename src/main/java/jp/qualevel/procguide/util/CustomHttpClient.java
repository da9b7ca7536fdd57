/*
 * Opens HTTP connections with fixed timeouts, optionally sent to another server named by a system
 * property, and reads replies into a Response holding the status code and bytes. get and post read
 * the whole body, taking the error stream for codes of 400 and above, and they always disconnect.
 * downloadFile instead streams a 200 body into a file and throws on any other status.
 */
package jp.qualevel.procguide.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP 通信部品。アプリのサーバーへの接続はすべてここで開く。
 * システムプロパティ procguide.server (例: http://127.0.0.1:8080) があれば、
 * URL のスキームとホストをその値に置き換えて接続する(パスとクエリはそのまま)。
 */
public final class CustomHttpClient {

    /** 接続先サーバーを差し替えるシステムプロパティ名 */
    public static final String SERVER_PROPERTY = "procguide.server";

    /**
     * Both timeouts are in milliseconds: 10 seconds to connect, 30 seconds to read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    private CustomHttpClient() {
    }

    /**
     * 応答(ステータスコードと本文)
     */
    public static final class Response {
        public final int code;
        public final byte[] body;

        Response(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public String text() {
            // Decodes the body as UTF-8, whatever charset the server named.
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /**
     * 接続先を決めて接続を開く
     *
     * @param url アプリが持つURL
     * @return 接続
     */
    public static HttpURLConnection openConnection(String url) throws IOException {
        String server = System.getProperty(SERVER_PROPERTY);
        String target = url;
        if (server != null && !server.isEmpty()) {
            try {
                URI uri = new URI(url);
                String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
                if (uri.getRawQuery() != null) {
                    rest += "?" + uri.getRawQuery();
                }
                target = server.replaceAll("/+$", "") + rest;
            } catch (URISyntaxException e) {
                // A URL that cannot be parsed is reported as an IOException, so callers handle one
                // exception type.
                throw new IOException(e);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        return connection;
    }

    /**
     * GET する
     */
    public static Response get(String url) throws IOException {
        HttpURLConnection connection = openConnection(url);
        try {
            return read(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * フォーム形式(application/x-www-form-urlencoded)で POST する
     */
    public static Response post(String url, String formBody) throws IOException {
        HttpURLConnection connection = openConnection(url);
        OutputStream out = null;
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            out = connection.getOutputStream();
            out.write(formBody.getBytes(StandardCharsets.UTF_8));
            // The request body is written in full and its stream closed before read asks for the
            // status.
            out.close();
            return read(connection);
        } finally {
            StreamUtils.close(out);
            connection.disconnect();
        }
    }

    /**
     * ファイルをダウンロードして dir/fileName に保存する。200 以外は IOException。
     */
    public static void downloadFile(String url, String fileName, String dir) throws IOException, URISyntaxException {
        HttpURLConnection connection = openConnection(url);
        InputStream in = null;
        OutputStream out = null;
        try {
            // The status is checked before the file is opened, so a failed reply creates no file
            // and changes no existing one.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(new File(dir, fileName));
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream; a read of 0 bytes writes nothing.
            while ((length = in.read(buffer)) >= 0) {
                out.write(buffer, 0, length);
            }
        } finally {
            StreamUtils.close(in);
            StreamUtils.close(out);
            connection.disconnect();
        }
    }

    private static Response read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // For codes of 400 and above the body comes from the error stream, which can be null. In
        // that case the Response keeps the code with an empty body; for example, a bare 404 gives
        // code 404 and zero bytes.
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            if (in != null) {
                byte[] bytes = new byte[8192];
                int length;
                while ((length = in.read(bytes)) >= 0) {
                    buffer.write(bytes, 0, length);
                }
            }
        } finally {
            StreamUtils.close(in);
        }
        return new Response(code, buffer.toByteArray());
    }
}
