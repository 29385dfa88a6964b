/*
 * Callback interface that receives a Drawable once an image is ready.
 */
package com.example.wzc;

import android.graphics.drawable.Drawable;

/**
 * 回调接口，用于异步处理图片之后回调显示
 */
public interface ImageCallBack {
	public void getDrawable(Drawable drawable);
}
