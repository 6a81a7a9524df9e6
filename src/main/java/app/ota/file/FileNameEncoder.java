package app.ota.file;

import java.util.Locale;

/**
 * File names in the 8.3 form the device's file table holds, and part sizes in 512-byte sectors.
 */
public class FileNameEncoder {
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * "alarm1.mp3" gives "ALARM1  MP3": the name padded to 8 and the extension to 3 characters.
     */
    public static String encodeFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String name = dot < 0 ? fileName : fileName.substring(0, dot);
        String ext = dot < 0 ? "" : fileName.substring(dot + 1);
        return pad(name, 8) + pad(ext, 3);
    }

    private static String pad(String s, int len) {
        StringBuilder sb = new StringBuilder(s.toUpperCase(Locale.US));
        if (sb.length() > len) {
            sb.setLength(len);
        }
        while (sb.length() < len) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static short encodePartSize(int partSize) {
        return (short) ((partSize + 511) / 512);
    }
}
