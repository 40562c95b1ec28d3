/*
 * Keeps one log file, app_log.txt in the app's files directory: it appends UTF-8 text, reads the
 * file whole and cuts off an uploaded prefix. All three file operations lock the class object, so
 * an append cannot interleave with a read or a prefix removal. removeUploaded calls readLogFile
 * while holding that same reentrant lock.
 */
package com.qihoo.linker.logcollector.capture;

import android.content.Context;
import android.util.Log;

import com.qihoo.linker.logcollector.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * 日志文件：应用 files 目录下的一个文件，每条日志追加在末尾
 */
public class LogFileStorage {

    private static final String TAG = "LogFileStorage";
    private static final String LOG_FILE_NAME = "app_log.txt";
    private static LogFileStorage sInstance;
    private final Context mContext;
    private final File mLogFile;

    private LogFileStorage(Context context) {
        mContext = context;
        mLogFile = new File(context.getFilesDir(), LOG_FILE_NAME);
    }

    public static synchronized LogFileStorage getInstance(Context context) {
        // A different Context replaces the instance, but the new one points at the same file name
        // in that Context's files directory.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new LogFileStorage(context);
        }
        return sInstance;
    }

    public boolean saveLogFile2Internal(String logString) {
        synchronized (LogFileStorage.class) {
            // Append mode adds each call at the end; the string is written as is, with no line
            // break added.
            try (FileOutputStream fos = new FileOutputStream(mLogFile, true)) {
                fos.write(logString.getBytes(StandardCharsets.UTF_8));
                return true;
            } catch (IOException e) {
                if (Constants.DEBUG) {
                    Log.e(TAG, "saveLogFile2Internal failed: " + e);
                }
                return false;
            }
        }
    }

    /**
     * 读出日志文件的全部内容，没有文件时为空
     */
    public byte[] readLogFile() {
        synchronized (LogFileStorage.class) {
            try {
                return mLogFile.exists() ? Files.readAllBytes(mLogFile.toPath()) : new byte[0];
            } catch (IOException e) {
                if (Constants.DEBUG) {
                    Log.e(TAG, "readLogFile failed: " + e);
                }
                return new byte[0];
            }
        }
    }

    /**
     * 上传成功后清掉已上传的前 length 个字节；上传期间新写入的日志留到下次
     */
    public void removeUploaded(int length) {
        synchronized (LogFileStorage.class) {
            try {
                byte[] all = readLogFile();
                // Keeps the bytes from length onward: with 100 bytes uploaded and 120 now present,
                // the last 20 remain. A length beyond the file size leaves an empty file.
                Files.write(mLogFile.toPath(), Arrays.copyOfRange(all, Math.min(length, all.length), all.length));
            } catch (IOException e) {
                if (Constants.DEBUG) {
                    Log.e(TAG, "removeUploaded failed: " + e);
                }
            }
        }
    }
}
