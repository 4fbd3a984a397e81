/*
 * Draws a round tile: a solid disc or ring, an optional bitmap, a centered label and optional text
 * along the rim. The constructor works out every paint, text size and position, and onDraw draws
 * the pieces in that order from the fields it set.
 */
package com.ixveren.myav.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class CircleIconView extends View{
	
	int center;
	int radius;
	int strokeWidth;
	int textY;
	String label;
	private Paint fillPaint, pathPaint;
	private Paint borderPaint = null;
	private Paint textPaint = null;
	private Bitmap icon = null;
	private Path textPath;
	private int pathOffset = 0;
	String pathText;
	private int diameter;
	/**
	 * c is the center on both axes and textY's default; sw of 0 gives a solid disc, else a ring
	 * that wide; bottomTextPos is where tt starts along the rim, as a fraction of its length.
	 */
	public CircleIconView(Context context, int c, int alpha, int fillColor, int strokeColor, int r, int sw, String l, int solidColor, Typeface font, Bitmap bitmap, String tt, double bottomTextPos) {
		super(context);
        center = c;
        textY = c;
		radius = r;
		strokeWidth = sw;
		label = l;
		pathText = tt;
		diameter = radius * 2;
		if (bitmap != null) {
			icon = bitmap;
		}
		if (pathText != null) {
			pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			pathPaint.setColor(solidColor);
			pathPaint.setTextSize((float)(sw*0.94));
			pathPaint.setTypeface(font);
			textPath = new Path();
			textPath.addCircle((float)(radius*1.11), (float)(radius*1.11), (float)(radius*0.96), Path.Direction.CW);
			// Example: r=50 gives a circumference of (int)(100·π)=314, so bottomTextPos 0.5 starts
			// the text 157 pixels along the path.
			pathOffset = (int)((int)(diameter * Math.PI) * bottomTextPos);
		}
        
        fillPaint = new Paint();
        
        if (sw == 0) {
        	fillPaint.setStyle(Paint.Style.FILL);
        } else {
        	fillPaint.setStyle(Paint.Style.STROKE);
        	fillPaint.setStrokeWidth(strokeWidth);
        	// borderPaint keeps the default fill style, so onDraw puts a solid disc of the stroke
        	// color, radius r − sw/2, under the ring.
        	if (fillColor != strokeColor) {
                borderPaint = new Paint();
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(strokeColor);
                borderPaint.setAlpha(alpha);
        	}
        };
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
        fillPaint.setAlpha(alpha);
        if (label != null) {
            int textSize = (int)(1.5*radius);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(font);
            textPaint.setTextSize((int)textSize);
            Rect textBounds= new Rect();
            textPaint.getTextBounds(label,0,label.length(),textBounds);
            int textWidth = textBounds.width();
            int textHeight = textBounds.height();
            // Shrinks a label wider than the disc: with r=40 and sw=4 the size starts at 60, and a
            // label 120 wide fails 124>80 and becomes (60−8)·80/120 = 34, its height scaled by
            // 34/60.
            if ((textWidth+2*sw) > (diameter)) {
            	textSize = (int)((textSize-2*sw)*(double)((double)diameter/textWidth));
            	textPaint.setTextSize((int)textSize);
            	textHeight = (int)(textHeight*(double)(textSize/(double)(int)(1.5*radius)));
            }
            textPaint.setColor(solidColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textY = (int)(radius+0.5*textHeight+sw/2);
        }
	}

	@Override
	protected void onDraw(Canvas canvas){
		if (strokeWidth > 0 && borderPaint != null) {
			canvas.drawCircle(center, center, radius-strokeWidth/2, borderPaint);			
		}
		canvas.drawCircle(center, center, radius, fillPaint);
		if (icon != null) {
			int iconSize = (int)(radius*1.4);
			// The icon field is replaced by a copy 1.4r square, and ofs centers it in the 2·center
			// square.
			icon = Bitmap.createScaledBitmap(icon, iconSize, iconSize, true);
			int iconH = icon.getHeight();
			int ofs = ((2*center) - iconH)/2;
			canvas.drawBitmap(icon, ofs, ofs, null);
		}
	    if (label != null) canvas.drawText(label, center, textY, textPaint);
	    if (pathText != null) canvas.drawTextOnPath(pathText, textPath, pathOffset, 0, pathPaint);
	}	
}
