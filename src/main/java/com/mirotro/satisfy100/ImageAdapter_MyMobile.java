/*
 * Reuses ImageAdapter with the six mobile drawables, so this grid has six cells in the order
 * listed.
 */
package com.mirotro.satisfy100;

import android.content.Context;

/**
 * 我的移动九宫格，顺序与 MyMobileActivity 的选项一致
 */
public class ImageAdapter_MyMobile extends ImageAdapter {

	public ImageAdapter_MyMobile(Context context) {
		super(context, new int[] { R.drawable.mymobile1, R.drawable.mymobile2, R.drawable.mymobile3,
				R.drawable.mymobile4, R.drawable.mymobile5, R.drawable.mymobile6 });
	}
}
