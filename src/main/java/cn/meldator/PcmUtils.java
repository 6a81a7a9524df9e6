/*
 * Queues raw PCM chunks and writes them to disk in arrival order on one background thread. addData
 * pushes each chunk onto a blocking deque and starts the worker if none is running. The worker
 * blocks on the deque and appends each chunk to the current file through FileUtils.savePcmFile.
 * The file name is read again for every chunk, so resetPcmFile redirects later chunks to a new
 * timestamp-named file.
 */
package cn.meldator;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingDeque;

public class PcmUtils {

    private String TAG = "PcmUtils";

    /**
     * Lazily created single instance shared by all callers.
     */
    private static PcmUtils instant;
    LinkedBlockingDeque<byte[]> linkedBlockingDeque = new LinkedBlockingDeque<byte[]>();
    /**
     * The millisecond timestamp as text until resetPcmFile replaces it.
     */
    String fileName = "" + System.currentTimeMillis();
    /**
     * An unstarted Thread reports isAlive() false, so the first addData starts a real worker.
     */
    Thread pcmFileThread = new Thread();

    private PcmUtils() {
    }

    public static PcmUtils getInstant() {
        if (instant == null) {
            instant = new PcmUtils();
        }
        return instant;
    }

    public void addData(byte[] data){
        if(data != null){
            // add() on an unbounded LinkedBlockingDeque does not block; null chunks are ignored
            // above.
            linkedBlockingDeque.add(data);
            checkSavePcmLoopThreadAlive();
        }
    }

    private void checkSavePcmLoopThreadAlive() {
        if(pcmFileThread == null || !pcmFileThread.isAlive() || pcmFileThread.isInterrupted()){
            pcmFileThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    loopSave();
                }
            });
            pcmFileThread.start();
        }
    }

    private void loopSave(){
        if(linkedBlockingDeque == null){
            Log.e(TAG, ">>> loopFeed linkedBlockingDeque == null");
        }
        // Inside the worker, pcmFileThread is this same thread, so the loop runs as long as it is
        // alive and not interrupted.
        while (pcmFileThread != null && pcmFileThread.isAlive() && !pcmFileThread.isInterrupted() && linkedBlockingDeque != null) {
            try {
                // takeFirst blocks until a chunk arrives, and together with add() keeps first-in,
                // first-out order.
                byte[] recordAudioData = linkedBlockingDeque.takeFirst();
                // Empty arrays are logged and skipped rather than written.
                if (recordAudioData != null && recordAudioData.length != 0) {
                    FileUtils.savePcmFile(recordAudioData, fileName);
                } else {
                    Log.e(TAG, ">>> recordAudioData != null && recordAudioData.length != 0 else");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void resetPcmFile(){
        try{
            if(pcmFileThread != null && pcmFileThread.isAlive() && !pcmFileThread.isInterrupted()){

            }else{
                if(pcmFileThread.isInterrupted()){

                }
            }
            // Two-digit month and day, then hour, minute and second, joined by underscores.
            fileName = convertUTCToUser(System.currentTimeMillis(),"MMdd_HH_mm_ss");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private String convertUTCToUser(long data, String format){
        // Uses the default locale and time zone.
        SimpleDateFormat sdf=new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data);

        return sdf.format(calendar.getTime());
    }
}
