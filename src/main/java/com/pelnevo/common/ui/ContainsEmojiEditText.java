/*
 * An EditText that strips the characters isEmoji matches from typed or pasted text, using one
 * InputFilter appended in each constructor. The filter walks the inserted range one code point at
 * a time. It returns null when nothing matched, so the platform keeps the text as it is; otherwise
 * it returns a rebuilt string without the matched code points.
 */
package com.pelnevo.common.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框：输入或粘贴的文字里的表情字符会被去掉。
 * 过滤器加在布局已有的过滤器（如 maxLength）之后。
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addEmojiFilter();
    }

    private void addEmojiFilter() {
        // getFilters already holds filters set from XML attributes such as maxLength, so they are
        // copied and kept ahead of the new one instead of being replaced.
        InputFilter[] old = getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // sb stays null until the first matching code point; it is then seeded with the
                // text before that point, and every later non-matching code point is appended,
                // e.g. 'a', U+1F600, 'b' gives "ab".
                StringBuilder sb = null;
                int i = start;
                while (i < end) {
                    int codePoint = Character.codePointAt(source, i);
                    // Stepping by charCount keeps a surrogate pair together, so a supplementary
                    // code point is tested and dropped as one unit.
                    int count = Character.charCount(codePoint);
                    if (isEmoji(codePoint)) {
                        if (sb == null) {
                            sb = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (sb != null) {
                        sb.appendCodePoint(codePoint);
                    }
                    i += count;
                }
                // null 表示原样接受
                return sb == null ? null : sb.toString();
            }
        };
        setFilters(filters);
    }

    /**
     * 表情：emoji 所在的辅助平面区段、杂项符号与装饰符号、变体选择符、零宽连接符和标签字符
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0xE0020 && codePoint <= 0xE007F)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D
                || codePoint == 0x20E3;
    }
}
