/*
 * Turns a raw score into one of four grade states, each with a display text, once at construction;
 * nothing changes afterwards, so a new score needs a new instance.
 */
package com.pelnevo.common.module.base.bean;

/**
 * 检测分数实体类
 *
 */
public class ScoreEntity {

    public static final int STATE_FAILED = 1;
    public static final int STATE_PASS = 2;
    public static final int STATE_GOOD = 3;
    public static final int STATE_FULL_SCORE = 4;
    // 不及格：0-79  及格：80-89 优秀：90-99 满分：100
    private int score;
    private int state;
    private String stateDes;

    public ScoreEntity(int score) {
        this.score = score;
        // The bands are checked from the bottom up, so each branch only needs an upper bound.
        // Example: 85 fails the <80 test and passes <90, giving STATE_PASS. Below-range values
        // fall into STATE_FAILED, and anything from 100 up, such as 120, gets STATE_FULL_SCORE.
        if (score < 80) {
            stateDes = "不及格";
            state = STATE_FAILED;
        } else if (score < 90) {
            stateDes = "及格";
            state = STATE_PASS;
        } else if (score < 100) {
            stateDes = "优秀";
            state = STATE_GOOD;
        } else {
            stateDes = "满分";
            state = STATE_FULL_SCORE;
        }
    }

    public int getScore() {
        return score;
    }

    public int getState() {
        return state;
    }

    public String getStateDes() {
        return stateDes;
    }


}
