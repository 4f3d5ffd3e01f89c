/*
 * Shows the update details passed in the launching Intent and, on a button press, downloads the
 * new APK with OkHttp into the app's external files directory while a horizontal progress dialog
 * shows the percentage. The request runs on OkHttp's background thread, so each view change goes
 * through runOnUiThread. progressDialog is shared state: showProgressdialog must run before
 * downloadApk, because every outcome of the request dismisses that dialog. Once the file is fully
 * written and closed, the archive is handed to the system installer through a FileProvider URI
 * only if its package name and signer set match the installed app; otherwise the file is deleted.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import play.team.khelaghor.khelolegend.R;

public class DownloadNewActivity extends AppCompatActivity {

    /**
     * Filled from the Intent extras "link", "changelogs", "version" and "date"; an extra that was
     * not put in arrives as null.
     */
    String apkurl, changelogs, version, updatedate;
    TextView newVersion, updateDate, whatsNew, forceUpdateNote;
    public Button download;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_new);

        download = findViewById(R.id.updateButton);
        apkurl = getIntent().getStringExtra("link");
        changelogs = getIntent().getStringExtra("changelogs");
        version = getIntent().getStringExtra("version");
        updatedate = getIntent().getStringExtra("date");


        updateDate = findViewById(R.id.u_date);
        newVersion = findViewById(R.id.version);
        whatsNew = findViewById(R.id.whatsnew);
        forceUpdateNote = findViewById(R.id.forceUpdateNote);

        updateDate.setText("Updated on: "+updatedate);
        newVersion.setText("New Version: V" + version);
        whatsNew.setText(changelogs);

        //download Method

        String desinationPath = getExternalFilesDir(null) + "/downloaded_app.apk";
        // Each tap builds a new dialog and starts a new request. The destination path is fixed, so
        // a later download writes over the earlier file.
        download.setOnClickListener(v -> {
            showProgressdialog();
            downloadApk(apkurl, desinationPath);
        });

    }
    /**
     * Created fresh on each call and kept in the field so the download callbacks can update and
     * dismiss it. The 0–100 range matches the percentages computed in downloadApk, and the dialog
     * cannot be cancelled by the user.
     */
    private void showProgressdialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Download Update");
        progressDialog.setMessage("Downloading, please wait...");
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
    }
    private void downloadApk(String apkUrl, String destinationPath) {
        // enqueue returns at once, and onFailure and onResponse run later on OkHttp's worker
        // thread, not the UI thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(apkUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // The output file is opened only on a successful response, so a failed request
                // writes nothing and only closes the dialog.
                runOnUiThread(() -> progressDialog.dismiss());
            }
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // A non-2xx status writes no file and goes straight to the else branch, which
                // dismisses the dialog.
                if (response.isSuccessful()) {
                    // Both streams are closed also when the connection drops or the disk fills up
                    // midway; the dialog then goes as on a failed request.
                    try (InputStream inputStream = response.body().byteStream();
                         FileOutputStream fileOutputStream = new FileOutputStream(destinationPath)) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        // OkHttp reports -1 here when the server sent no length.
                        long contentLength = response.body().contentLength();
                        long totalBytesRead = 0;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            totalBytesRead += bytesRead;
                            fileOutputStream.write(buffer, 0, bytesRead);
                            // Percent of bytes received against the response's Content-Length. For
                            // example, 1,048,576 of 4,194,304 bytes gives 25. Without a length
                            // (-1, e.g. chunked) the bar stays at 0.
                            if (contentLength > 0) {
                                // Computed in long arithmetic, multiplying before dividing, so
                                // small partial amounts are not rounded to 0 before scaling.
                                final int progress = (int) (totalBytesRead * 100 / contentLength);
                                runOnUiThread(() -> progressDialog.setProgress(progress));
                            }
                        }
                        // Pushes any buffered bytes out before the try block closes the stream and
                        // the signer check reads the file.
                        fileOutputStream.flush();
                    } catch (IOException e) {
                        // Returning here skips the signer check, so a partly written file is never
                        // passed to the installer.
                        runOnUiThread(() -> progressDialog.dismiss());
                        return;
                    }
                    // Runs only after the try-with-resources block has closed both streams, so the
                    // archive read below is complete.
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        if (hasSameSigner(destinationPath)) {
                            installApk(destinationPath);
                        } else {
                            // An archive that fails hasSameSigner starts no installer and is
                            // removed.
                            new File(destinationPath).delete();
                        }
                    });
                } else {
                    runOnUiThread(() -> progressDialog.dismiss());
                }
            }
        });
    }
    /**
     * Reads the archive's metadata with its signatures and accepts it only if its package name
     * equals this app's and its signature set equals the installed one. Sets are compared, so
     * order and duplicates do not matter. An unreadable archive, missing signatures or a lookup
     * failure all give false.
     */
    private boolean hasSameSigner(String apkPath) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    private void installApk(String apkPath) {
        File file = new File(apkPath);
        // The authority must match a FileProvider declared as this package name plus ".provider"
        // that covers the external files directory; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // setFlags above replaces every flag, so the read grant must be added after it; the grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
