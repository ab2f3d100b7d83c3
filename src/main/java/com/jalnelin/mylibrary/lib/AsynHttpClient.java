/*
 * Callers set params, confirm, timeout and the listener before execute, because doInBackground
 * reads those fields; the args given to execute are not read. onPreExecute, doInBackground and
 * onPostExecute run in that order, and the error field carries the failure text from the worker
 * thread to onFailed.
 */
package com.jalnelin.mylibrary.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Sends one request to the server and hands the reply to the DataListener on the UI thread.
 * Built with a command number it posts to GlobalVar.getServerHost(), built with a URL it posts
 * there. The body is the JSON object of cmd, confirm, the session token and every parameter,
 * encrypted with GlobalVar.encryptRequest. A progress dialog shows unless
 * SetDisplayProgress(false) was called.
 */
public class AsynHttpClient extends AsyncTask<String, Void, JSONObject> {

    /**
     * Per request exactly one method is called, on the UI thread, and only if a listener was set.
     */
    public interface DataListener {
        void onSuccess(JSONObject result);

        void onFailed(String result);
    }

    /**
     * Sixty seconds, used for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 60000;

    private Context context;
    private String url;
    /**
     * Boxed so that null means absent: a null cmd leaves cmd out of the body and sends the request
     * to url.
     */
    private Integer cmd;
    private Integer confirm;
    private int timeout = DEFAULT_TIMEOUT;
    private boolean displayProgress = true;
    /**
     * Keeps the order in which parameters were added; a repeated key replaces its earlier value.
     * Parameters are put last, so one named cmd, confirm or token overrides the value set before
     * it.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private DataListener listener;
    private ProgressDialog progress;
    private String error;

    public AsynHttpClient(Context context, int cmd) {
        this.context = context;
        this.cmd = cmd;
    }

    public AsynHttpClient(Context context, int cmd, int timeout) {
        this(context, cmd);
        this.timeout = timeout;
    }

    public AsynHttpClient(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * A null value is sent as JSON null.
     */
    public void AddParam(String key, String value) {
        params.put(key, value);
    }

    public void AddConfirm(int confirm) {
        this.confirm = confirm;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void SetDisplayProgress(boolean display) {
        this.displayProgress = display;
    }

    public void setDataListener(DataListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (displayProgress) {
            // Indeterminate and not cancelable, so it stays up until onPostExecute dismisses it.
            progress = ProgressDialog.show(context, null, "Mohon tunggu...", true, false);
        }
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        HttpsURLConnection conn = null;
        try {
            JSONObject json = new JSONObject();
            if (cmd != null)
                json.put("cmd", String.valueOf(cmd));
            if (confirm != null)
                json.put("confirm", String.valueOf(confirm));
            if (GlobalVar.SangkarBayawak != null)
                json.put("token", GlobalVar.SangkarBayawak);
            for (Map.Entry<String, String> p : params.entrySet()) {
                json.put(p.getKey(), p.getValue() == null ? JSONObject.NULL : p.getValue());
            }
            byte[] body = GlobalVar.encryptRequest(json.toString()).getBytes("UTF-8");

            // For example, new AsynHttpClient(ctx, 5) posts to GlobalVar.getServerHost(), and the
            // URL constructor posts to its url. A plain http link fails the cast and ends in
            // onFailed.
            String link = (cmd != null) ? GlobalVar.getServerHost() : url;
            conn = (HttpsURLConnection) new URL(link).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();

            // Any status but 200 counts as failure, including other 2xx codes, and the body is not
            // read.
            int code = conn.getResponseCode();
            if (code != HttpsURLConnection.HTTP_OK) {
                error = "Server error " + code;
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                reply.write(buf, 0, n);
            }
            in.close();
            // The reply must be a single JSON object; anything else throws, and its message goes
            // to onFailed.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            // Some exceptions have no message, so toString keeps at least the class name.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // The dialog is closed first, so it also goes away when no listener is set.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (listener == null)
            return;
        if (result != null)
            listener.onSuccess(result);
        else
            listener.onFailed(error);
    }
}
