package com.soltelor.otacore.thread;

import com.soltelor.otacore.base.BaseError;
import com.soltelor.otacore.interfaces.IActionCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads the whole upgrade file and hands its bytes to the callback, on this thread.
 */
public class ReadFileThread extends Thread {
    private final String filePath;
    private final IActionCallback<byte[]> callback;

    public ReadFileThread(String filePath, IActionCallback<byte[]> callback) {
        super("ReadFileThread");
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile() || file.length() == 0) {
            callback.onError(new BaseError(3, 4097, "upgrade file not found : " + filePath));
            return;
        }
        byte[] buf = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < buf.length) {
                int n = in.read(buf, read, buf.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            callback.onError(new BaseError(3, 4097, "read upgrade file failed : " + e.getMessage()));
            return;
        }
        callback.onSuccess(buf);
    }
}
