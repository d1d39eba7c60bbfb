package com.pelnevo.evaluations.ui;

import android.content.Context;

/**
 * 底部弹出窗口，实现见 com.pelnevo.common.ui.BottomPopupOption。
 */
public class BottomPopupOption extends com.pelnevo.common.ui.BottomPopupOption {

    /**
     * Adds nothing; it lets this package refer to the common class by its own name.
     */
    public BottomPopupOption(Context context) {
        super(context);
    }
}
