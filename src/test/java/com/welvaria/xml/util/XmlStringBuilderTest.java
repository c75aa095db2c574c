package com.welvaria.xml.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.welvaria.designer.app.Start;
import com.welvaria.tree.base.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlStringBuilderTest {
    @Test
    public void outputsTheXmlTextCharByCharOnTheHandlerThenEnds() throws Exception {
        TreeNode tree = XmlUtils.parseXml("<LinearLayout><TextView android:text=\"甲\"/></LinearLayout>");
        StringBuilder out = new StringBuilder();
        boolean[] ended = {false};
        new XmlStringBuilder().outputListener(new XmlStringBuilder.OnOutputListener() {
            public void onOutputEnd(XmlStringBuilder builder) { ended[0] = true; }
            public void onOutput(XmlStringBuilder builder, CharSequence current) { out.append(current); }
            public void onError(Throwable error) { throw new AssertionError(error); }
        }).build(tree, new Handler(Looper.getMainLooper()));
        Start.await(() -> { shadowOf(Looper.getMainLooper()).idle(); return ended[0]; });
        assertEquals(XmlUtils.buildText(tree, new StringBuilder()), out.toString());
    }

    @Test
    public void aNodeItCannotWriteGivesTheErrorAndEndsItsThreads() throws Exception {
        List<Throwable> errors = new ArrayList<>();
        ThreadGroup group = new ThreadGroup("xml");
        Handler handler = new Handler(Looper.getMainLooper());
        Thread starter = new Thread(group, () -> new XmlStringBuilder().outputListener(new XmlStringBuilder.OnOutputListener() {
            public void onOutputEnd(XmlStringBuilder builder) { throw new AssertionError("ended"); }
            public void onOutput(XmlStringBuilder builder, CharSequence current) { }
            public void onError(Throwable error) { errors.add(error); }
        }).build(new TreeNode().putData("attrs", new HashMap<>()), handler));// 属性不是 AttrMap
        starter.start();
        starter.join();
        Start.await(() -> errors.size() == 1 && group.activeCount() == 0);
    }
}
