/*
 * Gives the sora editor XML syntax colouring, tag and attribute completion, and indentation after
 * start tags. The anonymous SimpleAnalyzeManager hands the whole text to the static analyze method
 * on each run. That method walks the characters with two flags, inTag and tagName, and records one
 * colour per token at its line and column. requireAutoComplete takes the name before the caret and
 * scans backwards to choose between tag and attribute mode, then filters the shared static TAGS or
 * ATTRIBUTES arrays. isNameChar is shared by completion, indentation and the tokenizer, so all
 * three agree on what counts as a name.
 */
package io.github.rosemoe.sora.langs.xml;

import android.os.Bundle;

import io.github.rosemoe.sora.lang.Language;
import io.github.rosemoe.sora.lang.analysis.AnalyzeManager;
import io.github.rosemoe.sora.lang.analysis.SimpleAnalyzeManager;
import io.github.rosemoe.sora.lang.completion.CompletionHelper;
import io.github.rosemoe.sora.lang.completion.CompletionPublisher;
import io.github.rosemoe.sora.lang.completion.SimpleCompletionItem;
import io.github.rosemoe.sora.lang.smartEnter.NewlineHandler;
import io.github.rosemoe.sora.lang.styling.MappedSpans;
import io.github.rosemoe.sora.lang.styling.Styles;
import io.github.rosemoe.sora.lang.styling.TextStyle;
import io.github.rosemoe.sora.text.CharPosition;
import io.github.rosemoe.sora.text.ContentReference;
import io.github.rosemoe.sora.widget.SymbolPairMatch;
import io.github.rosemoe.sora.widget.schemes.EditorColorScheme;

import java.util.HashSet;
import java.util.Set;

/**
 * XML语言 (sora-editor 0.11)：高亮标签、属性名、属性值、注释，并补全标签与属性
 * TAGS 与 ATTRIBUTES 由 HomePage 从 android/android.json 填充
 */
public class XmlLanguage implements Language
{
	//补全用的标签表和属性表
	public static String[] TAGS = new String[0];
	/**
	 * Both arrays are static, so every instance completes from the same lists. While they are
	 * empty no items are offered, and a null array makes requireAutoComplete return with no items.
	 */
	public static String[] ATTRIBUTES = new String[0];

	//分析器：每次整篇文本重新着色
	private final SimpleAnalyzeManager<Void> analyzer = new SimpleAnalyzeManager<Void>()
	{
		@Override
		protected Styles analyze(StringBuilder text, Delegate<Void> delegate)
		{
			// The delegate is passed on so that analyze can stop as soon as the run is cancelled.
			return XmlLanguage.analyze(text, delegate);
		}
	};

	@Override
	public AnalyzeManager getAnalyzeManager()
	{
		return analyzer;
	}

	@Override
	public int getInterruptionLevel()
	{
		return INTERRUPTION_LEVEL_STRONG;
	}

	@Override
	public void requireAutoComplete(ContentReference content, CharPosition position, CompletionPublisher publisher, Bundle extraArguments)
	{
		//取出光标前的名字
		String prefix = CompletionHelper.computePrefix(content, position, new CompletionHelper.PrefixChecker()
			{
				@Override
				public boolean check(char c)
				{
					return isNameChar(c);
				}
			});
		//向前查找所在的标签
		int index = position.index - prefix.length() - 1;
		// Both "<" and "</" directly before the name select tag mode, so closing tags complete
		// too. An empty prefix is allowed here, so typing "<" alone offers every tag.
		boolean afterOpen = index >= 0 && content.charAt(index) == '<'
			|| index >= 1 && content.charAt(index) == '/' && content.charAt(index - 1) == '<';
		String[] words;
		String desc;
		if (afterOpen)
		{
			words = TAGS;
			desc = "标签";
		}
		else
		{
			//属性名只在标签内、引号外补全
			int quotes = 0;
			boolean inTag = false;
			// Scans back from the name: a '>' means the caret is outside any tag, and a '<' means
			// it is inside one. Quotes are counted on the way, so for <View android:text="ab the
			// single quote makes the count odd and no attributes are offered inside the value.
			for (int i = index; i >= 0; i--)
			{
				char c = content.charAt(i);
				if (c == '"')
				{
					quotes++;
				}
				else if (c == '>')
				{
					break;
				}
				else if (c == '<')
				{
					inTag = true;
					break;
				}
			}
			// An empty prefix returns early, so a space typed inside a tag does not list every
			// attribute.
			if (!inTag || quotes % 2 != 0 || prefix.isEmpty())
			{
				return;
			}
			words = ATTRIBUTES;
			desc = "属性";
		}
		if (words == null)
		{
			return;
		}
		String lower = prefix.toLowerCase();
		// Skips entries that repeat in the array, so each name is offered once.
		Set<String> added = new HashSet<String>();
		for (String word : words)
		{
			if (word == null || !added.add(word))
			{
				continue;
			}
			//匹配整个名字，或命名空间/包名之后的部分
			String w = word.toLowerCase();
			// This is the part after the last ':' or '.'. For "android:layout_width" it is
			// "layout_width", so "lay" matches. With neither character present, -1 + 1 = 0 keeps
			// the whole word.
			String local = w.substring(Math.max(w.lastIndexOf(':'), w.lastIndexOf('.')) + 1);
			// Matching ignores case. A name typed out in full is not offered again.
			if ((w.startsWith(lower) || local.startsWith(lower)) && !w.equals(lower))
			{
				// The prefix length is passed so that committing the item replaces the typed
				// prefix with the full word.
				publisher.addItem(new SimpleCompletionItem(word, desc, prefix.length(), word));
			}
		}
	}

	@Override
	public int getIndentAdvance(ContentReference content, int line, int column)
	{
		//在未闭合的开始标签后换行时缩进
		String text = content.getLine(line).substring(0, column).trim();
		int open = text.lastIndexOf('<');
		// "<LinearLayout a="1">" gives 4. "</LinearLayout>" gives 0 because '/' follows the '<'.
		// Self-closing tags, comments and "<?xml ...?>" are excluded by their endings.
		if (text.endsWith(">") && !text.endsWith("/>") && !text.endsWith("-->") && !text.endsWith("?>")
			&& open != -1 && open + 1 < text.length() && isNameChar(text.charAt(open + 1)))
		{
			return 4;
		}
		return 0;
	}

	@Override
	public boolean useTab()
	{
		return false;
	}

	@Override
	public SymbolPairMatch getSymbolPairs()
	{
		return new SymbolPairMatch.DefaultSymbolPairs();
	}

	@Override
	public NewlineHandler[] getNewlineHandlers()
	{
		return new NewlineHandler[0];
	}

	@Override
	public void destroy()
	{
		analyzer.destroy();
	}

	private static boolean isNameChar(char c)
	{
		// ':', '.' and '-' make names such as "android:id" or dotted class names a single token.
		return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '.' || c == '-';
	}

	private static boolean startsWith(CharSequence text, int index, String s)
	{
		// Lookahead near the end of the text returns false instead of reading past the end.
		if (index + s.length() > text.length())
		{
			return false;
		}
		for (int i = 0; i < s.length(); i++)
		{
			if (text.charAt(index + i) != s.charAt(i))
			{
				return false;
			}
		}
		return true;
	}

	//把整篇文本切成记号并按行记录颜色
	private static Styles analyze(StringBuilder text, SimpleAnalyzeManager<Void>.Delegate<Void> delegate)
	{
		MappedSpans.Builder builder = new MappedSpans.Builder();
		int length = text.length();
		int line = 0, column = 0, i = 0;
		//是否在标签内，下一个名字是否为标签名
		boolean inTag = false, tagName = false;
		// The cancellation check runs once per token, so a cancelled run stops part way through.
		while (i < length && !delegate.isCancelled())
		{
			char c = text.charAt(i);
			// Plain text and whitespace tokens stop at '\n', so those tokens never span lines.
			// Comments, CDATA and quoted values can span lines.
			if (c == '\n')
			{
				line++;
				column = 0;
				i++;
				continue;
			}
			int end = i + 1;
			int color = EditorColorScheme.TEXT_NORMAL;
			// Comments are checked first, even inside a tag. For "<!-- a -->", indexOf finds 7 and
			// end becomes 10. An unclosed comment runs to the end of the text.
			if (startsWith(text, i, "<!--"))
			{
				//注释
				end = text.indexOf("-->", i + 4);
				end = end < 0 ? length : end + 3;
				color = EditorColorScheme.COMMENT;
			}
			else if (!inTag && startsWith(text, i, "<![CDATA["))
			{
				end = text.indexOf("]]>", i + 9);
				end = end < 0 ? length : end + 3;
				color = EditorColorScheme.ATTRIBUTE_VALUE;
			}
			else if (c == '<')
			{
				//标签开始：< </ <? <!
				inTag = true;
				tagName = true;
				// "</", "<?" and "<!" are taken as one operator token. tagName makes the next name
				// the tag name, so "View" in "</View>" gets the tag colour.
				if (end < length && "/?!".indexOf(text.charAt(end)) != -1)
				{
					end++;
				}
				color = EditorColorScheme.OPERATOR;
			}
			else if (!inTag)
			{
				//标签外的普通文本
				while (end < length && text.charAt(end) != '<' && text.charAt(end) != '\n')
				{
					end++;
				}
			}
			else if (c == '"' || c == '\'')
			{
				//属性值
				end = text.indexOf(String.valueOf(c), i + 1);
				end = end < 0 ? length : end + 1;
				color = EditorColorScheme.ATTRIBUTE_VALUE;
			}
			else if (c == '>' || (c == '/' || c == '?') && end < length && text.charAt(end) == '>')
			{
				//标签结束
				if (c != '>')
				{
					end++;
				}
				// After '>', "/>" or "?>", the following text is coloured as plain text again.
				inTag = false;
				color = EditorColorScheme.OPERATOR;
			}
			else if (c == '=' || c == '/' || c == '?')
			{
				// A '/' or '?' that is not followed by '>' is a one-character operator.
				color = EditorColorScheme.OPERATOR;
			}
			else if (isNameChar(c))
			{
				//标签名或属性名
				while (end < length && isNameChar(text.charAt(end)))
				{
					end++;
				}
				// Only the first name after '<' is a tag name. In <View android:id="x">, "View" is
				// the tag and "android:id" is an attribute.
				color = tagName ? EditorColorScheme.HTML_TAG : EditorColorScheme.ATTRIBUTE_NAME;
				tagName = false;
			}
			else
			{
				//标签内的空白
				while (end < length && Character.isWhitespace(text.charAt(end)) && text.charAt(end) != '\n')
				{
					end++;
				}
			}
			builder.addIfNeeded(line, column, TextStyle.makeStyle(color));
			//移动到记号末尾，记录行列
			for (; i < end; i++)
			{
				if (text.charAt(i) == '\n')
				{
					line++;
					column = 0;
				}
				else
				{
					column++;
				}
			}
		}
		builder.determine(line);
		return new Styles(builder.build());
	}
}
