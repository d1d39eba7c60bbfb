package com.pelnevo.evaluations.activity.me;

import android.os.Bundle;

import com.pelnevo.evaluations.communication.ServerAction;

/**
 * 我的测评（首页“书籍测评”）：测过的书的分页列表，即按 GetMyTestInfo 打开的 MeCollectionActivity1。
 */
public class MeTestActivity extends MeCollectionActivity1 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MeCollectionActivity1 reads its title and list endpoint from the intent in onCreate.
        getIntent().putExtra("title", "我的测评");
        // The extras are put on the starting intent itself, so any title or url a caller passed is
        // overwritten.
        getIntent().putExtra("url", ServerAction.GetMyTestInfo);
        super.onCreate(savedInstanceState);
        setTCPageName("我的测评");
    }
}
