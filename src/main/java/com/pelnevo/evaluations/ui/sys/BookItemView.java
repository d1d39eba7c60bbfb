/*
 * Binds one BookBean to an inflated book row: onFinishInflate looks up the child views once, and
 * showBookView then fills the cover, name, price, flower count and read count from the bean.
 */
package com.pelnevo.evaluations.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.beans.BookBean;
import com.pelnevo.evaluations.utils.Utility;

public class BookItemView extends LinearLayout {
    private ImageView _bookPic;
    private TextView _bookName;
    private TextView _bookPrice;
    private TextView _bookFlowernumbere;
    private TextView _bookReadcounte;
    private TextView _likeBtn;
    private TextView _academic;
    private TextView _tab_thought;
    private TextView _tab_quiz;

    public BookItemView(Context context) {
        super(context);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Skipped in the layout editor, where every field stays null; showBookView null-checks
        // each view, so it also copes with layouts lacking an id.
        if (!isInEditMode()) {
            _bookPic = (ImageView)findViewById(R.id.img_book_pic);
            _bookName = (TextView)findViewById(R.id.txt_book_name);
            _bookPrice = (TextView)findViewById(R.id.txt_book_price);
            _bookFlowernumbere = (TextView)findViewById(R.id.txt_book_flowernumbere);
            _bookReadcounte = (TextView)findViewById(R.id.txt_book_readcount);
            _likeBtn = (TextView)findViewById(R.id.likeBtn);
            _academic = findViewById(R.id.academic);
            _tab_thought = findViewById(R.id.tab_thought);
            _tab_quiz = findViewById(R.id.tab_quiz);

            OnClickListener clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
        }
    }

    public void showBookView(BookBean bookBean){
        // A null bean returns at once, leaving whatever a previous call displayed.
        if (bookBean==null){
            return;
        }
        if(_bookPic!=null) {
            // Glide shows book_default until the cover image has loaded.
            Glide.with(getContext()).load(bookBean.getImg_url())
                    .placeholder(R.drawable.book_default)
                    .into(_bookPic);
        }
        if(_bookName!=null){
            _bookName.setText(bookBean.getName());
        }

        if(_bookPrice!=null){
            // Shows the discount price as formatted by Utility.formatPrice.
            _bookPrice.setText(Utility.formatPrice(bookBean.getDiscountPrice()));
        }

        int flowercount = bookBean.getFlower_number();
        // getFlower_number is preferred and a zero falls back to getFlowerCount: values 0 and 12
        // show showData(12), while 5 and 12 show showData(5).
        if(flowercount==0)flowercount=bookBean.getFlowerCount();
        if(_bookFlowernumbere!=null) _bookFlowernumbere.setText(Utility.showData(flowercount));
        // The read count is showData's result followed by the suffix 人读过.
        if(_bookReadcounte!=null) _bookReadcounte.setText(Utility.showData(bookBean.getRead_number())+"人读过");
    }
}
