/*
 * Sends an object as a JSON POST body and returns the response text, or null on any I/O failure or
 * non-2xx status. The last status code is kept on the instance, so one PostUtils should serve one
 * request at a time, with getStatuCode read after sendPost returns.
 */
package com.welbelor.fuqidao.utils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具类
 * 把请求对象转成JSON，以POST方式发送，返回服务器的应答
 */
public class PostUtils {
    private static final int TIMEOUT = 15 * 1000;

    /** 最近一次请求的HTTP状态码，未得到应答时为-1 */
    private int statuCode = -1;

    /**
     * 发送POST请求
     * @param url 请求地址（http或https）
     * @param model 请求对象，用Gson转成JSON
     * @return 应答内容（UTF-8），失败时返回null
     */
    public String sendPost(String url, Object model) {
        // Reset first so that a failure before any response, such as a connect timeout, leaves -1
        // rather than the previous call's code.
        statuCode = -1;
        HttpURLConnection conn = null;
        try {
            byte[] body = new Gson().toJson(model).getBytes("UTF-8");

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is encoded before connecting so its exact byte length can be declared,
            // which sends Content-Length and streams without buffering the whole body.
            conn.setFixedLengthStreamingMode(body.length);

            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            statuCode = conn.getResponseCode();
            // Example: a 404 stores the code and returns null without reading the body; a 204
            // falls within 200-299 and returns an empty string.
            if (statuCode < 200 || statuCode >= 300) {
                return null;
            }
            return readAll(conn.getInputStream());
        } catch (IOException e) {
            return null;
        } finally {
            // disconnect runs on every path, including the early null returns, and releases the
            // connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 获取最近一次请求的HTTP状态码
     */
    public int getStatuCode() {
        return statuCode;
    }

    /**
     * 读出整个流，按UTF-8转成字符串
     */
    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
