/*
 * Shares a screenshot of the current window. The root view is rendered to a bitmap and written as
 * a JPEG into DCIM/Gurbani-Nirvaan. It is then offered through a share chooser, via a FileProvider
 * URI, together with one promotional text picked from a string array.
 */
package com.melbetec.waves.apps.gunv.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.melbetec.waves.apps.gunv.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtil 
{
	//  SHARE VIA EVENT
	public static void sharePattraViaIntent( Activity ctx, View rootView ) 
	{
		try {
			final String filePath = CommonUtils.createFileInBaseDir("DCIM/Gurbani-Nirvaan", "IMG_", ".jpg");
			final File mediaFile = new File( filePath );
			// try-with-resources closes the stream before the file is handed to the share intent;
			// JPEG quality is 100.
			try (FileOutputStream fos = new FileOutputStream( mediaFile )) {
				final Bitmap bmp = getBitmapFromRoot(rootView);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
			
			final String[] promo = ctx.getResources().getStringArray(R.array.share_urls);
			// Masking the clock to its low 8 bits gives 0 to 255, and the modulo then picks an
			// entry. For example, seed 203 with 5 entries picks index 3. The array must not be
			// empty.
			final int seed  = (int) System.currentTimeMillis() & 0xFF;
			final String url = promo[seed % promo.length ];
			ShareCompat.IntentBuilder.from(ctx)
			.setType("image/jpeg")
			.setStream(FileProvider.getUriForFile(ctx, "com.melbetec.waves.apps.gunv.share", mediaFile))
			.setSubject("Shared with Gurbani Nirvaan")
			.setText(url)
			.setChooserTitle( R.string.share_prompt)
			.startChooser();
		} 
		catch (IOException e) {
			// Any IOException while creating or writing the file is reported with the no-SD-card
			// toast.
			Toast.makeText(ctx, R.string.gui_msg_no_sd_card, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Uses the root view's drawing cache when one is produced. Otherwise it lays the root out at
	 * its current size and draws it onto a new ARGB_8888 bitmap.
	 */
	private static Bitmap getBitmapFromRoot(View rootView) 
	{
		rootView = rootView.getRootView();
		rootView.setDrawingCacheEnabled(true);
		Bitmap bmp = rootView.getDrawingCache();
		if(bmp == null ) 
		{
			bmp = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canv = new Canvas(bmp);
			rootView.layout(0, 0, rootView.getWidth(), rootView.getHeight());
			rootView.draw(canv);
		}
		return bmp;
	}
}
