/*
 * Stand-in for the Liferay Mobile SDK's SessionImpl: posts each command as JSON to
 * <server>/api/jsonws/invoke with HTTP Basic auth; an error answer {"exception": ...} is thrown.
 */
package com.liferay.mobile.android.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.json.JSONTokener;

public class SessionImpl implements Session {

    private String server;
    private String username;
    private String password;

    public SessionImpl(String server, String username, String password) {
        this.server = server;
        this.username = username;
        this.password = password;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Object invoke(JSONObject command) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/api/jsonws/invoke").openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        String credentials = (username == null ? "" : username) + ":" + (password == null ? "" : password);
        connection.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(command.toString().getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
        }
        String text = body.toString("UTF-8");
        Object result = text.isEmpty() ? null : new JSONTokener(text).nextValue();
        // Only a status other than 200 throws here, as a plain Exception reading the status, a
        // space, then the "exception" text or the raw body; a 200 answer whose body is
        // {"exception": ...} is returned as is, while the SDK throws its ServerException for such
        // a body.
        if (status != 200) {
            String message = result instanceof JSONObject ? ((JSONObject) result).optString("exception") : text;
            throw new Exception(status + " " + message);
        }
        return result;
    }
}
