/*
 * Generic callback with one abstract method; an implementer receives a context, a rounded image
 * view and one item of type T to show.
 */
package com.pelnevo.evaluations.ui.cardimageview;

import android.content.Context;

import com.pelnevo.common.ui.RoundAngleImageView;

/**
 * CardImageView 的图片加载：每次布局时对每张卡片调用 onDisplayImage，由实现方把数据显示到图片控件上。
 */
public abstract class CardImageViewAdapter<T> {

    public abstract void onDisplayImage(Context context, RoundAngleImageView imageView, T t);
}
