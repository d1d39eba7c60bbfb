/*
 * Stand-in for the audio service SDK's player (audio playback), a service that can't be had here.
 * It plays no sound but keeps what a player keeps: the play list and its parameters, the current
 * index, the play mode, the position in the current track and the last position reached in each
 * track, and whether it is connected and playing; and it tells its listeners, on the caller's
 * thread:
 * - init connects it; the connect listeners are told on the main thread right after;
 * - play marks it playing (onPlayStart), pause marks it paused (onPlayPause);
 * - seekTo sets the position (onPlayProgress);
 * - playList and setPlayList replace the list and switch to the index (onSoundSwitch); playList
 *   also starts playing (onPlayStart).
 * Positions and durations are in milliseconds. Nothing moves the position on by itself and no
 * track ever ends, and no advertisement is played.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {

    private static XmPlayerManager sInstance;

    private final Context mContext;

    private int mNotificationId;

    private Notification mNotification;

    private boolean mConnected;

    private boolean mPlaying;

    /** The list last handed over, whose tracks are mPlayList; null until then. */
    private CommonTrackList<Track> mTrackList;

    private List<Track> mPlayList = new ArrayList<Track>();

    /** -1 when there is no current track. */
    private int mIndex = -1;

    private int mPosition;

    private XmPlayListControl.PlayMode mPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;

    /** Last position reached in each track, by track id. */
    private final HashMap<Long, Integer> mHistoryPos = new HashMap<Long, Integer>();

    private final CopyOnWriteArrayList<IConnectListener> mConnectListeners = new CopyOnWriteArrayList<IConnectListener>();

    private final CopyOnWriteArrayList<IXmPlayerStatusListener> mStatusListeners = new CopyOnWriteArrayList<IXmPlayerStatusListener>();

    private final CopyOnWriteArrayList<IXmAdsStatusListener> mAdsListeners = new CopyOnWriteArrayList<IXmAdsStatusListener>();

    public interface IConnectListener {
        void onConnected();
    }

    private XmPlayerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new XmPlayerManager(context);
        }
        return sInstance;
    }

    /**
     * Stops the player and drops it with all its state; the next getInstance makes a new one,
     * not yet connected.
     */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.mPlaying = false;
            sInstance.mConnected = false;
            sInstance = null;
        }
    }

    public void init(int notificationId, Notification notification) {
        mNotificationId = notificationId;
        mNotification = notification;
        mConnected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IConnectListener listener : mConnectListeners) {
                    listener.onConnected();
                }
            }
        });
    }

    public void addOnConnectedListerner(IConnectListener listener) {
        mConnectListeners.addIfAbsent(listener);
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        mConnectListeners.remove(listener);
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        mStatusListeners.addIfAbsent(listener);
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        mAdsListeners.addIfAbsent(listener);
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Plays the current track; nothing happens without one or when it is already playing.
     */
    public void play() {
        if (mPlaying || getCurrSound() == null) {
            return;
        }
        startPlaying();
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPlaying = false;
        savePosition();
        for (IXmPlayerStatusListener listener : mStatusListeners) {
            listener.onPlayPause();
        }
    }

    public void seekTo(int position) {
        if (getCurrSound() == null) {
            return;
        }
        mPosition = position;
        savePosition();
        int duration = getDuration();
        for (IXmPlayerStatusListener listener : mStatusListeners) {
            listener.onPlayProgress(mPosition, duration);
        }
    }

    /**
     * Takes a copy of the list's tracks as the play list, switches to startIndex and plays it.
     */
    public void playList(CommonTrackList<Track> list, int startIndex) {
        PlayableModel last = getCurrSound();
        setList(list.getTracks(), list.getTotalCount(), list.getTotalPage(), list.getParams());
        switchTo(last, startIndex);
        if (getCurrSound() != null) {
            startPlaying();
        }
    }

    /**
     * Takes a copy of the tracks as the play list and switches to startIndex, without starting
     * to play.
     */
    public void setPlayList(List<Track> list, int startIndex) {
        PlayableModel last = getCurrSound();
        setList(list, list == null ? 0 : list.size(), 1, null);
        switchTo(last, startIndex);
    }

    public void addTracksToPlayList(List<Track> list) {
        if (mTrackList == null) {
            setList(null, 0, 0, null);
        }
        if (list != null) {
            mPlayList.addAll(list);
        }
    }

    /**
     * The current index moves on by the number of tracks put in front, so it keeps to the same
     * track.
     */
    public void insertTracksToPlayListHead(List<Track> list) {
        if (mTrackList == null) {
            setList(null, 0, 0, null);
        }
        if (list != null) {
            mPlayList.addAll(0, list);
            if (mIndex >= 0) {
                mIndex += list.size();
            }
        }
    }

    public CommonTrackList<Track> getCommonTrackList() {
        return mTrackList;
    }

    public List<Track> getPlayList() {
        return mPlayList;
    }

    /**
     * The request parameters of the list given to playList; null for a list from setPlayList.
     */
    public Map<String, String> getPlayListParams() {
        return mTrackList == null ? null : mTrackList.getParams();
    }

    public PlayableModel getCurrSound() {
        if (mIndex < 0 || mIndex >= mPlayList.size()) {
            return null;
        }
        return mPlayList.get(mIndex);
    }

    public int getCurrentIndex() {
        return mIndex;
    }

    /**
     * The current track's duration in milliseconds; 0 without one.
     */
    public int getDuration() {
        Track track = (Track) getCurrSound();
        return track == null ? 0 : track.getDuration() * 1000;
    }

    public int getPlayCurrPositon() {
        return mPosition;
    }

    /**
     * The last position reached in the track, in milliseconds; 0 for a track never played.
     */
    public int getHistoryPos(long trackId) {
        PlayableModel current = getCurrSound();
        if (current != null && current.getDataId() == trackId) {
            return mPosition;
        }
        Integer position = mHistoryPos.get(trackId);
        return position == null ? 0 : position;
    }

    public XmPlayListControl.PlayMode getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(XmPlayListControl.PlayMode playMode) {
        mPlayMode = playMode;
    }

    private void startPlaying() {
        mPlaying = true;
        for (IXmPlayerStatusListener listener : mStatusListeners) {
            listener.onPlayStart();
        }
    }

    private void setList(List<Track> tracks, int totalCount, int totalPage, Map<String, String> params) {
        savePosition();
        // A new list object, since the list handed in may be the player's own.
        mPlayList = tracks == null ? new ArrayList<Track>() : new ArrayList<Track>(tracks);
        CommonTrackList<Track> trackList = new CommonTrackList<Track>();
        trackList.setTracks(mPlayList);
        trackList.setTotalCount(totalCount);
        trackList.setTotalPage(totalPage);
        trackList.setParams(params == null ? null : new HashMap<String, String>(params));
        mTrackList = trackList;
    }

    /**
     * Switches from last to the track at index of the new list (no current track when it is out
     * of range), going on from the position last reached in it.
     */
    private void switchTo(PlayableModel last, int index) {
        mIndex = index >= 0 && index < mPlayList.size() ? index : -1;
        Track current = (Track) getCurrSound();
        if (current == null) {
            mPosition = 0;
        } else {
            Integer position = mHistoryPos.get(current.getDataId());
            mPosition = position == null ? 0 : position;
        }
        for (IXmPlayerStatusListener listener : mStatusListeners) {
            listener.onSoundSwitch(last, current);
        }
    }

    private void savePosition() {
        Track current = (Track) getCurrSound();
        if (current != null) {
            mHistoryPos.put(current.getDataId(), mPosition);
            current.setLastPlayedMills(mPosition);
        }
    }
}
