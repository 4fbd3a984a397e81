/*
 * Draws a rounded rectangle, as a solid fill or an outline, with an optional label sized to fit.
 * The constructor fixes the paints, text size and text position, and onDraw draws the border, the
 * rectangle and the label from them.
 */
package com.ixveren.myav.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

public class RoundRectLabelView extends View{
		
	int radius;
	int strokeWidth;
	int width;
	int height;
	String label;
	int textX;
	int textY;
	private Paint fillPaint;
	private Paint borderPaint = null;
	private Paint textPaint = null;
	private RectF rect;
	private RectF borderRect;

	/**
	 * The rectangle spans from (c, c) to (w, h), so w and h are the right and bottom edges, not
	 * sizes; c is also the label's default position.
	 */
	public RoundRectLabelView(Context context, int c, int alpha, int fillColor, int strokeColor, int r, int w, int h, int sw, String l, int solidColor, Typeface font) {
		super(context);
        textX = c;
        textY = c;
		width = w;
		height = h;
		radius = r;
		strokeWidth = sw;
		label = l;
        fillPaint = new Paint();
        if (sw == 0) {
        	fillPaint.setStyle(Paint.Style.FILL);
        } else {
        	fillPaint.setStyle(Paint.Style.STROKE);
        	fillPaint.setStrokeWidth(strokeWidth);
        	// As in the circle tile, the border paint is fill-style and is drawn under the fill in
        	// the same rectangle.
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
            int textSize = (int)(width);
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(font);
            textPaint.setTextSize((int)textSize);
            Rect textBounds= new Rect();
            textPaint.getTextBounds(label,0,label.length(),textBounds);
            int textWidth = textBounds.width();
            int textHeight = textBounds.height();
            // Example: w=200, h=60, sw=2 and a label 400 wide at size 200 give (200−4)·200/400 =
            // 98, capped at 0.95·60 = 57; the height is scaled by 57/200 and the text is centered
            // near (100, 30 + half that height).
            if ((textWidth+2*sw) > w) {
            	textSize = (int)((textSize-2*sw)*(double)((double)w/textWidth));
            	int maxSize = (int)(0.95*h);
            	if (textSize >= maxSize) {
            		textSize = maxSize;
            	}
            	textPaint.setTextSize((int)textSize);
            	textHeight = (int)(textHeight*(double)(textSize/(double)width));
                textY = h/2+textHeight/2;
                textX = (int)(w/2+0.2*sw);
            }
            // Runs only when the size is still at least h, such as a narrow label that skipped the
            // shrink above; size and baseline are then recomputed from h and the measured height.
            if(((int)textPaint.getTextSize() >=h))
            {
            	textSize = (int) ((double)h/textHeight*(double)width-h/2);
            	textPaint.setTextSize((int)textSize);
            	textY =(int)(textHeight*(double)(textSize/(double)width))-2*sw;
            	textX =(int)(w/2+0.2*sw);
            }
            textPaint.setColor(solidColor);
            textPaint.setTextAlign(Paint.Align.CENTER);        
        }
	    rect = new RectF(c,c,w,h);
	    borderRect = new RectF(c,c,w,h);
	}
	@Override
	protected void onDraw(Canvas canvas){
		if(strokeWidth > 0) {
			if(borderPaint != null){
				canvas.drawRoundRect(borderRect, radius, radius, borderPaint);	
			}
		}
		canvas.drawRoundRect(rect, radius, radius, fillPaint);	
	    if (label != null) canvas.drawText(label, textX, textY, textPaint);
	}	
}
