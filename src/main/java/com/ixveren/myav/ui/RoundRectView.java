/*
 * Draws one rounded rectangle in a single color and alpha, filled when strokeWidth is 0 and
 * outlined otherwise.
 */
package com.ixveren.myav.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class RoundRectView extends View{
	
	int radiusX;
	int radiusY;
	private Paint paint;
	private RectF rect;
	public RoundRectView(Context context, int rectX, int alpha, int color, int r1, int r2, int rectW, int rectH, int strokeWidth) {
		super(context);
        // drawRoundRect takes the x radius first, so r1 ends up as the horizontal corner radius
        // and r2 as the vertical one.
        radiusX = r2;
        radiusY = r1;
        paint = new Paint();
        if (strokeWidth == 0) {
        	paint.setStyle(Paint.Style.FILL);
        } else {
        	paint.setStyle(Paint.Style.STROKE);
        	paint.setStrokeWidth(strokeWidth);
        };
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setAlpha(alpha);
        // rectX is both the left and the top edge, while rectW and rectH are the right and bottom
        // edges.
        rect = new RectF(rectX, rectX, rectW, rectH);
	}
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawRoundRect(rect, radiusY, radiusX, paint);
	}
}
