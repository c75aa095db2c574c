/*
 * Puts plain text on the system clipboard as the primary clip with a null label, replacing the
 * current clip.
 */
package com.welvaria.util.text;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class TextUtils {

    /**
     * 复制文本到剪贴板
     */
    public static void setCopyText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
