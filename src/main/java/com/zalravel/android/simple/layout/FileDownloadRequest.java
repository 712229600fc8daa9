/*
 * Fetches a file and saves it through BaseRequest's saveFile, either with a plain HTTP GET or
 * through a RequestPacket exchange. The constructor parses the URL into params, and requestData
 * takes the packet path only when the "action" entry converts to a positive number. The GET path
 * buffers the whole body, while the packet path builds its request from the other params and
 * Base64-decodes the dataKey field in onResponse. Both paths post ProgressDialogRunnable, and
 * onFinished later stops the web view progress, dismisses that dialog and calls showFile.
 */
package com.zalravel.android.simple.layout;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.zalravel.android.simple.app.AppState;
import com.zalravel.android.simple.app.AppUtil;
import com.zalravel.android.simple.app.RequestPacket;
import com.zalravel.android.simple.tool.web.TztWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FileDownloadRequest extends BaseRequest {
    /**
     * ProgressDialogRunnable creates this on the UI thread and onFinished dismisses it; it is
     * package-private so that runnable can assign it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the pairs parsed from the constructor's URL: the "action" entry chooses the download
     * path and every other entry becomes a request parameter.
     */
    private Map params = new HashMap();
    private String dataKey;
    private TztWebView tztWebView;

    /**
     * Files are saved under download/tempfiles on external storage. If parsing adds no entries,
     * the whole URL is kept under "URL", which is the key the direct path reads.
     */
    public FileDownloadRequest(Context context, String saveName, String TfName, String url, String dataKey) {
        super(context, Environment.getExternalStorageDirectory() + "/download/tempfiles", saveName, TfName);
        this.params.clear();
        this.dataKey = dataKey;
        parseParams(url, null, this.params, "&", false);
        if (this.params == null || this.params.size() <= 0) {
            this.params.put("URL", url);
        }
    }

    /**
     * Buffers the whole GET body in memory and then saves it. With a positive Content-Length each
     * read is capped at the bytes still missing, so a 20000-byte body is read as 8192, 8192 and
     * 3616, after which toRead is 0. Otherwise full buffers are read until read returns 0 or less.
     */
    private void downloadFile(String strURL) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
        connection.setRequestMethod("GET");
        InputStream inputStream = connection.getInputStream();
        if (inputStream == null) {
            throw new RuntimeException("stream is null");
        }
        int size = AppUtil.toInt(connection.getHeaderField("Content-Length"));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int hasRead = 0;
        while (true) {
            int toRead = size > 0 ? Math.min(buffer.length, size - hasRead) : buffer.length;
            if (toRead <= 0) {
                break;
            }
            int numRead = inputStream.read(buffer, 0, toRead);
            Log.i("==pdf==", new StringBuilder(String.valueOf(hasRead)).append("/").append(size).toString());
            if (numRead <= 0) {
                break;
            }
            output.write(buffer, 0, numRead);
            hasRead += numRead;
        }
        byte[] pdfBytes = output.toByteArray();
        if (saveFile(pdfBytes)) {
            onFileSaved(new RequestPacket());
        }
        try {
            inputStream.close();
        } catch (Exception e) {
            Log.e("TAG", "error: " + e.getMessage(), e);
        }
    }

    public void setTztWebView(TztWebView tztWebView) {
        this.tztWebView = tztWebView;
    }

    @Override
    public void onDataReceived(String data, int size, RequestPacket ctm) {
        if (this.showingProgress) {
            updateProgress(false, true, 100);
        }
        if (!AppUtil.isEmpty(data)) {
            if (ctm.errorCode < 0) {
                showDialog(938, "", data, 3);
                return;
            }
            handleData(data, size);
        }
    }

    @Override
    public byte[] buildRequest(RequestPacket packet) {
        // reset clears parameters left by any earlier build. The action id is not added as a
        // parameter because requestData passes it to the RequestPacket constructor.
        packet.reset();
        // every parsed parameter except the action id goes into the request
        for (Map.Entry entry : (Set<Map.Entry>) this.params.entrySet()) {
            if (!((String) entry.getKey()).equals("action")) {
                packet.addParam((String) entry.getKey(), (String) entry.getValue());
            }
        }
        return super.buildRequest(packet);
    }

    @Override
    public void onResponse(RequestPacket pack) {
        // A negative ErrorNo shows a dialog only when ErrorMessage is non-empty; otherwise nothing
        // happens. On success the dataKey field is Base64-decoded with default flags, and
        // onFileSaved runs only if saveFile reports success.
        if (pack.response.getInt("ErrorNo") < 0) {
            if (pack.response.getString("ErrorMessage") != null && pack.response.getString("ErrorMessage").length() > 0) {
                showDialog(941, "", pack.response.getString("ErrorMessage"), 3);
            }
        } else if (saveFile(Base64.decode(pack.response.getBytes(this.dataKey), 0))) {
            onFileSaved(pack);
        }
    }

    @Override
    public void requestData(boolean showdialog) {
        // without an action id the file is fetched directly from the URL
        if (AppUtil.toInt((String) this.params.get("action")) <= 0) {
            try {
                downloadFile((String) this.params.get("URL"));
            } catch (Exception e) {
                e.printStackTrace();
                // A failed direct download returns here, before the progress dialog is posted.
                showDialog(941, "", e.toString(), 3);
                return;
            }
        } else {
            RequestPacket packet = new RequestPacket(Integer.parseInt((String) this.params.get("action")), 1, this);
            packet.showDialog = showdialog;
            packet.send();
            if (!(this.tztWebView == null || this.tztWebView.getTztWebViewProgressListener() == null)) {
                this.tztWebView.getTztWebViewProgressListener().StartPageProgress();
            }
        }
        // onFinished reads progressDialog, so this posted runnable must run before onFinished is
        // called.
        AppState.activity.runOnUiThread(new ProgressDialogRunnable(this));
    }

    @Override
    public void onFinished(int code) {
        if (!(this.tztWebView == null || this.tztWebView.getTztWebViewProgressListener() == null)) {
            this.tztWebView.getTztWebViewProgressListener().StopPageProgress();
        }
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        showFile(this.tztWebView);
    }
}
