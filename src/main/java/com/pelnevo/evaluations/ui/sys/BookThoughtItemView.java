/*
 * Displays one BookThoughtBean as a row showing the author name, publish time and content, and
 * keeps the bean as the view's tag so a click can recover that row's data.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.BookThoughtBean;

public class BookThoughtItemView extends RelativeLayout {
    private TextView _userName;
    private TextView _publichTime;
    private TextView _thoughtContent;

    public BookThoughtItemView(Context context) {
        super(context);
    }

    public BookThoughtItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookThoughtItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fields stay null in the layout editor; showBookThoughtItemView checks each one before
        // use.
        if (!isInEditMode()) {
            _userName = (TextView)findViewById(R.id.userName);
            _publichTime = (TextView)findViewById(R.id.publichTime);
            _thoughtContent = (TextView) findViewById(R.id.thoughtContent);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the bean stored by showBookThoughtItemView; before the first call, or
                    // after a null bean, the tag is null and the click ends here.
                    BookThoughtBean bookThoughtBean = (BookThoughtBean)getTag();
                    if(bookThoughtBean==null) return;

                }
            });
        }
    }

    public void showBookThoughtItemView(BookThoughtBean bookThoughtBean){
        // The tag is set before the null check, so a null bean also clears the previous item's
        // tag.
        setTag(bookThoughtBean);
        if (bookThoughtBean==null){
            return;
        }

        // Each text is set only when its view was found in the inflated layout.
        if(_userName!=null) _userName.setText(bookThoughtBean.getRealName());
        if(_thoughtContent!=null){
            _thoughtContent.setText(bookThoughtBean.getContentShow());
        }
        if(_publichTime!=null) _publichTime.setText(bookThoughtBean.getPublichTime());
    }
}
