package io.github.rosemoe.sora.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CompletionItemTest {

    @Test
    public void labelAndCommitConstructorCommitsTheCommitText() {
        CompletionItem item = new CompletionItem("LinearLayout", "<LinearLayout");
        assertEquals("LinearLayout", item.label);
        assertEquals("<LinearLayout", item.commit);
        assertEquals("<LinearLayout".length(), item.cursorOffset);
    }
}
