/*
 * Checks a set of files against a part configuration and hands them to FilePartGenerateTask, which
 * writes a part index file under the app's internal files directory. generateFilePart runs no
 * checks. generateFilePartWithConfig runs four checks in a fixed order: part id, total size, each
 * file name, and file count against the configured names. It reports only the first failure
 * through the listener and then does not start the task. On both paths the task's failure text is
 * dropped and reported as ERROR_UNKNOWN.
 */
package com.actions.ibluz.ota.updater;

import android.content.Context;

import app.ota.file.FileNameEncoder;
import app.ota.file.FilePartGenerateTask;

import java.io.File;
import java.util.List;

/**
 * 用于生成分区索引文件
 */
public class FilePartGenerator {

    /**
     * Codes passed to FilePartGenerateListener.onGenerateFail are 0, 1, 2, 3 and 153
     * (0b1001_1001).
     */
    public static final int ERROR_PART_ID_NOT_VALID = 0b0;
    public static final int ERROR_FILES_SIZE_NOT_VALID = 0b1;
    public static final int ERROR_FILES_NUM_NOT_MATCH = 0b10;
    public static final int ERROR_FILE_TYPE_NOT_COMPATIBLE_WITH_PARTID = 0b11;
    public static final int ERROR_UNKNOWN = 0b1001_1001;

    private FilePartGenerator() {}

    /**
     * 生成file part分区索引文件
     *
     * @param files   需要写入到索引文件的所有文件
     */
    public static void generateFilePart(List<String> files, Context context, FilePartGenerateListener listener) {
        // The output directory is the app's private files directory. On success the task's path
        // goes straight to the caller's listener.
        new FilePartGenerateTask(context, context.getFilesDir().getAbsolutePath(),
                new FilePartGenerateTask.FilePartGenerateListener() {
                    @Override
                    public void onGenerateSuccess(String filePath) {
                        listener.onGenerateSuccess(filePath);
                    }

                    @Override
                    public void onGenerateFailure(String s) {
                        listener.onGenerateFail(ERROR_UNKNOWN);
                    }
                })
                .execute(files);
    }

    /**
     * 生成file part分区索引文件
     * {@link UpdatePartConfig}是通过xml解析的分区设定
     * 通过{@link UpdatePartConfig#getPartFileNames(int)}
     * 将文件本身按顺序写入配置的名字
     *
     * @param partId  需要写入索引文件的分区id
     * @param config  当前xml文件配置
     * @param files   需要写入到索引文件的所有文件
     */
    public static void generateFilePartWithConfig(int partId, UpdatePartConfig config, List<String> files,
                                                  Context context, FilePartGenerateListener listener) {
        // This check runs first, so an unknown part id is reported as 0 before any file length is
        // read.
        if (!config.isValidFilePartId(partId)) {
            listener.onGenerateFail(ERROR_PART_ID_NOT_VALID);
            return;
        }

        // The total is summed as a long; a total past the int range is rejected as an invalid
        // size. A missing file adds 0 to the total.
        long size = 0;
        for (String filePath : files) {
            size += new File(filePath).length();
        }

        if (size > Integer.MAX_VALUE || !config.isValidFilePartSize(partId, (int) size)) {
            listener.onGenerateFail(ERROR_FILES_SIZE_NOT_VALID);
            return;
        }

        // FileNameEncoder takes the name from each path, and the names are checked one at a time.
        // The first mismatch returns, so files after it are not checked.
        for (String filePath : files) {
            if (!config.isValidFilePartFileName(partId, FileNameEncoder.getFileName(filePath))) {
                listener.onGenerateFail(ERROR_FILE_TYPE_NOT_COMPATIBLE_WITH_PARTID);
                return;
            }
        }

        List<String> names = config.getPartFileNames(partId);
        // The configured names and the files must pair up one to one. For example, two configured
        // names with three files fails with code 2.
        if (names.size() != files.size()) {
            listener.onGenerateFail(ERROR_FILES_NUM_NOT_MATCH);
            return;
        }

        // Unlike generateFilePart, this call passes the configured names list to the task along
        // with the files.
        new FilePartGenerateTask(context, context.getFilesDir().getAbsolutePath(), names,
                new FilePartGenerateTask.FilePartGenerateListener() {
                    @Override
                    public void onGenerateSuccess(String filePath) {
                        listener.onGenerateSuccess(filePath);
                    }

                    @Override
                    public void onGenerateFailure(String s) {
                        listener.onGenerateFail(ERROR_UNKNOWN);
                    }
                })
                .execute(files);
    }

    /**
     * Gets either the generated file path or one of the ERROR_ codes declared above.
     */
    public interface FilePartGenerateListener {
        void onGenerateSuccess(String path);
        void onGenerateFail(int errorCode);
    }

}
