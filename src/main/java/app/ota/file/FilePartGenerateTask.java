/*
 * Merges a list of part files into one output file on a background thread, then reports the result
 * on the UI thread. doInBackground uses OtaFileMerger.mergeFilesWithNames when extra names were
 * given and mergeFiles2 otherwise. It then asks the media scanner to index the new file and
 * returns its path. onPostExecute hands that path to the listener's success or failure callback,
 * so the listener must be non-null.
 */
package app.ota.file;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.List;

public class FilePartGenerateTask extends AsyncTask<List<String>, Integer, String> {
    private final Context context;
    private final String outputDir;
    private final FilePartGenerateListener listener;
    /**
     * Left null by the three-argument constructor, which makes doInBackground use the merge that
     * takes entry names from the files themselves.
     */
    private List<String> extraNames;

    public FilePartGenerateTask(Context context, String outputDir, List<String> extraNames, FilePartGenerateListener listener) {
        this.context = context;
        this.outputDir = outputDir;
        this.extraNames = extraNames;
        this.listener = listener;
    }

    public FilePartGenerateTask(Context context, String outPutDir,  FilePartGenerateListener listener) {
        this.context = context;
        this.outputDir = outPutDir;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("FilePartGenerateTask", "onPreExecute() called with: ");
    }

    @Override
    protected String doInBackground(List<String>... params) {
        Log.d("FilePartGenerateTask", "doInBackground() called with: params = [" + params + "]");
        try {
            String newFilePath;
            if (extraNames != null) {
                // Only params[0] is read; any further lists passed to execute are ignored.
                newFilePath = OtaFileMerger.mergeFilesWithNames(outputDir, params[0], extraNames);
            } else {
                newFilePath = OtaFileMerger.mergeFiles2(outputDir, params[0]);
            }
            File mergedFile = new File(newFilePath);
            scanMedia(mergedFile);
            return newFilePath;
        } catch (Exception e) {
            // Any exception, such as a name/file count mismatch, ends here and becomes a null
            // result, which onPostExecute reports as a failure.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        Log.d("FilePartGenerateTask", "onPostExecute() called with: path = [" + path + "]");
        // A non-null path goes to onGenerateSuccess and null goes to onGenerateFailure.
        if (path != null) {
            listener.onGenerateSuccess(path);
        } else {
            listener.onGenerateFailure("Generate file part fail");
        }

    }

    //scan file to make Os visible
    public void scanMedia(File file) {
        Log.i("FilePartGenerateTask", "mediaScan: size" + file.length());
        // scanFile returns at once and the scan runs in the background, so doInBackground returns
        // the path before the completion callback logs.
        MediaScannerConnection.scanFile(context,
                new String[]{file.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Log.v("MediaScanWork", "file " + path + " was scanned seccessfully: " + uri);
                    }
                });
    }

    public interface FilePartGenerateListener {
        void onGenerateSuccess(String content);

        void onGenerateFailure(String string);
    }
}
