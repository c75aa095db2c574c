/*
 * Small file helpers that read assets or files as UTF-8 text, write UTF-8 text, strip an
 * extension, and launch and resolve a system file picker. Both readers go through the private
 * read, which copies the stream in 8 KB chunks; try-with-resources closes the stream, and any
 * IOException becomes null. selectFile starts the picker, and getFilePathForIntent turns the
 * returned Uri into a path by trying four sources in turn: a file scheme, the external-storage
 * document id, the media DATA column, and finally the raw Uri path.
 */
package com.welvaria.util.file;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * 读取assets中的文本，失败返回null
     */
    public static String readAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读取文件文本，失败返回null
     */
    public static String readString(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 写入文本，会创建上级目录
     */
    public static boolean writeString(File file, String text) {
        File parent = file.getParentFile();
        // The mkdirs result is not checked; if the directory still can't be used, opening the
        // stream throws and the method returns false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 不带后缀的文件名
     */
    public static String getPrefixName(File file) {
        String name = file.getName();
        int index = name.lastIndexOf('.');
        // Cuts at the last dot, so "a.tar.gz" gives "a.tar", and ".profile" gives an empty string
        // because its dot is at index 0.
        return index == -1 ? name : name.substring(0, index);
    }

    /**
     * 打开系统的文件选择器，结果在onActivityResult中返回
     */
    public static void selectFile(Activity activity, int requestCode, String[] suffixs) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type is offered; CATEGORY_OPENABLE limits the results to Uris that can be
        // opened as streams.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }

    /**
     * 从选择器返回的Intent中取出文件路径
     */
    public static String getFilePathForIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        // A result Intent without data yields null.
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // 外部存储的文档：primary:路径
        if (DocumentsContract.isDocumentUri(context, uri) && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // The limit of 2 keeps any further colons inside the path; for
            // "primary:Download/a.txt" the result is the external storage root plus
            // "/Download/a.txt".
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            if ("primary".equalsIgnoreCase(split[0]) && split.length == 2) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
        }
        // Asks the content provider for the DATA column; any exception from the query is
        // swallowed, so the method still ends at the raw path.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) return path;
            }
        } catch (Exception ignored) {
        }
        // Last resort: the Uri's own path, which for a content Uri need not be a filesystem path.
        return uri.getPath();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int length;
        // read returns -1 only at end of stream, so only the bytes actually read are copied each
        // round.
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toString("UTF-8");
    }
}
