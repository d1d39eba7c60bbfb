/*
 * Forwards its constructors to the shared title bar and re-declares the action types as nested
 * types extending the shared ones. ImageAction and TextAction also implement this Action, so their
 * instances satisfy both this interface and the shared one. Both stay abstract, so callers still
 * subclass them.
 */
package com.pelnevo.evaluations.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 标题栏，实现见 com.pelnevo.common.module.base.widget.TitleBar。
 * 按钮类型在这里再声明一次，以便按本类的名字导入。
 */
public class TitleBar extends com.pelnevo.common.module.base.widget.TitleBar {

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface Action extends com.pelnevo.common.module.base.widget.TitleBar.Action {
    }

    public static abstract class ImageAction extends com.pelnevo.common.module.base.widget.TitleBar.ImageAction
            implements Action {
        public ImageAction(int drawable) {
            super(drawable);
        }
    }

    public static abstract class TextAction extends com.pelnevo.common.module.base.widget.TitleBar.TextAction
            implements Action {
        public TextAction(String text) {
            super(text);
        }
    }
}
