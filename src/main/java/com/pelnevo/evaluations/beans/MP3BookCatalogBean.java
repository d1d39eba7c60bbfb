/*
 * Mutable entry for one episode, with getters and setters for its id, name, audio address and
 * playing flag.
 */
package com.pelnevo.evaluations.beans;

/**
 * 有声书目录中的一集；bookID 保存的是该集的 BookMusicID，playing 表示是否正在播放
 */
public class MP3BookCatalogBean {
    private int bookID;
    private String name;
    private String mp3Url;
    private boolean playing;

    public int getBookID() {
        return bookID;
    }

    public void setBookID(int bookID) {
        this.bookID = bookID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The catalog list reads this flag each time a row is bound, so a change shows once that row
     * is redrawn.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
