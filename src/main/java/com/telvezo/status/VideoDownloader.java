package com.telvezo.status;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.telvezo.status.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one video URL into the app's Movies subfolder while showing a progress dialog. When
 * openOnFinish is 1 the file goes to DownloadedVideoHandler afterwards, both after a successful
 * download and when the file already exists.
 */
public class VideoDownloader {
    ProgressDialog progressDialog;
    String fileName;
    String filePath;
    int openOnFinish = 0, listIndex,shareTarget;
    public String url;
    public Activity activity;

    public VideoDownloader(Activity activity, String url, int openOnFinish,int shareTarget,int listIndex) {
        this.activity = activity;
        this.url = url;
        this.openOnFinish = openOnFinish;
        this.shareTarget = shareTarget;
        this.listIndex = listIndex;
        // The file name comes from the URL alone. Two URLs that end in the same name share one
        // file, so the second counts as already downloaded.
        fileName = URLUtil.guessFileName(url, null, "video/*");

        filePath = AppUtils.getMoviesSubdir(activity, "DownloadedVideos")+"/" +fileName;
        // An existing file is never downloaded again. It is opened or reported with a toast, and
        // no dialog or task is created.
        if (new File(filePath).exists()) {
            if (openOnFinish == 1) {
                new DownloadedVideoHandler(activity, filePath,shareTarget);

            } else {
                Toast.makeText(activity, "Already Downloaded.", Toast.LENGTH_SHORT).show();
            }
        } else {
            progressDialog = new ProgressDialog(activity);
            progressDialog.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.gredient_dialog));
            progressDialog.setMessage("Downloading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            final DownloadTask task = new DownloadTask(activity);

            // Cancel also deletes the partial file, so the existence check above does not treat a
            // truncated video as downloaded next time.
            progressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    task.cancel(true);
                    if (new File(filePath).exists()) {
                        new File(filePath).delete();
                    }
                }
            });
            task.execute(url);
        }
    }

    /**
     * The result string is null on success or cancel, otherwise an error text that onPostExecute
     * shows in a toast.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {
        private final Activity activity;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Activity context) {
            this.activity = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            FileOutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                File file = new File(filePath);
                if (!file.exists()) {
                    file.createNewFile();
                }
                output = new FileOutputStream(file);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Example: total 2,048,000 of fileLength 4,096,000 publishes 50. total is a long,
                // so total * 100 stays exact for files larger than 21 MB.
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        // Returning here still runs the finally block, which closes the output and
                        // disconnects.
                        return null;
                    }
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // The partial wake lock keeps the CPU running during the download. It is released in
            // onPostExecute after a normal finish, or in onCancelled.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            wakeLock.acquire();
            if (progressDialog != null && !progressDialog.isShowing())
                progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected void onCancelled(String result) {
            // onPostExecute is skipped for a cancelled task, so the wake lock is released here, and
            // the file the task may have created after the cancel is deleted
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            new File(filePath).delete();
        }

        /**
         * This runs on the UI thread for both success and error results. An error deletes the
         * partial file; the openOnFinish handling runs only after a success.
         */
        @Override
        protected void onPostExecute(String result) {
            wakeLock.release();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (result != null)
                new File(filePath).delete();
            scanMediaFile(activity, filePath);
            Toast t = result != null ? Toast.makeText(activity, "Download error: " + result, Toast.LENGTH_LONG) : Toast.makeText(activity, "Downloaded", Toast.LENGTH_SHORT);
            t.show();

            if (openOnFinish == 1 && result == null) {
                new DownloadedVideoHandler(activity, filePath,shareTarget);

            }
        }
    }

    /**
     * Makes the file visible to gallery apps. Any exception is only printed, so callers never see
     * a failure.
     */
    public static void scanMediaFile(Activity activity, String path) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(activity,
                        new String[]{new File(path).getAbsolutePath()},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path,
                                                        Uri uri) {
                            }
                        });
            } else {

                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws and the catch below swallows it.
                Uri uri = FileProvider.getUriForFile(activity, "com.telvezo.status.provider", new File(path));
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, uri));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
