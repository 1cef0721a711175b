/*
 * Stand-in for NoHttp 1.1.x (com.yanzhenjie.nohttp.rest.Request), which no registry serves: only the members this app calls.
 * It holds the url, method, form fields, headers and an optional JSON body, and sends them through HttpURLConnection.
 */
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> {

    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();
    private String jsonBody;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Adds a form field (sent url-encoded in UTF-8; a null value is sent empty).
     */
    public void add(String key, String value) {
        params.add(new String[]{key, value == null ? "" : value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value});
    }

    /**
     * Sends this JSON text as the body (Content-Type application/json) instead of the form fields.
     */
    public void setDefineRequestBodyForJson(String json) {
        jsonBody = json;
    }

    /**
     * Turns the reply body into the result type.
     */
    protected abstract T parseResponse(String body) throws Exception;

    /**
     * Sends the request and parses the reply; an HTTP error status throws. Runs on a worker thread.
     */
    T execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method.name());
            for (String[] header : headers) {
                connection.addRequestProperty(header[0], header[1]);
            }
            byte[] body;
            if (jsonBody != null) {
                connection.setRequestProperty("Content-Type", "application/json");
                body = jsonBody.getBytes(StandardCharsets.UTF_8);
            } else {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                body = encodeForm().getBytes(StandardCharsets.UTF_8);
            }
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return parseResponse(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private String encodeForm() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String[] param : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return sb.toString();
    }
}
