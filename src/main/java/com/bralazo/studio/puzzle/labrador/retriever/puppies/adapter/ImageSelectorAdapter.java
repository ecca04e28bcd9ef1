/*
 * Supplies the image selector's grid cells: each cell shows a rounded copy of a Tile's thumbnail
 * and a check mark when SharedPreferences holds a true flag for that image in the tile's mode. The
 * adapter keeps a reference to the caller's tile list rather than copying it. Cells are fixed at
 * 300 by 300 pixels, the size ImageSelectorActivity uses to work out the column count.
 */
package com.bralazo.studio.puzzle.labrador.retriever.puppies.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralazo.studio.puzzle.labrador.retriever.puppies.R;
import com.bralazo.studio.puzzle.labrador.retriever.puppies.b.Tile;

import java.util.ArrayList;

public final class ImageSelectorAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced by the constructor's argument, so the caller's list is the one
	 * read.
	 */
	private ArrayList<Tile> items = new ArrayList<>();
	private Context context;
	
	public ImageSelectorAdapter(Context context,ArrayList<Tile> thumbLists)
	{
		this.context = context;
		items = thumbLists;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns no item; callers work from the position and getItemId, which is the position
		// itself.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Size, padding and scale type are set only when a view is first inflated; recycled views
		// keep them, and the id stays the position from that first inflation.
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.cell_image_selector, null);
			convertView.setId(position);		
			convertView.setLayoutParams(new AbsListView.LayoutParams(300, 300));
			
			ImageView imageView = (ImageView)convertView.findViewById(R.id.imageViewBack);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			convertView.setPadding(13, 13, 13, 13);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewBack);
		Tile tile = items.get(position);
		// Creates a new rounded bitmap on every call, including when a recycled view is rebound.
		Bitmap bitmap = getRoundedShape(tile.bitmap);
        imageView.setImageBitmap(bitmap);
        ImageView imageViewCheckImage = (ImageView) convertView.findViewById(R.id.imageViewChecked);
        // The key joins the image index and the mode name, so image 3 in Hard reads
        // "Imgv23modeHard"; finishing an image in one mode leaves its mark in other modes unset.
        String keyString = "Imgv2"+tile.index+"mode"+tile.mode.toString();
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences((String) null,Context.MODE_PRIVATE);
        // A missing key counts as not completed.
        boolean modeCompleted = sp.getBoolean(keyString, false);
        if (modeCompleted)
        {
        	imageViewCheckImage.setVisibility(View.VISIBLE);
        }
        else
        {
            imageViewCheckImage.setVisibility(View.INVISIBLE);
        	
        }
		return convertView;
	}	

	// Copies the thumbnail into a new bitmap with rounded corners.
	private Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		int targetWidth = scaleBitmapImage.getWidth();
		int targetHeight = scaleBitmapImage.getHeight();
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,targetHeight,Bitmap.Config.ARGB_8888);
		
		Canvas canvas = new Canvas(targetBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, targetWidth, targetHeight);
	    RectF rectF = new RectF(rect);
	    // Corners have a 12-pixel radius, measured in bitmap pixels.
	    float roundPx = 12;
	    paint.setAntiAlias(true);
	    // Clears the target to transparent so the corners outside the rounded shape stay
	    // see-through.
	    canvas.drawARGB(0, 0, 0, 0);
	    // Only the alpha matters: SRC_IN keeps source pixels where this opaque shape was drawn, so
	    // the color never shows.
	    paint.setColor(0xff424242);
	    canvas.drawRoundRect(rectF,
	    roundPx, roundPx, paint);
	    // With SRC_IN, the thumbnail drawn next is clipped to the rounded rectangle already on the
	    // canvas.
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(scaleBitmapImage, rect, rect, paint);
	    return targetBitmap;
	}
}
