/*
 * One podium slot of the ranking: a LinearLayout that inflates either a layout given by attribute
 * or a default layout. It shows one RankingBean's avatar, name, title and flower count, and opens
 * that user's personal page when tapped. It stays invisible until setRankInfo receives a bean, and
 * the bean's row index picks the crown and level icon colors.
 */
package com.pelnevo.evaluations.activity.ranking.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelnevo.common.module.ranking.bean.RankingBean;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.personalpage.PersonalHomePage;

import de.hdodenhof.circleimageview.CircleImageView;

public class RemarkRankItem extends LinearLayout {

    private Context mContext;

    /**
     * Layout resource taken from the first attribute of the RemarkRankItem styleable. A value of
     * -1 or 0 means the default layout is used.
     */
    private int mLayoutResId;

    private RankingBean mRankingBean;

    private ImageView mCrownView;
    private ImageView mLevelImageView;
    private TextView mLevelTxtView;
    private CircleImageView mHeadView;
    private TextView mNameView;
    private TextView mFlowerView;

    /**
     * Unlike the other two constructors, this one skips init, so no layout is inflated.
     */
    public RemarkRankItem(Context context) {
        super(context);
    }

    public RemarkRankItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RemarkRankItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RemarkRankItem);
            // getResourceId returns -1 when the attribute at index 0 is not set.
            mLayoutResId = ta.getResourceId(0, -1);
        }
        mContext = context;
        // The layout is inflated with attach true, so its root becomes a child of this view and
        // the returned rootView is this view itself.
        View rootView = mLayoutResId > 0 ? LayoutInflater.from(getContext())
                .inflate(mLayoutResId, this, true) :
                LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_remark_rank_item, this, true);
        initView(rootView);
        // INVISIBLE rather than GONE keeps the slot's space in the row while no entry has been
        // set.
        setVisibility(INVISIBLE);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored until a bean has been set, and again after setRankInfo(null).
                if(mRankingBean != null) {
                    Intent it = new Intent(getContext(), PersonalHomePage.class);
                    // The user id is passed as a string under uid, the same extra the fragment's
                    // own-rank row uses.
                    it.putExtra("uid", mRankingBean.getUserId() + "");
                    getContext().startActivity(it);
                }
            }
        });
    }

    private void initView(View rootView) {
        mCrownView = (ImageView) rootView.findViewById(R.id.iv_crown);
        mLevelImageView = (ImageView) rootView.findViewById(R.id.iv_level);
        mLevelTxtView = (TextView) rootView.findViewById(R.id.tv_level);
        mHeadView = (CircleImageView) rootView.findViewById(R.id.iv_head);
        mNameView = (TextView) rootView.findViewById(R.id.tv_name);
        mFlowerView = (TextView) rootView.findViewById(R.id.tv_flower);
    }

    public void setRankInfo(RankingBean rankInfo) {
        // The bean is stored before the null check, so a null call disables taps but leaves the
        // visibility and texts as they were.
        mRankingBean = rankInfo;
        if (rankInfo == null)
            return;
        setVisibility(VISIBLE);
        Glide.with(getContext()).load(rankInfo.getPhotoStr()).asBitmap()
                .placeholder(R.drawable.img_photo_def)
                .centerCrop().into(mHeadView);
        mNameView.setText(rankInfo.getRealName());
        mLevelTxtView.setText(rankInfo.getMyTitle());

        // For a count of 12 the text reads "12朵小红花", and only "12朵", the first flowerStr.length()
        // characters, gets the span color.
        String flowerStr = rankInfo.getFlowerNumber() + "朵";
        StringBuilder sb = new StringBuilder(flowerStr);
        sb.append("小红花");
        SpannableString spanStr = new SpannableString(sb);
        ForegroundColorSpan customColorSpan =
                new ForegroundColorSpan(Color.parseColor("#FF6164"));
        // An inclusive start and exclusive end make the span cover exactly characters 0 to
        // flowerStr.length() - 1.
        spanStr.setSpan(customColorSpan, 0, flowerStr.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mFlowerView.setText(spanStr);

        // Row indexes 1 to 3 select red, yellow and blue crown and level icons. Any other row
        // index leaves the icons from the layout or from a previous call.
        if(rankInfo.getRowIndex() == 1) {
            mCrownView.setImageResource(R.drawable.rank_ic_crown_red);
            mLevelImageView.setImageResource(R.drawable.rank_ic_level_red);
        } else if(rankInfo.getRowIndex() == 2) {
            mCrownView.setImageResource(R.drawable.rank_ic_crown_yellow);
            mLevelImageView.setImageResource(R.drawable.rank_ic_level_yellow);
        } else if(rankInfo.getRowIndex() == 3) {
            mCrownView.setImageResource(R.drawable.rank_ic_crown_blue);
            mLevelImageView.setImageResource(R.drawable.rank_ic_level_blue);
        }
    }

}
