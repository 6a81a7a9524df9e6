/*
 * Serialises log and trace output for the process through messages on one looper thread, so all
 * file state is touched from that thread only. Message 1 appends text to a dated log file that is
 * renamed to a numbered backup once it passes 8388608 characters; message 3 appends to an undated
 * trace file that is archived with a timestamp once it passes 1048576 characters. Messages 2 and 4
 * close those writers, 5 closes both and quits the thread, and 6 prunes old log and crash files.
 * Each writer keeps an open flag, file, size and day together, and clearing the flag makes the
 * next write reopen.
 */
package qrom.component.log.writer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Calendar;

import qrom.component.log.QRomLog;
import qrom.component.log.QRomLogBaseConfig;

public final class LogFileHandler extends Handler {
	private QRomLogBaseConfig config;
	/**
	 * Reused for every write message: it is set to the current time and its day of month is
	 * compared with logDay or traceDay.
	 */
	private Calendar calendar = null;

	private boolean traceOpen = false;
	private FileWriter traceWriter = null;
	private File traceFile = null;
	private long traceSize = 0;
	/**
	 * -1 never equals a Calendar.DATE value (1 to 31), so a reset day always forces a reopen on
	 * the next trace write.
	 */
	private int traceDay = -1;
	private boolean logOpen = false;
	private FileWriter logWriter = null;
	private File logFile = null;
	private long logSize = 0;
	private int logDay = -1;
	/**
	 * Cached after the first call to getLogFileTag, so the process lookup runs at most once unless
	 * it comes back empty.
	 */
	private String processName = null;

    public LogFileHandler(Looper looper, QRomLogBaseConfig config) {
        super(looper);
        this.config = config;
        calendar = Calendar.getInstance();
    }

    // Process name with ':' replaced, or "pid-<pid>"; the date is appended unless withoutDate is set
    private String getLogFileTag(boolean withoutDate) {
        if (processName == null) {
            processName = LogFiles.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.replaceAll(":", "_");
            }
        }
        // An empty lookup falls back to "pid-" plus the pid, which is then cached because it is
        // non-null.
        if (TextUtils.isEmpty(processName)) {
            processName = "pid-" + android.os.Process.myPid();
        }
        if (!withoutDate) {
            Calendar curDate = Calendar.getInstance();
            // Calendar months are zero-based, hence the +1; %02d pads month and day so the tag is
            // always eight digits after the name.
            return String.format("%s_%d%02d%02d", processName, curDate.get(Calendar.YEAR),
                    curDate.get(Calendar.MONTH) + 1, curDate.get(Calendar.DAY_OF_MONTH));
        }
        return processName;
    }

    /**
     * Clears all trace state so the next message 3 reopens the file; a failed close is only
     * printed.
     */
    private void closeTrace() {
        if (traceWriter != null) {
            try {
                traceWriter.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            traceWriter = null;
        }

        traceOpen = false;
        traceSize = 0;
        traceFile = null;
        traceDay = -1;
    }

    /**
     * Same reset as closeTrace but for the log writer; handleMessage also calls it after a write
     * failure.
     */
    private void closeLogWriter() {
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            logWriter = null;
        }

        logOpen = false;
        logSize = 0;
        logFile = null;
        logDay = -1;
    }

    /**
     * Unlike closeTrace, this renames the current trace file to an archive before clearing the
     * state.
     */
    private void rollTraceFile() {
        if (traceWriter != null) {
            try {
                traceWriter.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            traceWriter = null;
            traceSize = 0;
        }

        if (traceFile != null) {
            archiveTraceFile(traceFile);
        }

        traceOpen = false;
        traceFile = null;
        traceDay = -1;
    }

    private static File archiveTraceFile(File traceFile) {
        // Only files named trace_*.txt are archived; anything else is left in place and null is
        // returned.
        if ((!traceFile.getName().startsWith("trace_")) || (!traceFile.getName().endsWith(".txt"))) {
            return null;
        }

        Calendar curDate = Calendar.getInstance();
        // ".txt" becomes "_" plus a year-to-second stamp plus ".log", so trace_app.txt turns into
        // trace_app_<yyyyMMddHHmmss>.log.
        String traceFileBakName = traceFile.getAbsolutePath().replace(".txt",
                "_" + String.format("%d%02d%02d%02d%02d%02d", curDate.get(Calendar.YEAR),
                        curDate.get(Calendar.MONTH) + 1, curDate.get(Calendar.DAY_OF_MONTH),
                        curDate.get(Calendar.HOUR_OF_DAY), curDate.get(Calendar.MINUTE),
                        curDate.get(Calendar.SECOND)) + ".log");
        File target = new File(traceFileBakName);
        try {
            target.createNewFile();
            traceFile.renameTo(target);
        } catch (Exception e) {
            // On any exception both the source and the half-made target are deleted, so trace text
            // is dropped rather than kept.
            traceFile.delete();
            if (target.exists()) {
                target.delete();
            }
            return null;
        }

        return target;
    }

    private void rollLogFile() {
        if (logWriter != null) {
            try {
                logWriter.close();
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
            logWriter = null;
        }

        if (logFile != null) {
            // Base name without the extension, used both as the match for existing backups and as
            // the prefix of the new one.
            final String logFileBakName = logFile.getName().replace(".log", "");
            File dir = LogFiles.getLogDir(config.getPackageName(), false);
            // The count includes the current file, because it still carries the base name. With no
            // backups yet it is 1, giving base(1).log. On the next roll base.log and base(1).log
            // match, giving base(2).log.
            String[] fills = dir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.contains(logFileBakName);
                }
            });
            int count = 1;
            if (fills != null) {
                count = fills.length;
            }

            File target = new File(logFile.getParent(), logFileBakName + "(" + count + ")" + ".log");
            logFile.renameTo(target);
        }

        // logSize and logDay are not reset here. The cleared open flag makes the next write
        // reopen, and reopening reloads logSize from the new file's length.
        logOpen = false;
        logFile = null;
    }

    /**
     * Only looks at direct entries whose names start with "log" or "crash", and deletes those last
     * modified more than interval ms ago.
     */
    private static void deleteExpiredFiles(final File targetDir, final long interval) {
        if (targetDir == null) {
            return;
        }

        if (!targetDir.exists()) {
            return;
        }

        File[] files = targetDir.listFiles();
        if (files == null) {
            return;
        }

        if (files.length <= 0) {
            return;
        }

        for (File file : files) {
            if ((!file.getName().startsWith("log")) && (!file.getName().startsWith("crash"))) {
                continue;
            }
            
            if (System.currentTimeMillis() - file.lastModified() > interval) {
                file.delete();
            }
        }
    }

    /**
     * Drops queued trace writes and trace closes, archives the trace file, closes the log writer,
     * then quits the looper when running on a HandlerThread, so later messages are not handled.
     */
    private void stopWriting(boolean doneAll) {
        this.removeMessages(3);
        this.removeMessages(4);
        rollTraceFile();
        closeLogWriter();

        final Thread curThread = Thread.currentThread();
        if (HandlerThread.class.isInstance(curThread)) {
            ((HandlerThread)curThread).quit();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 6: // delete expired log and crash files
            // 259200000 ms is three days; the same limit applies to both log directories and the
            // package root.
            deleteExpiredFiles(LogFiles.getLogDir(config.getPackageName(), true), 259200000L);
            deleteExpiredFiles(LogFiles.getLogDir(config.getPackageName(), false), 259200000L);
            deleteExpiredFiles(LogFiles.getRootDir(config.getPackageName()), 259200000L);
            return;

        case 5: // finish logging
            // msg.obj only chooses the doneAll flag passed to stopWriting.
            if (msg.obj == null) {
                stopWriting(false);
            } else {
                stopWriting(true);
            }
            return;

        case 2: // close log writer
            closeLogWriter();
            return;

        case 4: // close trace writer
            closeTrace();
            return;

        case 1: // write log
        case 3: // write trace
            break;

        default:
            return;
        }

        // True for log messages (1) and false for trace messages (3); it selects the branch rather
        // than closing anything.
        final boolean forceClose = msg.what == 1 ? true : false;
        calendar.setTimeInMillis(System.currentTimeMillis());
        if (forceClose) {
            try {
                // Reopens when nothing is open or the day of month has changed, so the dated file
                // name follows the calendar day.
                if (!logOpen || (logDay != calendar.get(Calendar.DATE))) {
                    closeLogWriter();
                    File logDir = LogFiles.getLogDir(config.getPackageName(), false);
                    if (logDir != null) {
                        logFile = LogFiles.getLogFile(logDir.getAbsolutePath(), "log_" + getLogFileTag(false)
                                + ".log");
                        logDay = calendar.get(Calendar.DATE);
                        if (logFile != null) {
                            try {
                                // Opened in append mode. logSize starts from the file's existing
                                // length, so earlier contents count toward the roll limit.
                                logWriter = new FileWriter(logFile, true);
                                logOpen = true;
                                logSize = logFile.length();
                            } catch (IOException e) {
                                logWriter = null;
                                logSize = 0;
                            }
                        }
                    }
                    // If no writer could be opened, this message's text is dropped and a close is
                    // scheduled 180000 ms (three minutes) later.
                    if (logWriter == null) {
                        sendEmptyMessageDelayed(2, 180000L);
                        return;
                    }
                }
                if (logWriter != null) {
                    try {
                        logWriter.write((String) msg.obj);
                        logWriter.flush();
                        // Size is counted in characters, not encoded bytes.
                        logSize += ((String) msg.obj).length();
                    } catch (IOException ioe) {
                        closeLogWriter();
                    }
                }

                // Past 8388608 characters the file is renamed to a backup and the next write
                // starts a fresh file.
                if (logSize > 8388608L) {
                    rollLogFile();
                }
            } catch (Exception e) {
                // Any other failure is only logged as a warning and the text is lost.
                if (e.getMessage() != null) {
                    QRomLog.w("TraceLog", e.getMessage());
                } else {
                    QRomLog.w("TraceLog", "Write log catch a null exception!!!");
                }
            }
        } else {
            // The trace name carries no date, so a day change closes and reopens the same trace
            // file.
            if (!traceOpen || (traceDay != calendar.get(Calendar.DATE))) {
                closeTrace();
                File logDir = LogFiles.getLogDir(config.getPackageName(), false);
                if (logDir != null) {
                    traceFile = LogFiles.getLogFile(logDir.getAbsolutePath(),
                            "trace_" + getLogFileTag(true) + ".txt");
                    if (traceFile != null) {
                        traceDay = calendar.get(Calendar.DATE);
                        try {
                            traceWriter = new FileWriter(traceFile, true);
                            traceOpen = true;
                            traceSize = traceFile.length();
                        } catch (IOException e) {
                            closeTrace();
                        }
                    }
                }
                if (traceWriter == null) {
                    // As with the log file, the text is dropped and a trace close is queued three
                    // minutes later.
                    sendEmptyMessageDelayed(4, 180000L);
                    return;
                }
            }
            if (traceWriter != null) {
                try {
                    traceWriter.write((String) msg.obj);
                    traceWriter.flush();
                    traceSize += ((String) msg.obj).length();
                } catch (IOException ioe) {
                    closeTrace();
                }
            }
            // Past 1048576 characters the trace is archived, and the next message 3 creates a new
            // trace_ file.
            if (traceSize > 1048576L) {
                rollTraceFile();
            }
        }
    }
}
