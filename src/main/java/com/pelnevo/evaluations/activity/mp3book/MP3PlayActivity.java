/*
 * Plays the chapters of one audio book, one at a time, through a single MediaPlayer. onCreate
 * reads the book from the intent, sets up the controls, loads the chapter list from the server
 * into data, and registers a receiver for phone-call broadcasts. palyIndex marks the current
 * chapter in data and is moved by the next and previous buttons, list taps and the end of a track.
 * initMediaPlayer releases any earlier player and prepares a new one on a background thread;
 * onPrepared then starts playback and the 100 ms progress loop run by handler. onDestroy stops
 * that loop, releases the player and unregisters the receiver.
 */
package com.pelnevo.evaluations.activity.mp3book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnevo.common.utils.TCAgentUtils;
import com.pelnevo.evaluations.EventActivity;
import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.mp3book.adapter.Mp3bookCatalogListAdapter;
import com.pelnevo.evaluations.beans.MP3BookBean;
import com.pelnevo.evaluations.beans.MP3BookCatalogBean;
import com.pelnevo.evaluations.communication.MyHandler;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgr;
import com.pelnevo.evaluations.communication.OkHttp3ClientMgrNonModel;
import com.pelnevo.evaluations.communication.ServerAction;
import com.pelnevo.evaluations.ui.NoScrollListview;
import com.pelnevo.evaluations.ui.TitleBar;
import com.pelnevo.evaluations.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MP3PlayActivity extends EventActivity {
    private TitleBar titleBar;
    private TextView play_music_progresss_txt, play_music_progresss_txt2;
    private SeekBar play_music_progresss;
    private ImageView btn_book_player, btn_book_player_next, btn_book_player_previous;
    private TextView txt_huanchong;
    private MediaPlayer mPlayer;
    /**
     * Length in milliseconds of the prepared track. initMediaPlayer resets it to 0 and onPrepared
     * sets it, so 0 means no track is ready yet; the play button and the seek bar both check this.
     */
    private int CurrentMusicDuration;
    private MP3BookBean bean;
    private RoundedImageView imageView;
    private TextView txt_name;
    private NoScrollListview listview;

    private Mp3bookCatalogListAdapter adapter;

    /**
     * Chapter list filled by getData and given to the adapter, so a list row position is also an
     * index into this list and a value for palyIndex.
     */
    private ArrayList<MP3BookCatalogBean> data = new ArrayList<>();

    /**
     * Index in data of the current chapter. -1 means nothing has been chosen yet or the last
     * chapter has finished, and the next and previous buttons refuse to act in that state.
     */
    private int palyIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_play);
        // The caller must put a MP3BookBean under "bean"; it supplies the cover URL here and the
        // book id that getData sends and matches against.
        bean = (MP3BookBean) getIntent().getSerializableExtra("bean");
        setTCPageName("听书馆详情页");
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("播放");
        titleBar.setLeftImageResource(R.drawable.icon_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        play_music_progresss_txt = (TextView) findViewById(R.id.play_music_progresss_txt);
        play_music_progresss_txt2 = (TextView) findViewById(R.id.play_music_progresss_txt2);
        play_music_progresss = (SeekBar) findViewById(R.id.play_music_progresss);
        btn_book_player = (ImageView) findViewById(R.id.btn_book_player);
        btn_book_player_next = (ImageView) findViewById(R.id.btn_book_player_next);
        btn_book_player_previous = (ImageView) findViewById(R.id.btn_book_player_previous);

        txt_huanchong = (TextView) findViewById(R.id.txt_huanchong);

        txt_huanchong.setVisibility(View.INVISIBLE);

        imageView = (RoundedImageView) findViewById(R.id.imageView);
        txt_name = (TextView) findViewById(R.id.txt_name);
        listview = (NoScrollListview) findViewById(R.id.listview);
        listview.setFocusable(false);

        Glide.with(this)//配置上下文
                .load(bean.getImageUrl())
                .asBitmap()
                .placeholder(R.drawable.img_audio_def)
                .centerCrop()
                .into(imageView);

        adapter = new Mp3bookCatalogListAdapter();
        listview.setAdapter(adapter);

        // Starting with "play" sends the first tap down the start branch. Because mPlayer is still
        // null at that point, the tap builds the player from palyIndex.
        btn_book_player.setTag("play");
        initListener();
        getData();


        // Paired with unregisterReceiver in onDestroy. It catches outgoing-call and phone-state
        // broadcasts so playback can be paused for calls.
        myPhoneReceiver = new PhoneReceiver();
        IntentFilter filter = new IntentFilter();
        //设置广播接收者接收广播的优先级
        filter.setPriority(1000);
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        filter.addAction("android.intent.action.PHONE_STATE");
        registerReceiver(myPhoneReceiver, filter);
    }

    /**
     * Turns milliseconds into zero-padded mm:ss, with minutes not wrapped at an hour: 125000 gives
     * over 125, minute 2, second 5, so "02:05", and 3725000 gives "62:05".
     */
    private String formatTimeFromProgress(int progress) {
        int over = progress / 1000;
        int minute = over / 60;//分钟
        int second = over % 60;//秒钟
        String min = minute < 10 ? "0" + minute : "" + minute;
        String sec = second < 10 ? "0" + second : "" + second;
        return min + ":" + sec;
    }

    private void initListener() {
        btn_book_player_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping past the end puts the index back and leaves the player alone. With 3
                // chapters at index 2, the index becomes 3, fails the size check and is reset to
                // 2.
                if (palyIndex == -1) {
                    T.showShort(MP3PlayActivity.this, "未载入音频文件");
                    return;
                }
                palyIndex++;
                if (palyIndex < data.size()) {
                    initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
                } else {
                    palyIndex = data.size() - 1;
                    T.showShort(MP3PlayActivity.this, "已到最后");
                }
            }
        });
        btn_book_player_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (palyIndex == -1) {
                    T.showShort(MP3PlayActivity.this, "未载入音频文件");
                    return;
                }
                // Same guard at the front: from index 0 the index becomes -1, fails the check and
                // is reset to 0, so the current track keeps playing.
                palyIndex--;
                if (palyIndex >= 0) {
                    initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
                } else {
                    palyIndex = 0;
                    T.showShort(MP3PlayActivity.this, "已到最前");
                }
            }
        });
        btn_book_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is "play" only between initMediaPlayer and onPrepared, and in that state
                // a tap starts the track if it is prepared. Both pausing and starting set the tag
                // to "stop", so after the first start, isPlaying alone decides whether a tap
                // pauses or resumes.
                if (mPlayer != null) {
                    if ("play".equals(v.getTag().toString())) {
                        if (CurrentMusicDuration > 0) {
                            TCAgentUtils.onEvent(mContext, "听书馆-播放");
                            mPlayer.start();
                            btn_book_player.setTag("stop");

                            btn_book_player.setBackgroundResource(R.drawable.draw_icon_audio_pause);
                        } else {
                            T.showShort(MP3PlayActivity.this, "未载入音频文件");
                        }
                    } else {
                        if (mPlayer.isPlaying()) {
                            mPlayer.pause();
                            btn_book_player.setTag("stop");
                            btn_book_player.setBackgroundResource(R.drawable.draw_icon_audio_play);
                        } else {
                            // Progress is in milliseconds because the refresh loop sets the bar's
                            // max to the duration. Seeking here first makes a drag done while
                            // paused take effect.
                            mPlayer.seekTo(play_music_progresss.getProgress());

                            TCAgentUtils.onEvent(mContext, "听书馆-播放");
                            mPlayer.start();
                            btn_book_player.setTag("stop");
                            btn_book_player.setBackgroundResource(R.drawable.draw_icon_audio_pause);
                        }
                    }
                } else {
                    // No player exists before the first start or after the last chapter has
                    // finished and released it. In that second case palyIndex is -1, so the range
                    // check below rejects the tap.
                    if (data.size() == 0) {
                        T.showShort(MP3PlayActivity.this, "未载入音频文件");
                        return;
                    }

                    if (palyIndex > -1 && palyIndex < data.size()) {
                        initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
                        // Called when a chapter is started from this button or from a list tap,
                        // but not on next, previous or automatic advance.
                        getAudioCredit();
                    } else {
                        T.showShort(MP3PlayActivity.this, "未载入音频文件");
                    }

                }
            }
        });


        play_music_progresss.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for the loop's own setProgress calls alike, so the
                // elapsed label follows both.
                play_music_progresss_txt.setText(formatTimeFromProgress(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the refresh loop while the thumb is held, so the handler does not pull the
                // thumb back to the playing position during a drag.
                handler.removeMessages(0);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks and restarts the loop only when a track is prepared; otherwise the loop
                // stays stopped until onPrepared starts it again.
                if (mPlayer != null && CurrentMusicDuration > 0) {
                    if (seekBar != null) {
                        mPlayer.seekTo(seekBar.getProgress());
                    }
                    handler.sendEmptyMessageDelayed(0, 100);
                }
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                palyIndex = i;
                initMediaPlayer(palyIndex, data.get(i).getMp3Url());
                getAudioCredit();
            }
        });
    }

    private void getData() {
        Map<String, String> params = new HashMap<>();
        // The book id is sent as a string and is also compared with each returned row below.
        params.put("bookMusicId", bean.getBookMusicID() + "");
        new OkHttp3ClientMgr(MP3PlayActivity.this, ServerAction.GetBookMusicSortList, params, new MyHandler() {
            @Override
            public void success(Message msg) {
                String str = msg.getData().getString("info");
                try {
                    JSONObject json = new JSONObject(str);
                    // A result of 1 means the list came back. Any other value shows the server's
                    // msg, and dismissing that dialog closes the screen.
                    if (json.getInt("result") == 1) {
                        JSONArray array = json.getJSONArray("list");
                        int num = array.length();
                        for (int i = 0; i < num; i++) {
                            JSONObject obj = array.getJSONObject(i);
                            MP3BookCatalogBean mp3BookCatalogBean = new MP3BookCatalogBean();
                            mp3BookCatalogBean.setBookID(obj.getInt("BookMusicID"));
                            mp3BookCatalogBean.setName(obj.getString("SortName"));
                            mp3BookCatalogBean.setMp3Url(obj.getString("Path"));
                            mp3BookCatalogBean.setPlaying(false);
                            data.add(mp3BookCatalogBean);
                            // The first row whose BookMusicID equals the opened book's id becomes
                            // the current chapter, because palyIndex stops being negative after
                            // one match. With row ids [7, 9, 9] and book id 9, palyIndex becomes
                            // 1; with no match it falls back to 0 below.
                            if (palyIndex < 0 && bean.getBookMusicID() == (mp3BookCatalogBean.getBookID())) {
                                palyIndex = data.size() - 1;
                            }
                        }
                        if (data.size() > 0) {
                            if (palyIndex < 0) {
                                palyIndex = 0;
                            }
                            // Only the chapter name is shown here; playback waits for the play
                            // button or a list tap.
                            txt_name.setText(data.get(palyIndex).getName());
                        }
                        adapter.setData(data);
                    } else {
                        SweetAlertDialog sd = new SweetAlertDialog(MP3PlayActivity.this, SweetAlertDialog.ERROR_TYPE);
                        sd.setTitleText("提示");
                        sd.setContentText(json.getString("msg"));
                        sd.setConfirmText("确定");
                        sd.show();
                        sd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failed(Message msg) {
            }
        }, OkHttp3ClientMgr.TYPE_GET);
    }

    private void getAudioCredit() {
        // A GET request with no parameters and no callback, so nothing here reads its reply.
        new OkHttp3ClientMgrNonModel(ServerAction.GetAudioCredit, null, null, OkHttp3ClientMgrNonModel.TYPE_GET);
    }

    //播放器存在时每100毫秒刷新一次进度
    Handler handler = new Handler() {
        // Resets the bar's max to the player's duration on every tick, keeping progress in
        // milliseconds, then schedules itself again. The loop ends once mPlayer is null or message
        // 0 is removed.
        @Override
        public void handleMessage(Message msg) {
            if (mPlayer != null) {

                play_music_progresss.setMax(mPlayer.getDuration());
                play_music_progresss.setProgress(mPlayer.getCurrentPosition());
                play_music_progresss_txt.setText(formatTimeFromProgress(mPlayer.getCurrentPosition()));

                handler.sendEmptyMessageDelayed(0, 100);
            }
        }

    };

    /**
     * Switches to the chapter at position. It flags that row as playing, resets the labels, seek
     * bar and tag, replaces the player, attaches the listeners and then prepares it off the main
     * thread.
     */
    private void initMediaPlayer(int position, final String mp3Url) {
        txt_name.setText(data.get(position).getName());
        // Leaves exactly one row flagged as playing, so the adapter can highlight the current
        // chapter after the refresh below.
        for (int i = 0; i < data.size(); i++) {
            if (i == position) {
                data.get(i).setPlaying(true);
            } else {
                data.get(i).setPlaying(false);
            }
        }
        adapter.notifyDataSetChanged();
        play_music_progresss_txt2.setText("00:00");
        play_music_progresss_txt.setText("00:00");
        btn_book_player.setTag("play");
        CurrentMusicDuration = 0;
        play_music_progresss.setProgress(0);
        // Only one player exists at a time; the old one is stopped and released before the new one
        // is built.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        mPlayer = new MediaPlayer();

        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When a track ends, the player is released and the seek bar disabled. Playback
                // then moves on to the next chapter, or stops after the last one.
                btn_book_player.setBackgroundResource(R.drawable.draw_icon_audio_play);
                handler.removeMessages(0);
                if (mPlayer != null) {
                    mPlayer.stop();
                    mPlayer.release();
                    mPlayer = null;
                }
                btn_book_player.setTag("play");
                play_music_progresss_txt2.setText("00:00");
                play_music_progresss_txt.setText("00:00");
                txt_huanchong.setVisibility(View.GONE);
                txt_huanchong.setText("loading 0%");
                play_music_progresss.setProgress(0);
                play_music_progresss.setEnabled(false);
                // With 3 chapters ending at index 2, 2 + 1 equals 3, so every row is unflagged and
                // palyIndex becomes -1. From index 0 or 1 the next chapter is prepared instead.
                if (palyIndex + 1 == data.size()) {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setPlaying(false);
                    }
                    adapter.notifyDataSetChanged();
                    palyIndex = -1;
                } else {
                    palyIndex++;
                    initMediaPlayer(palyIndex, data.get(palyIndex).getMp3Url());
                }
            }
        });

        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                btn_book_player.setBackgroundResource(R.drawable.draw_icon_audio_pause);
                // The duration is only known once the track is prepared. Setting
                // CurrentMusicDuration here unlocks the play button and the seek handling, and the
                // loop and playback start right after.
                play_music_progresss_txt2.setText(formatTimeFromProgress(mPlayer.getDuration()));
                CurrentMusicDuration = mPlayer.getDuration();

                btn_book_player.setTag("stop");

                handler.sendEmptyMessage(0);

                TCAgentUtils.onEvent(mContext, "听书馆-播放");
                mPlayer.start();

                play_music_progresss.setEnabled(true);
            }
        });

        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // The loading label stays visible until buffering reaches 100 percent.
                if (percent != 100) {
                    txt_huanchong.setVisibility(View.VISIBLE);
                } else {
                    txt_huanchong.setVisibility(View.GONE);
                }
                txt_huanchong.setText("loading " + percent + "%");
            }
        });


        txt_huanchong.setVisibility(View.VISIBLE);
        txt_huanchong.setText("loading 0%");
        // The background thread works on this instance even if mPlayer is replaced before it runs.
        final MediaPlayer player = mPlayer;
        new Thread() {
            public void run() {
                try {
                    // prepare() blocks until the source is ready, so it runs off the main thread,
                    // and onPrepared fires when it returns. On an exception the stack trace is
                    // printed, onPrepared never runs and CurrentMusicDuration stays 0.
                    handler.removeMessages(0);
                    player.setDataSource(mp3Url);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the refresh loop, releases the player and undoes the registerReceiver call from
        // onCreate.
        handler.removeMessages(0);
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        if (myPhoneReceiver != null) {
            unregisterReceiver(myPhoneReceiver);
        }
    }

    private PhoneReceiver myPhoneReceiver;

    public class PhoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An outgoing call pauses at once. Any other action, in practice PHONE_STATE,
            // registers the call-state listener, which pauses on ringing.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                //如果是去电
                String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Log.d("PhoneReceiver", "call OUT:" + phoneNumber);
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        btn_book_player.setTag("stop");
                        btn_book_player.setBackgroundResource(R.drawable.draw_icon_audio_play);
                    }
                }
            } else {
                //如果是来电
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Each PHONE_STATE broadcast calls listen again with the same listener object held
                // by this receiver.
                tManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        PhoneStateListener listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                // Only RINGING pauses playback. OFFHOOK and IDLE do nothing, so the track is not
                // resumed when the call ends.
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        if (mPlayer != null) {
                            if (mPlayer.isPlaying()) {
                                mPlayer.pause();

                                btn_book_player.setTag("stop");
                                btn_book_player.setBackgroundResource(R.drawable.draw_icon_audio_play);
                            }
                        }

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;
                }
            }
        };
    }

}
