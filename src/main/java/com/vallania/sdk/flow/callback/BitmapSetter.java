/*
 * Wraps an ImageView and a bitmap in a Runnable that makes the view visible and then shows the
 * bitmap, so the update can be posted to the view's thread.
 */
package com.vallania.sdk.flow.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public final class BitmapSetter implements Runnable {
	public final ImageView view;
	public final Bitmap bitmap;

	public BitmapSetter(ImageView view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		this.view.setVisibility(View.VISIBLE);
		this.view.setImageBitmap(this.bitmap);
	}
}
