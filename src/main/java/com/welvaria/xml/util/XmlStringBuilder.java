/*
 * Turns a TreeNode into XML text on a background thread and hands it to a listener one character
 * at a time through the supplied Handler. One worker fills the shared buffer with
 * XmlUtils.buildText and then sets the volatile end flag, or sets failed and posts onError. A
 * second worker spins until end is set, then posts each character in order and finally
 * onOutputEnd; a set failed flag ends its loop.
 */
package com.welvaria.xml.util;

import android.os.Handler;

import com.welvaria.tree.base.TreeNode;

/**
 * Xml 异步转字符类
 */
public class XmlStringBuilder {
    private TreeNode node;
    private OnOutputListener onOutputListener;
    private StringBuilder sb = new StringBuilder();
    private int index;
    /**
     * Volatile so the reading thread sees updates from the building thread; once end is true the
     * buffer is no longer written.
     */
    private volatile boolean end, failed;

    public void build(TreeNode node, Handler handler) {
        this.node = node;
        end = failed = false;
        new Thread(() -> {
            try {
                XmlUtils.buildText(node, sb);
                end = true;
            } catch (Throwable e) {
                failed = true;
                if (onOutputListener != null) {
                    // Callbacks are posted to the handler so listener code runs on the handler's
                    // thread, not on a worker.
                    handler.post(() -> onOutputListener.onError(e));
                }
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!failed) {
                    if (!end) continue;// 建完后再读，sb 不再被改
                    if (index < sb.length()) {
                        // The character is captured before posting, so the posted task sends the
                        // right one even though index moves on.
                        char ch = sb.charAt(index);
                        handler.post(() -> {
                            if (onOutputListener != null) {
                                onOutputListener.onOutput(XmlStringBuilder.this, String.valueOf(ch));
                            }
                        });
                        index++;
                    } else if (end) {
                        handler.post(() -> {
                            if (onOutputListener != null) {
                                onOutputListener.onOutputEnd(XmlStringBuilder.this);
                            }
                        });
                        return;
                    }
                }
            }
        }).start();
    }

    public XmlStringBuilder outputListener(OnOutputListener onOutputListener) {
        this.onOutputListener = onOutputListener;
        return this;
    }

    public interface OnOutputListener {
        void onOutputEnd(XmlStringBuilder builder);

        void onOutput(XmlStringBuilder builder, CharSequence current);

        void onError(Throwable error);
    }
}
