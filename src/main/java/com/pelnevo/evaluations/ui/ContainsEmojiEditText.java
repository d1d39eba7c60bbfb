/*
 * Adds nothing of its own: its three constructors pass their arguments straight to the shared
 * EditText. The variant taking an AttributeSet is the one used when inflating from XML.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能输入表情的输入框，实现见 com.pelnevo.common.ui.ContainsEmojiEditText。
 */
public class ContainsEmojiEditText extends com.pelnevo.common.ui.ContainsEmojiEditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
