/*
 * Copies the content behind a content Uri into the app's cache directory so it can be read through
 * a plain file path. copyUriToCache first queries the Uri for its display name and takes the
 * extension from it. It then streams the content into a cache file and records that file's path in
 * filePath. It returns false at any failed step.
 */
package net.md883.cheese;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;

class CacheFileCopier {

    private static final String logTag = "q";
    /**
     * Holds the last copied file's path and is left unchanged when a copy fails, so check the
     * return value first.
     */
    public String filePath = "";

    public boolean copyUriToCache(Context context, Uri uri) {
        // キャッシュにファイルを保存
        Cursor cursor = context.getContentResolver().query(uri,
                null, null, null, null);
        if (cursor == null) {
            return false;
        }
        cursor.moveToFirst();
        String fileName;
        int idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (idx >= 0) { // 列が無い場合もあるので、確認しておく
            fileName = cursor.getString(idx);
        }
        else {
            fileName = "";
        }
        cursor.close();
        // An absent or empty display name ends the copy with false before any file is written.
        if (TextUtils.isEmpty(fileName)) {
            // ＜デバッグログを出力＞
            AppLog.logDebugTagged(logTag, "fileName.isBlank");

            return false;
        }

        // The extension includes the dot and comes from the last dot: "a.tar.gz" gives ".gz", and
        // a name with no dot gives "".
        int dotIndex = fileName.lastIndexOf(".");
        String extension = dotIndex >= 0 ? fileName.substring(dotIndex) : "";//拡張子
        // Every copy reuses the name cache_file plus the extension, so a later copy with the same
        // extension replaces the earlier file.
        File tempFile = new File(context.getCacheDir(),
                "cache_file" + extension);
        FileOutputStream fileStream = null;
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return false;
            }
            fileStream = new FileOutputStream(tempFile, false);
            FileChannel outputChannel = fileStream.getChannel();
            // Copies the whole stream, to its end; available() may report less than its full
            // length.
            outputChannel.transferFrom(Channels.newChannel(inputStream), 0,
                    Long.MAX_VALUE);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (fileStream != null) {
                    fileStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        filePath = tempFile.getPath();
        return true;
    }
}
