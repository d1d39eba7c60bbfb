/*
 * A compact player panel over the shared XmPlayerManager, with a cover image that turns while
 * sound plays, a progress ring and a close button. On construction it inflates its layout, builds
 * the rotation animation and copies the player's current state. Afterwards the owner forwards
 * player event objects to setPlayEvent, which updates visibility, cover, ring or rotation by event
 * type. Tapping the panel opens XmlyPlayActivity; tapping close hides it, calls
 * XmlyManager.release and notifies the OnCloseListener.
 */
package com.pelnevo.evaluations.ximalaya.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.ximalaya.XmlyManager;
import com.pelnevo.evaluations.ximalaya.activity.XmlyPlayActivity;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayConnectedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayIndexChangedEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayProgressEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayReleaseEvent;
import com.pelnevo.evaluations.ximalaya.event.XmlyOnPlayStateChangedEvent;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class XmlyPlayControllPanel extends RelativeLayout {

    private Context mContext;

    private XmPlayerManager mPlayerManager;
    private ViewGroup mLyClose; //close
    private ProgressCircleImageView mIvCover;
    private ProgressCircleView mViewProgress;

    private ObjectAnimator mCoverAnimation = null;//封面转动动画
    private long mAnimCurPosition = 0;



    public XmlyPlayControllPanel(Context context) {
        this(context, null);
    }

    public XmlyPlayControllPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. init must run first because initAnimation targets mIvCover and
     * initPlay writes to the views that init finds.
     */
    public XmlyPlayControllPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
               init(context);
        initAnimation();
        initPlay();
    }


    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.xmly_layout_play_controll_panel, this);
        mLyClose = (ViewGroup) findViewById(R.id.ly_close);
        mViewProgress = (ProgressCircleView) findViewById(R.id.view_progress);// 进度条
        mIvCover = (ProgressCircleImageView) findViewById(R.id.iv_cover);

        // The close button takes its own click, so closing does not also fire the panel's listener
        // that opens the player screen.
        mLyClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setVisibility(GONE);
                //停止播放
                XmlyManager.release(mContext);
                // The listener is optional; with none set, closing only hides the panel and calls
                // release.
                if (mOnCloseListener != null){
                    mOnCloseListener.onClose();
                }
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, XmlyPlayActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

    private void initPlay() {
        mPlayerManager = XmPlayerManager.getInstance(mContext);

        // The panel shows only when the player is connected and has a current sound; otherwise it
        // starts GONE.
        Track track = (Track) mPlayerManager.getCurrSound();
        if (mPlayerManager.isConnected() && track != null) {
            setVisibility(VISIBLE);
            setImageUrl(track.getCoverUrlMiddle()); // 对应的图片
            // The duration check avoids dividing by zero before a length is known. With position
            // 30000 and duration 120000, the ring shows 0.25, a quarter turn.
            if (mPlayerManager.getDuration() != 0){
                setProgressPercent(mPlayerManager.getPlayCurrPositon() * 1.0f / mPlayerManager.getDuration());
            }

            // Rotation starts here only if sound is already playing when the panel is built.
            if (mPlayerManager.isPlaying()){
                startAnim();
            }

        }else {
            setVisibility(GONE);
        }
    }

    /**
     * Events are matched by class; any other object, including XmlyOnPlayErrorEvent, is ignored.
     */
    public void setPlayEvent(Object evnet){
        if (evnet instanceof XmlyOnPlayConnectedEvent){        //播放器连接事件
            Track track = (Track)mPlayerManager.getCurrSound();
            if (track != null){
                setVisibility(VISIBLE);
                setImageUrl(track.getCoverUrlMiddle());
            }

        }else if (evnet instanceof XmlyOnPlayIndexChangedEvent){   //下一首事件
            Track track = (Track)mPlayerManager.getCurrSound();
            if (track != null){
                setVisibility(VISIBLE);
                setImageUrl(track.getCoverUrlMiddle());
            }

        }else if (evnet instanceof XmlyOnPlayStateChangedEvent){       //播放暂停事件
           // The cover turns only while the player reports playing, and pausing freezes it at its
           // current angle.
           if (mPlayerManager.isPlaying()){
               startAnim();
           }else {
               stopAnim();
           }
        }else if (evnet instanceof XmlyOnPlayProgressEvent){  //播放进度改变事件

            if (mPlayerManager.getDuration() != 0){
                setProgressPercent(mPlayerManager.getPlayCurrPositon() * 1.0f / mPlayerManager.getDuration());
            }

        }else if (evnet instanceof XmlyOnPlayReleaseEvent){       //播放器释放事件

            setVisibility(GONE);
        }
    }


    private void initAnimation() {
        // The cover makes one turn every 50,000 ms at constant speed, repeating forever.
        mCoverAnimation = ObjectAnimator.ofFloat(mIvCover, "rotation", 0f, 360f);
        mCoverAnimation.setDuration(50000);
        mCoverAnimation.setInterpolator(new LinearInterpolator());
        mCoverAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        mCoverAnimation.setRepeatMode(ObjectAnimator.RESTART);
    }

    public void setImageUrl(String url) {
        // The placeholder shows until the bitmap loads, and centerCrop fills the view's bounds
        // without distortion.
        Glide.with(mContext)
                .load(url)
                .asBitmap()
                .placeholder(R.drawable.img_audio_def)
                .centerCrop()
                .into(mIvCover);
    }

    public void setProgressPercent(float progress){
        mViewProgress.setProgress(progress);
    }


    private OnCloseListener mOnCloseListener;
    public void setOnCloseListener(OnCloseListener onCloseListener){
        this.mOnCloseListener = onCloseListener;
    }

    public interface OnCloseListener{
        void onClose();
    }


    public void startAnim() {
        // ObjectAnimator pause and resume need API 19, so older versions restart the animator and
        // seek to the saved play time: stopping at 12500 ms restarts at 90 degrees.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            mCoverAnimation.start();
            mCoverAnimation.setCurrentPlayTime(mAnimCurPosition);
        } else {
            // resume continues a paused animator from its angle, while start is needed the first
            // time.
            if (mCoverAnimation.isStarted()) {
                mCoverAnimation.resume();
            } else {
                mCoverAnimation.start();
            }
        }
    }



    public void stopAnim() {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // The saved time is read only by the pre-API-19 path in startAnim.
            mAnimCurPosition = mCoverAnimation.getCurrentPlayTime();
            mCoverAnimation.cancel();
        } else {
            mCoverAnimation.pause();
        }
    }
}
