/*
 * Exercises the home page editor end to end under Robolectric. Each test gets a fresh home
 * activity and its CodeEditor, drives them by visible labels through Start.menu and Start.click,
 * and checks the editor text, toasts, the clipboard and settings.json in the external files
 * directory. Opening and saving go through intents started for a result, answered with
 * receiveResult and files in a JUnit TemporaryFolder. The settings tests call Start.home() a
 * second time to show the stored value is read by a new home page.
 */
package com.welvaria.designer.app.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.welvaria.designer.R;
import com.welvaria.designer.app.Start;
import com.welvaria.util.file.FileUtils;

import io.github.rosemoe.sora.lang.EmptyLanguage;
import io.github.rosemoe.sora.lang.completion.CompletionPublisher;
import io.github.rosemoe.sora.lang.styling.Span;
import io.github.rosemoe.sora.langs.xml.XmlLanguage;
import io.github.rosemoe.sora.widget.CodeEditor;
import io.github.rosemoe.sora.text.ContentReference;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    @After
    public void reset() throws Exception {
        Start.reset();
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set anew by start() before every test; Start.reset() runs after each one.
     */
    private Activity home;
    private CodeEditor editor;

    @Before
    public void start() {
        home = Start.home();
        editor = home.findViewById(R.id.editor);
    }

    /**
     * Answers the picker intent from "打开文件" with a file Uri, as a document picker would.
     */
    private void open(File file) {
        Start.menu(home, "打开文件");
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Writes the text as UTF-8 into a new file in the temporary folder. newFile throws if the name
     * already exists there, so each test uses distinct names.
     */
    private File file(String name, String text) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    /**
     * Parses the file again on every call, so assertions see what the page last wrote.
     */
    private JSONObject settings() throws Exception {
        return new JSONObject(FileUtils.readString(new File(home.getExternalFilesDir(null), "settings.json")));
    }

    @Test
    public void editorHighlightsXmlCompletesFromLibraryAndSymbolBarInserts() throws Exception {
        // XML is the default editor language.
        assertTrue(editor.getEditorLanguage() instanceof XmlLanguage);
        editor.setText("<TextView android:text=\"a\"/>");
        Start.await(() -> editor.getStyles() != null && editor.getStyles().getSpans().read().getSpansOnLine(0).size() > 1);
        List<Span> spans = editor.getStyles().getSpans().read().getSpansOnLine(0);
        assertEquals(EditorColorScheme.HTML_TAG, spans.get(1).getForegroundColorId());

        editor.setText("");
        // The symbol bar button labelled "<" inserts that character.
        Start.click(home, "<");
        assertEquals("<", editor.getText().toString());
        editor.commitText("Linea");
        // 编辑器的补全线程向语言要补全项
        CompletionPublisher items = new CompletionPublisher(new Handler(Looper.getMainLooper()), () -> {}, 0);
        editor.getEditorLanguage().requireAutoComplete(new ContentReference(editor.getText()), editor.getCursor().left(), items, new Bundle());
        // Flushes the gathered items; they show up on the main looper, hence the wait.
        items.updateList(true);
        Start.await(() -> !items.getItems().isEmpty());
        // With the prefix "Linea", LinearLayout must be the first suggestion.
        assertEquals("LinearLayout", items.getItems().get(0).label.toString());
    }

    @Test
    public void openFileTakesXmlAndRefusesOthers() throws Exception {
        open(file("layout.xml", "<LinearLayout/>"));
        // An .xml file replaces the editor text unchanged.
        assertEquals("<LinearLayout/>", editor.getText().toString());

        open(file("notes.txt", "text"));
        // A file that is not .xml only raises a toast, and the editor keeps its previous text.
        Start.await(() -> "请选择.xml文件".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("<LinearLayout/>", editor.getText().toString());
    }

    @Test
    public void saveWritesOpenFileOrCreatesDocument() throws Exception {
        editor.setText("<Button/>");
        // With no file opened yet, saving asks for a new document with the suggested name
        // layout.xml.
        Start.menu(home, "保存文件");
        Intent create = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        assertEquals("layout.xml", create.getStringExtra(Intent.EXTRA_TITLE));
        File created = folder.newFile("created.xml");
        // The created Uri receives the editor text unchanged.
        shadowOf(home).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(created)));
        assertEquals("<Button/>", FileUtils.readString(created));

        File opened = file("opened.xml", "<View/>");
        open(opened);
        editor.setText("<TextView/>");
        // Once a file has been opened, saving writes straight to it with no intent to answer.
        Start.menu(home, "保存文件");
        assertEquals("<TextView/>", FileUtils.readString(opened));
        Start.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void undoAndRedo() {
        editor.setText("");
        Start.click(home, "(");
        assertEquals("(", editor.getText().toString());
        // Undo removes the symbol-bar insert and redo restores it, so one insert is one undo step.
        Start.menu(home, "撤销");
        assertEquals("", editor.getText().toString());
        Start.menu(home, "重做");
        assertEquals("(", editor.getText().toString());
    }

    @Test
    public void wordWrapIsKeptInSettings() throws Exception {
        // Word wrap starts on. The menu item turns it off and stores WORD_WRAP as false.
        assertTrue(editor.isWordwrap());
        Start.menu(home, "自动换行");
        assertFalse(editor.isWordwrap());
        assertFalse(settings().getBoolean("WORD_WRAP"));
        // 重新打开应用时读取设置
        CodeEditor again = Start.home().findViewById(R.id.editor);
        // A second home page reads the stored flag, so its editor starts unwrapped.
        assertFalse(again.isWordwrap());
    }

    @Test
    public void languageIsKeptInSettings() throws Exception {
        // Choosing "结绳安卓" closes the dialog, stores a LANGUAGE value and switches the editor to
        // EmptyLanguage.
        Start.menu(home, "切换语言");
        Start.click(home, "结绳安卓");
        assertNull(Start.dialog());
        assertEquals("IXVONOR", settings().getString("LANGUAGE"));
        assertTrue(editor.getEditorLanguage() instanceof EmptyLanguage);

        // The choice carries over into a new home page.
        CodeEditor again = Start.home().findViewById(R.id.editor);
        assertTrue(again.getEditorLanguage() instanceof EmptyLanguage);
    }

    @Test
    public void contactDeveloperShowsLogThatCopies() {
        // The contact item opens a view titled with the same label. Its copy button puts text
        // starting with "开发者: " on the clipboard.
        Start.menu(home, "联系开发者");
        assertNotNull(Start.find(home, "联系开发者"));
        Start.click(home, "复制");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("开发者: "));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first back press only shows a toast and keeps the page open.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        Start.await(() -> "再点一次退出应用".equals(ShadowToast.getTextOfLatestToast()));
        // A second press within the two-second window must exit; Start.exitStatus runs the press
        // and returns the status it produced, which must be 0.
        assertEquals(0, Start.exitStatus(() -> home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
        assertTrue(home.isFinishing());
    }
}
