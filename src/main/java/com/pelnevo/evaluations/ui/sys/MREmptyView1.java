/*
 * Empty view built on the shared one. Each constructor reassigns the inherited mTextView's id
 * after the super call, so the id is set whichever constructor code or XML inflation uses.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnevo.evaluations.R;

/**
 * MRBaseAdapter1 用的空视图：提示文字控件的 id 为 R.id.tv_name，
 * 适配器通过它写入 emptyName。
 */
public class MREmptyView1 extends com.pelnevo.common.module.base.widget.MREmptyView {

    public MREmptyView1(Context context) {
        super(context);
        mTextView.setId(R.id.tv_name);
    }

    public MREmptyView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView.setId(R.id.tv_name);
    }

    public MREmptyView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextView.setId(R.id.tv_name);
    }
}
