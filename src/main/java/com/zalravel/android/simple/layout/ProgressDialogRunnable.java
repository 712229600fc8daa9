/*
 * FileDownloadRequest.requestData posts this to the UI thread. It creates and shows the download
 * dialog and stores it in the owner's progressDialog, which onFinished later dismisses.
 */
package com.zalravel.android.simple.layout;

import android.app.ProgressDialog;

class ProgressDialogRunnable implements Runnable {
    final FileDownloadRequest owner;

    ProgressDialogRunnable(FileDownloadRequest fileDownloadRequest) {
        this.owner = fileDownloadRequest;
    }

    @Override
    public void run() {
        this.owner.progressDialog = new ProgressDialog(this.owner.context);
        this.owner.progressDialog.setMessage("正在下载文件");
        this.owner.progressDialog.show();
    }
}
