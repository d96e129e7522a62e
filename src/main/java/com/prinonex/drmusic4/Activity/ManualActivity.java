/*
 * Shows the emergency first-aid manual as a PDF, after checking a manual server for a newer
 * edition. On start, it reads the stored manual name and date from shared preferences, defaulting
 * them to the manual bundled in assets. It then fetches manual.xml with Retrofit while a progress
 * spinner is shown. If the server reports a new name and a new date, the user is asked whether to
 * download. The chosen file is streamed to a background SaveTask, written into the app's files
 * directory, recorded in preferences and displayed. Every failure, cancel or refusal falls back to
 * showing whichever manual the preferences name.
 */
package com.prinonex.drmusic4.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.prinonex.drmusic4.R;
import com.prinonex.drmusic4.data.Manual;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 응급처치 매풀얼 화면
 */
public class ManualActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

    private static final String TAG = ManualActivity.class.getSimpleName();

    PDFView pdfView;
    /**
     * Zero-based index of the page last shown, kept by onPageChanged and passed as defaultPage, so
     * a reload opens on the same page.
     */
    Integer pageNumber = 0;

    /**
     * Asset name and date of the bundled manual: the defaults written when preferences hold
     * nothing, and the marker that picks displayFromAsset over displayFromFile.
     */
    public static final String SAMPLE_FILE = "20200512_EMS_MANUAL.pdf";
    public static final String SAMPLE_DATE = "2020-05-12";

    private boolean DEBUG = false;

    String TEST_URL = "http://192.168.10.2:8888";


    ProgressDialog progressDialog;

    Retrofit retrofit;
    /**
     * Default base URL only; onCreate replaces it with the KEY_MANUAL_SERVER setting before
     * Retrofit is built.
     */
    String SMD_URL = "https://www.manual-server.example/ems/";
    /** Setting that holds the manual server's address (SMD_URL when unset). */
    public static final String KEY_MANUAL_SERVER = "manual_server";


    String pdfFileName;

    SharedPreferences sharedPref;


    /**
     * saveTask and fileCall stay null until the user accepts an update, so onDestroy checks them;
     * call is always set in onCreate.
     */
    SaveTask saveTask = null;
    Call<Manual> call;
    Call<ResponseBody> fileCall;


    /**
     * Name and date of the manual currently on the device, loaded by preferenceUpdate and compared
     * with the server's manual.xml.
     */
    String preManualDate = "";
    String preManualFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        Toolbar toolbar = (Toolbar) findViewById(R.id.basetoolbar);
        setSupportActionBar(toolbar);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SMD_URL = sharedPref.getString(KEY_MANUAL_SERVER, SMD_URL);


        // Must run before any display path, because every fallback decides between asset and file
        // from preManualFileName.
        preferenceUpdate();


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.manual_update_checking));
        // Cancelling the check aborts the manual.xml request, whose onFailure then returns early
        // on isCanceled, so this handler itself shows the stored manual.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                call.cancel();
                if(progressDialog != null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
                pdfView = (PDFView) findViewById(R.id.pdfView);
                if(preManualFileName.equals(SAMPLE_FILE)){
                    displayFromAsset(SAMPLE_FILE);
                }else{
                    displayFromFile(new File(getFilesDir() + File.separator + preManualFileName));
                }


            }
        });

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();


        // Converters are tried in the order added, so the Simple XML converter parses manual.xml
        // into Manual before Gson is consulted.
        retrofit = new Retrofit.Builder()
                .baseUrl(SMD_URL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        GetManualXmlService getManualXmlService = retrofit.create(GetManualXmlService.class);

        call = getManualXmlService.getManual();
        // Retrofit on Android delivers these callbacks on the main thread, so they may touch
        // dialogs and views directly.
        call.enqueue(new Callback<Manual>() {
            @Override
            public void onResponse(Call<Manual> call, Response<Manual> response) {

                final Manual res = response.body();
                // A response with no body, such as an error status, is routed into onFailure with
                // the HTTP code, giving the same toast and fallback as a network error.
                if(res == null){
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }


                if(progressDialog != null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }



                if(DEBUG)
                    Log.e(TAG, "name : " + res.getFilename() + ", DATE : " + res.getDate());


                // A match on either field counts as current: a stored date of 2020-05-12 with a
                // server date of 2020-05-12 skips the update even if the file names differ. An
                // update is only offered when both the name and the date differ.
                if(res.getFilename().equals(preManualFileName) || res.getDate().equals(preManualDate)){
                    Toast.makeText(getBaseContext(),getString(R.string.manual_now_newest_version), Toast.LENGTH_SHORT).show();
                    pdfView = (PDFView) findViewById(R.id.pdfView);

                    if(preManualFileName.equals(SAMPLE_FILE)){
                        displayFromAsset(SAMPLE_FILE);
                    }else{
                        displayFromFile(new File(getFilesDir() + File.separator + preManualFileName));
                    }




                }else{

                    if(DEBUG)
                        Log.e(TAG, "업데이트 할것인지 물어봅시다..");


                    // Not cancelable, so the user must pick download or cancel, and each button
                    // leads to a manual being displayed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ManualActivity.this);
                    builder.setTitle(getString(R.string.manual_update_check));

                    builder.setMessage(getString(R.string.manual_update_check_newversion))
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.manual_update_title),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                         progressDialog = new ProgressDialog(ManualActivity.this);
                                         progressDialog.setMessage(getString(R.string.manual_now_updating_wait));
                                         progressDialog.setCancelable(true);
                                         progressDialog.setCanceledOnTouchOutside(true);
                                         progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                         progressDialog.show();


                                            GetManualFileDownloadService downloadService = retrofit.create(GetManualFileDownloadService.class);
                                            // The file is fetched from the server's url joined
                                            // directly with its filename, with no separator added;
                                            // @Url resolves a relative result against the base
                                            // URL, while an absolute one replaces it.
                                            fileCall = downloadService.downloadFileWithDynamicUrlSync(res.getUrl() + res.getFilename());
                                            fileCall.enqueue(new Callback<ResponseBody>() {
                                                @Override
                                                public void onResponse(Call<ResponseBody> downloadCall, Response<ResponseBody> downloadResponse) {
                                                    // The body is only handed over on success; because
                                                    // the endpoint is @Streaming, it is read and written
                                                    // off the main thread by SaveTask rather than
                                                    // buffered here.
                                                    if (downloadResponse.isSuccessful()) {

                                                        if(DEBUG)
                                                            Log.d(TAG, "server contacted and has file");
                                                        // The filename and date are captured now so that the
                                                        // preferences written after saving describe exactly
                                                        // the file that was downloaded.
                                                        saveTask = new SaveTask(ManualActivity.this, getFilesDir(), res.getFilename(), res.getDate());
                                                        saveTask.execute(downloadResponse.body());
                                                    } else {

                                                        if(DEBUG)
                                                            Log.d(TAG, "server contact failed : " + downloadResponse.errorBody());

                                                        if(progressDialog != null){
                                                            progressDialog.dismiss();
                                                            progressDialog = null;
                                                        }

                                                        pdfView = (PDFView) findViewById(R.id.pdfView);

                                                        if(preManualFileName.equals(SAMPLE_FILE)){
                                                            displayFromAsset(SAMPLE_FILE);
                                                        }else{
                                                            displayFromFile(new File(getFilesDir() + File.separator + preManualFileName));
                                                        }

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseBody> call, Throwable e) {
                                                    // A cancelled download, as in onDestroy, returns
                                                    // without touching the UI.
                                                    if(call.isCanceled())
                                                        return;

                                                    if(DEBUG)
                                                        Log.e(TAG, "error" + e.toString());


                                                    if(progressDialog != null){
                                                        if(progressDialog.isShowing()){
                                                            progressDialog.dismiss();
                                                            progressDialog = null;
                                                        }
                                                    }

                                                    Toast.makeText(ManualActivity.this, getString(R.string.manual_now_updating_fail), Toast.LENGTH_SHORT).show();
                                                    pdfView = (PDFView) findViewById(R.id.pdfView);

                                                    if(preManualFileName.equals(SAMPLE_FILE)){
                                                        displayFromAsset(SAMPLE_FILE);
                                                    }else{
                                                        displayFromFile(new File(getFilesDir() + File.separator + preManualFileName));
                                                    }


                                                }
                                            });
                                        }
                                    })
                            .setNegativeButton(getString(R.string.cancel),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Declining keeps the existing manual; the preferences
                                            // are left unchanged, so the same update will be
                                            // offered on the next start.
                                            dialog.cancel();
                                            Toast.makeText(ManualActivity.this, getString(R.string.manual_now_updating_cancel), Toast.LENGTH_SHORT).show();

                                            pdfView = (PDFView) findViewById(R.id.pdfView);

                                            if(preManualFileName.equals(SAMPLE_FILE)){
                                                displayFromAsset(SAMPLE_FILE);
                                            }else{
                                                displayFromFile(new File(getFilesDir() + File.separator + preManualFileName));
                                            }
                                        }
                                    });
                    AlertDialog alert = builder.create();
                    alert.show();



                }
            }

            @Override
            public void onFailure(Call<Manual> call, Throwable t) {
                // Cancellation comes from the progress dialog or onDestroy, and both leave the
                // screen as it is.
                if(call.isCanceled())
                    return;
                Toast.makeText(getBaseContext(), getString(R.string.manual_server_connecting_fail), Toast.LENGTH_SHORT).show();

                if(DEBUG)
                    Log.e("onFailure ", "throwable : " + t.toString());

                if(progressDialog != null){
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }

                pdfView = (PDFView) findViewById(R.id.pdfView);

                if(preManualFileName.equals(SAMPLE_FILE)){
                    displayFromAsset(SAMPLE_FILE);
                }else{
                    displayFromFile(new File(getFilesDir() + File.separator + preManualFileName));
                }

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background write, and a cancelled AsyncTask skips
        // onPostExecute, so no display or preference change follows. Each enqueued call is
        // cancelled too.
        if(saveTask != null)
            saveTask.cancel(true);
        // Cancelled calls end in onFailure, which then leaves the screen alone.
        call.cancel();
        if(fileCall != null)
            fileCall.cancel();
    }

    /**
     * Loads the named PDF from the app's assets with vertical swipe paging, reporting page changes
     * and load completion back to this activity.
     */
    private void displayFromAsset(String assetFileName) {
        pdfFileName = assetFileName;

        pdfView.fromAsset(assetFileName)
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();


    }


    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        // Runs once the document has loaded, logging its table of contents.
        printBookmarksTree(pdfView.getTableOfContents(), "-");

    }

    /**
     * Walks the bookmark tree depth first and adds one dash per level, so top-level entries print
     * with "-", their children with "--", and so on.
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }


    /**
     * Fetches manual.xml relative to the base URL; it is parsed into Manual, which supplies the
     * filename, date and url used above.
     */
    public interface GetManualXmlService {
        @GET("manual.xml")
        Call<Manual> getManual();
    }


    public interface GetManualFileDownloadService {
        @Streaming
        @GET
        Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url() String fileUrl);
    }


    /**
     * Writes a downloaded body to disk on a background thread, then updates the display and the
     * stored manual on the main thread.
     */
    private class SaveTask extends AsyncTask<ResponseBody, Void, Boolean>
    {
        /**
         * A weak reference, so the pending task does not keep a destroyed activity alive;
         * onPostExecute checks it before updating the UI.
         */
        private WeakReference<ManualActivity> activityReference;

        File dir;
        String filename;
        String date;

        SaveTask(ManualActivity context, File dir, String filename, String date)
        {
            activityReference = new WeakReference<>(context);
            this.dir = dir;
            this.filename = filename;
            this.date = date;
        }

        @Override
        protected Boolean doInBackground(ResponseBody... params)
        {
            // Only the first body passed to execute is written.
            return writeResponseBodyToDisk(dir, filename, params[0]);
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // The spinner is dismissed before the activity check, so it is cleared whether or not
            // the result is used.
            if (progressDialog != null) {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }

            }

            ManualActivity activity = activityReference.get();

            if (activity == null || activity.isFinishing())
            {
                return;
            }

            // On a failed write, the previously stored manual is shown and the preferences are
            // left unchanged.
            if(result == null || result.equals(false)){

                Log.e(TAG, "파일 저장 실패");

                pdfView = (PDFView) findViewById(R.id.pdfView);

                if(preManualFileName.equals(SAMPLE_FILE)){
                    displayFromAsset(SAMPLE_FILE);
                }else{
                    displayFromFile(new File(getFilesDir() + File.separator + preManualFileName));
                }


            }else{
                Log.e(TAG, "파일 저장 성공");


                // The path is rebuilt the same way writeResponseBodyToDisk built it, and the
                // existence check guards against a write that reported success without leaving a
                // file.
                File file = new File(dir + File.separator + filename);

                Log.e(TAG, "file : " + file.toString());

                if(file.exists()){
                    Toast.makeText(ManualActivity.this, getString(R.string.manual_download_complete), Toast.LENGTH_SHORT).show();

                    // Recorded only after the file is confirmed, so the next start compares
                    // against and opens this new manual.
                    preferencereWrite(filename, date);

                    Log.e(TAG, "exists() ");

                    pdfView = (PDFView) findViewById(R.id.pdfView);


                    // 파일 공간에서 PDF 띄우기
                    displayFromFile(file);

                }else{
                    Log.e(TAG, "exists() false ");
                }
            }

        }
    }



    /**
     * Loads the stored name and date, replacing an empty value with the bundled manual's and
     * writing it back. On a first run both become SAMPLE_FILE and SAMPLE_DATE, which makes the
     * display paths use the asset.
     */
    private void preferenceUpdate(){
        preManualDate = sharedPref.getString(SettingsFragment.KEY_MANUAL_DATE, "");
        preManualFileName = sharedPref.getString(SettingsFragment.KEY_MANUAL_FILENAME, "");

        SharedPreferences.Editor editor = sharedPref.edit();
        if(preManualDate.equals("")){
            editor.putString(SettingsFragment.KEY_MANUAL_DATE, SAMPLE_DATE);
            preManualDate = SAMPLE_DATE;
        }

        if(preManualFileName.equals("")){
            editor.putString(SettingsFragment.KEY_MANUAL_FILENAME, SAMPLE_FILE);
            preManualFileName = SAMPLE_FILE;
        }

        Log.e(TAG, "preferenceUpdate() premanualDate : " + preManualDate);
        Log.e(TAG, "preferenceUpdate() preManualFileName : " + preManualFileName);

        editor.apply();
    }


    /**
     * The parameters shadow the fields of the same name, so the fields are set through this.
     */
    private void preferencereWrite(String preManualFileName, String preManualDate){

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(SettingsFragment.KEY_MANUAL_DATE, preManualDate);
        editor.putString(SettingsFragment.KEY_MANUAL_FILENAME, preManualFileName);
        editor.apply();

        // apply updates the in-memory preferences at once, so these reads already return the
        // values just written.
        this.preManualDate = sharedPref.getString(SettingsFragment.KEY_MANUAL_DATE, "");
        this.preManualFileName = sharedPref.getString(SettingsFragment.KEY_MANUAL_FILENAME, "");


        Log.e(TAG, "preferencereWrite() premanualDate : " + this.preManualDate);
        Log.e(TAG, "preferencereWrite() preManualFileName : " + this.preManualFileName);

    }


    /**
     * A null file is ignored; any exception from opening the PDF is logged, and the view is left
     * without a document.
     */
    private void displayFromFile(File file) {

        if(file != null) {
            pdfFileName = file.getName();

            try {
                pdfView.fromFile(file)
                        .defaultPage(pageNumber)
                        .enableSwipe(true)
                        .swipeHorizontal(false)
                        .onPageChange(this)
                        .enableAnnotationRendering(true)
                        .onLoad(this)
                        .scrollHandle(new DefaultScrollHandle(this))
                        .load();

            }catch(Exception e){
                Log.e(TAG, "pdf exception : " + e.toString());
            }

        }
    }


    /**
     * Copies the body into a file named filename inside dir, returning true only if every byte was
     * written and flushed, and false on a rejected path or any I/O error.
     */
    private static boolean writeResponseBodyToDisk(File dir, String filename, ResponseBody body)
    {
        String path = dir + File.separator + filename;

        Log.e(TAG, "writeResponseBodyToDisk write file path : " + path);

        try {
            File file = new File(path);

            // The file's canonical path must lie under dir's canonical path. With dir at
            // /data/files, the base becomes "/data/files/", so "a.pdf" passes, while "../a.pdf",
            // which resolves outside it, returns false before anything is written. The trailing
            // separator stops "/data/files2/..." from matching.
            String basePath = dir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return false;
            }

            InputStream inputStream = null;
            OutputStream outputStream = null;


            try {
                byte[] buffer = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                // Copies in 4096-byte chunks until read returns -1 at the end of the stream; only
                // the count actually read is written each time.
                while (true) {
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                return false;
            } finally {
                // If either close throws, the exception replaces the pending result, and the outer
                // catch turns it into false.
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }
}
