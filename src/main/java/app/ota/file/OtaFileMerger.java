/*
 * Builds one output file from several input files: a header, then each file's bytes back to back,
 * then zero padding. The header is a 32-byte global head ("DATA", "1.00", file count) followed by
 * one 32-byte entry per file. Each entry holds an encoded name, the file's data offset, its size
 * rounded up to 512 and a checksum. Both public entry points build the header from the files'
 * current lengths first. writeMergedFile then copies the data and writes the header into the space
 * left at the start, so the input files must not change between these steps.
 */
package app.ota.file;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OtaFileMerger {
    public static String mergeFiles2(String dir, List<String> filesList) throws Exception {
        byte[] header = buildHeader(filesList);
        Log.i("MergeUtils", "mergeFiles: head" + HexFormatter.toHex(header, header.length));
        return writeMergedFile(header, filesList, dir);
    }

    public static String mergeFilesWithNames(String dir, List<String> filesList, List<String> fileNameList) throws Exception {
        if (filesList.size() != fileNameList.size()) {
            // The two lists are paired by index, so their sizes must match before any header is
            // built.
            throw new IllegalArgumentException("files num must equals to fileNames num");
        }
        byte[] header = buildHeaderWithNames(filesList, fileNameList);
        return writeMergedFile(header, filesList, dir);
    }

    private static String writeMergedFile(byte[] header, List<String> filesList, String dir)
            throws Exception {
        Log.i("MergeUtils", "mergeFiles: head" + HexFormatter.toHex(header, header.length));
        File outputFile = createOutputFile(dir, false);

        Log.i("MergeUtils", "mergeFiles: write head");
        Log.i("MergeUtils", "mergeFiles: files");

        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
             FileChannel fileChannel = fileOutputStream.getChannel()) {
            // Data starts right after the header slot; the slot itself is filled later through the
            // RandomAccessFile at offset 0.
            fileChannel.position(header.length);
            for (String filePath : filesList) {
                File file = new File(filePath);
                try (FileInputStream fileInputStream = new FileInputStream(file);
                     FileChannel tempChannel = fileInputStream.getChannel()) {

                    // transferTo writes at fileChannel's position and advances it, so files land
                    // one after another in list order with no gap between them. This matches the
                    // offsets fillFileHeads computed from the raw lengths.
                    tempChannel.transferTo(0, tempChannel.size(), fileChannel);
                }
            }
        }
        RandomAccessFile stream = new RandomAccessFile(outputFile, "rw");
        stream.seek(0);
        stream.write(header);

        int fileSize = (int) stream.length();
        // Pads the whole file to a multiple of 512 with zeros. Example: a 96-byte header plus
        // files of 1000 and 300 bytes gives 1396; 1396 & 511 = 372, so 140 zero bytes are added
        // for a total of 1536. An exact multiple gets no padding.
        if ((fileSize & 511) != 0) {
            int fill = 512 - (fileSize & 511);
            byte[] tail = new byte[fill];
            stream.seek(fileSize);
            stream.write(tail);
        }
        Log.i("MergeUtils", "mergeFiles: " + stream.length());
        stream.close();
        Log.d("MergeUtils", "mergeFiles() returned: " + outputFile.getPath());
        return outputFile.getPath();
    }

    private static File createOutputFile(String dir, boolean isTemp) {
        Log.d("MergeUtils", "getMergedFile() called with: filePath = [" + dir + "], isTempFile = [" + isTemp + "]");
        // Only logs a warning; the file is still created under dir whether or not external storage
        // is mounted.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.w("MergeUtils", "getFile: no external storage mounted");
        }

        // The name is the current local time to the second plus ".bin". isTemp would prefix
        // "temp", but the only caller here passes false.
        String fileName = getTimeStampFileName("bin");
        if (isTemp) {
            fileName = "temp" + fileName;
        }
        File outputFile = new File(dir, fileName);
        Log.d("MergeUtils", "getMergedFile() returned: " + outputFile.getPath());
        return outputFile;
    }

    private static String getTimeStampFileName(String localSuffix) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        String name = format.format(new Date());
        return name + "." + localSuffix;
    }

    private static byte[] buildHeader(List<String> filePaths) {
        // 32 bytes for the global head plus 32 per file; two files give 96 bytes.
        byte[] header = new byte[filePaths.size() * 32 + 32];
        fillSdHead(header, filePaths, 0);
        fillFileHeads(header, filePaths, 32);
        return header;
    }

    private static byte[] buildHeaderWithNames(List<String> filePaths, List<String> fileNameList) {
        byte[] header = new byte[filePaths.size() * 32 + 32];
        fillSdHead(header, filePaths, 0);
        fillFileHeadsWithNames(header, filePaths, fileNameList, 32);
        return header;
    }

    private static void fillSdHead(byte[] header, List<String> filePaths, int offset) {
        String holder = "DATA";
        HexFormatter.ByteStringWriter.writeChars(header, offset, holder.toCharArray());

        String version = "1.00";
        HexFormatter.ByteStringWriter.writeChars(header, offset + 4, version.toCharArray());

        // The count occupies a single byte, so only the low 8 bits of the list size are stored.
        header[offset + 8] = (byte) filePaths.size();
        Log.i("MergeUtils", "fillInSdHead() : " + HexFormatter.toHex(header, 32));
    }

    private static void fillFileHeads(byte[] header, List<String> filePaths, int offset) {
        // The first file's data starts right after the header, at 32 + 32 * count, and each later
        // file starts where the previous one ended, using its unpadded length. Example: files of
        // 1000 and 300 bytes start at 96 and 1096.
        int filesOffset = 32 + filePaths.size() * 32;
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            fillFileHead(header, offset, file, filesOffset);
            filesOffset += file.length();
            offset += 32;
        }
    }

    private static void fillFileHeadsWithNames(byte[] header, List<String> filePaths, List<String> fileNameList, int offset) {
        // Same offset arithmetic as fillFileHeads, but each entry's name comes from fileNameList
        // at the same index instead of from the file.
        int filesOffset = 32 + filePaths.size() * 32;
        for (int i = 0; i < filePaths.size(); i++) {
            File file = new File(filePaths.get(i));
            fillFileHeadNamed(header, offset, file, fileNameList.get(i), filesOffset);
            filesOffset += file.length();
            offset += 32;
        }
    }

    private static void fillFileHead(byte[] header, int offset, File file, int filesOffset) {
        String fileName = file.getName();
        fillFileHeadNamed(header, offset, file, fileName, filesOffset);
    }

    private static void fillFileHeadNamed(byte[] header, int offset, File file, String fileName, int filesOffset) {
        String realName = FileNameEncoder.encodeFileName(fileName);
        Log.i("MergeUtils", "calculateFileHead:fileName " + realName);
        HexFormatter.ByteStringWriter.writeChars(header, offset, realName.toCharArray());
        // Byte 11 of the entry is cleared after the name is written, overwriting any twelfth name
        // byte.
        header[offset + 11] = 0;

        short part = 0x0000;
        // Bytes 14-15 of every entry hold 0.
        HexFormatter.ByteIntCodec.putShort(header, offset + 14, part);

        HexFormatter.ByteIntCodec.putInt(header, offset + 16, filesOffset);

        Log.i("MergeUtils", "calculateFileHead:file.length() " + file.length());
        // Stores the size rounded up to whole 512-byte blocks: 1000 becomes 1024, 512 stays 512,
        // and an empty file gives 0.
        HexFormatter.ByteIntCodec.putInt(header, offset + 20, ((int) Math.ceil((file.length()) / 512.0)) * 512);

        int fileCheckSum = calculateCheckSum(file);
        // Bytes 24-27 stay zero; the checksum goes at 28.
        HexFormatter.ByteIntCodec.putInt(header, offset + 28, fileCheckSum);
        Log.i("MergeUtils", "calculateFileHead: file " + file.getName() + " " + HexFormatter.toHexRange(header, 32, offset));
    }

    private static int calculateCheckSum(File file) {
        int checkSum = 0;
        try {
            // Loads the whole file into memory with a single read call. If opening or reading
            // fails, the checksum stays 0 and only a stack trace is printed, so the header entry
            // is still written.
            RandomAccessFile checkSumFile = new RandomAccessFile(file, "r");

            int length = (int) checkSumFile.length();
            byte[] bytes = new byte[length];
            checkSumFile.read(bytes);
            checkSum = ChecksumUtils.intChecksum(bytes, 0, length);
            checkSumFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("MergeUtils", "calculateCheckSumForFile() returned: " + checkSum);
        return checkSum;
    }
}
