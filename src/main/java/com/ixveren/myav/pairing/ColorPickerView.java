/*
 * Draws an interactive colour picker and turns taps into colours for the rest of the app. The
 * nested panel keeps a 258-entry hue bar and a 256×256 grid built from the current hue, and onDraw
 * stretches both to the pW×pH size given at construction. A tap on the bar changes the hue and
 * rebuilds the grid. A tap on the field reads the rendered pixel back through captureBitmap and
 * publishes it as a hex string in GlobalState.pendingUrl. It then either tints a layout by id or
 * sends hue and saturation commands for a list of channel rows.
 */
package com.ixveren.myav.pairing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.remote.CommandDispatcher3;

import java.util.List;

public class ColorPickerView extends View 
{
	public ColorPickerView(Context context)
	{
		super(context);
	}

	public static class ColorPickerPanel extends View 
	{
		private static final int borderLineWidth = 10;
		private Paint paint;
		private int currentColor;
		/**
		 * Row-major 256×256 grid indexed row*256+column, rebuilt by buildPixelColors whenever the
		 * hue changes.
		 */
		private int[] pixelColors = new int[256*256];
		private float hue=0;
		private final int[] colors;
		public Bitmap ss;
		public Context contextMain;
		public Activity activity;
		/**
		 * touchX and touchY hold the last field tap; while either is 0, no selection ring is
		 * drawn.
		 */
		private int imageId=0,spare=0,touchX=0,touchY=0,pH=0,pW=0,barHeight=0;
		public double strechR=0.0,strechW=0.0;
		List<Integer> finalIndex= null;

		ColorPickerPanel(Activity activity,Context context,int color,int spare,int ph,int pw,int imageIDPicked,List<Integer> finalIndex) 
		{
			super(context);

			contextMain=context;
													
			this.activity=activity;
			pW=pw;
			pH=ph;
			strechW=(double)pW/256;
			// Screen pixels per grid step: with pW 512, strechW is 2.0, so screen column 300 maps
			// to grid column 150.
			strechR=(double)pH/256;
			// The hue bar takes the top tenth of the height: pH 800 gives an 80-pixel bar, and the
			// field starts at 96.
			barHeight=(int)((double)pH*0.1);
			imageId=imageIDPicked;
			this.spare=spare;
			this.finalIndex = finalIndex;

			float[] hsv = new float[3];
			Color.colorToHSV(color, hsv);				
			hue = hsv[0];

			// Runs after hue is set, because the grid's top row is derived from it.
			buildPixelColors();

			// hue bar: six ramps of 43 steps around the colour wheel
			colors = new int[258];
			currentColor = color;

			// Each ramp steps i through 0, 6, …, 252, so dx reaches exactly 258; the ramps run
			// red→magenta→blue→cyan→green→yellow→red.
			int dx=0;
			for(float i=0; i<256; i+=6){
				colors[dx] = Color.rgb(255, 0, (int)i);
				dx++;
			}
			for(float i=0; i<256; i+=6){
				colors[dx] = Color.rgb(255-(int)i, 0, 255);
				dx++;
			}
			for(float i=0; i<256; i+=6){
				colors[dx] = Color.rgb(0, (int)i, 255);
				dx++;
			}
			for(float i=0; i<256; i+=6){
				colors[dx] = Color.rgb(0, 255, 255-(int)i);
				dx++;
			}
			for(float i=0; i<256; i+=6){
				colors[dx] = Color.rgb((int)i, 255, 0);
				dx++;
			}
			for(float i=0; i<256; i+=6){
				colors[dx] = Color.rgb(255, 255-(int)i, 0);
				dx++;
			}

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(30);
		}

		/**
		 * Row 0 blends from white at column 0 to the hue's bar colour at column 255, and each
		 * lower row scales its column's top colour by (255-row)/255, reaching black at row 255.
		 * For rgb(0,252,255), row 0 column 128 gets red 255-255·128/255 = 127, and row 100 then
		 * gets red 155·127/255 = 77.
		 */
		private void buildPixelColors() 
		{
			int currentMainColor = getCurrentMainColor();
			int pixelColorPointer = 0;
			int[] topColumnColors = new int[256];

			//number of lines (256)
			for(int row=0; row<256; row++){

				//line length (256) left to right (bright to dark)
				for(int column=0; column<256; column++){

					//always create first row on screen
					if(row==0){
						int red = 255-(((255-Color.red(currentMainColor)) * column) / 0xFF);
						int green = 255-(((255-Color.green(currentMainColor)) * column) / 0xFF);
						int blue = 255-(((255-Color.blue(currentMainColor)) * column) / 0xFF);
						pixelColors[pixelColorPointer]=Color.rgb(red, green, blue);
						topColumnColors[column]=pixelColors[pixelColorPointer];	
					}
					else{
						int vRed = (((255-row) * Color.red(topColumnColors[column]) ) / 255);
						int vGreen = (((255-row) * Color.green(topColumnColors[column]) ) / 255);
						int vBlue = (((255-row) * Color.blue(topColumnColors[column]) ) / 255);
						pixelColors[pixelColorPointer]=Color.rgb(vRed, vGreen, vBlue);

					}

					pixelColorPointer++;
				}
			}
		}

		/**
		 * Maps the hue to a bar index (hue 0 gives 255, hue 360 gives 0) and replays the six ramps
		 * until the index matches, so the result equals colors[index]. Hue 180 gives index 128,
		 * the last step of the third ramp: rgb(0,252,255).
		 */
		private int getCurrentMainColor() 
		{
			int translatedHue = 255-(int)(hue * 255 / 360);
			int index = 0;
			for(float i=0; i<256; i+=6, index++){
				if(index==translatedHue)
					return Color.rgb(255, 0, (int)i);
			}
			for(float i=0; i<256; i+=6, index++){
				if(index==translatedHue)
					return Color.rgb(255-(int)i, 0, 255);
			}
			for(float i=0; i<256; i+=6, index++){
				if(index==translatedHue)
					return Color.rgb(0, (int)i, 255);
			}
			for(float i=0; i<256; i+=6, index++){
				if(index==translatedHue)
					return Color.rgb(0, 255, 255-(int)i);
			}
			for(float i=0; i<256; i+=6, index++){
				if(index==translatedHue)
					return Color.rgb((int)i, 255, 0);
			}
			for(float i=0; i<256; i+=6, index++){
				if(index==translatedHue)
					return Color.rgb(255, 255-(int)i, 0);
			}
			// Reached only when the computed index lies outside the 258 ramp steps.
			return Color.RED;
		}

		@Override
		protected void onDraw(Canvas canvas) 
		{	
			// Uses the same index mapping as getCurrentMainColor; the bar column that lands on it
			// is drawn as a thicker black marker.
			int translatedHue = 255-(int)(hue * 255 / 360);
			for(int x = 0; x < pW; x++){
				double colorBarArrayArea=(double)x/strechW;
				if( colorBarArrayArea >= 256)
					break;

				if(translatedHue != (int)colorBarArrayArea ){
					paint.setColor(colors[(int)colorBarArrayArea]);
					paint.setStrokeWidth(1);
				}else{
					paint.setColor(Color.BLACK);
					paint.setStrokeWidth(3);
				}
				canvas.drawLine(x+borderLineWidth, 0, x+borderLineWidth, barHeight, paint);
			}


			// Each screen column becomes a vertical gradient from that grid column's row-0 colour
			// down to black, so only the first 256 grid entries are read here.
			for(int x = 0; x < pW; x++){
				double colorBarArrayArea=(double)x/strechW;
				if( colorBarArrayArea >= 256)
					break;

				int[] hues = new int[2];
				hues[0] = (int)pixelColors[(int)colorBarArrayArea];
				hues[1] = Color.BLACK;

				Shader shader1 = new LinearGradient(0, (int)((double)barHeight*1.2),0, 
						pH, hues, null, Shader.TileMode.REPEAT);
				paint.setShader(shader1);
				canvas.drawLine(x+borderLineWidth, (int)((double)barHeight*1.2), x+borderLineWidth, pH, paint);
			}
			paint.setShader(null);
			Boolean lightBackground=true;
			// A colour whose channel sum is under 450 counts as dark and gets a white ring; any
			// other colour gets a black ring.
			if( (Color.red(currentColor) + Color.green(currentColor) + Color.blue(currentColor)) < 450 )
				lightBackground=false;

			if( touchX != 0 && touchY != 0 ){
				paint.setStyle(Paint.Style.STROKE);
				if( !lightBackground ) 
					paint.setColor(Color.WHITE);
				else
					paint.setColor(Color.BLACK);

				paint.setStrokeWidth((int)((double)pW*0.005));
				canvas.drawCircle((float)touchX, (float)touchY, (int)((double)pW*0.03), paint);
			}

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(currentColor);

			if(!lightBackground) 
				paint.setColor(Color.WHITE);
			else
				paint.setColor(Color.BLACK);

		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
		{
			// Measured as (pW, pH), matching the drawn width and height.
			setMeasuredDimension(pW, pH);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) 
		{
			// Only ACTION_DOWN is handled, but true is returned for every action, so the view
			// keeps receiving the rest of the gesture.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float x = event.getX();
				float y = event.getY();
				String hex="#FFFFFF";
				int selectedPosition = (0xFFFF - 1);
				if (x > (borderLineWidth) && x < pW && y > 0 && y < barHeight ) {						
					System.out.println("color==x=="+x+" y=="+y);
					double colorBarArrayArea=(double)x/strechW;
					// The integer bar index converts back to degrees: index 150 gives
					// (255-150)·360/255 = 148.
					hue = ( 255-(int)colorBarArrayArea )*360/255;
					buildPixelColors();	
		
					// After the rebuild, the last field tap is mapped into the new grid to refresh
					// currentColor and pendingUrl, but only when the derived position falls inside
					// the array.
					selectedPosition=((touchX-(int)(pH/23))+(((touchY-(int)(pW/4))-1)*(int)(pH*0.9)));
					if( selectedPosition > 0 && selectedPosition < pixelColors.length ){
						currentColor=pixelColors[(((touchY-(int)(pW/4))-1)*256)+(touchX-(int)(pH/23))];
						GlobalState.pendingUrl=String.format("#%06X", (0xFFFFFF & currentColor));	
					}
					invalidate();							
				}


				// On a field tap, the touch is kept for the ring and a grid position is estimated
				// for currentColor, while the published colour is read from the screen itself.
				if ( x > (borderLineWidth) && x < pW && y >  (int)((double)barHeight*1.2) && y < pH) {
					touchX=(int)x;
					touchY=(int)y;
					int offsetX=touchX-borderLineWidth;
					double rowOffset=(touchY-60-1)*256;
					double position=(int)(rowOffset+offsetX/strechW);
					selectedPosition=(int)(position/strechR);

					int redValue=0;
					int greenValue=0;
					int blueValue=0;
					// Before the view has a height nothing is captured, so hex stays "#FFFFFF" and
					// the RGB values stay 0.
					if( getHeight() > 0 ){
						ss=captureBitmap(this,activity);
						int pixel = ss.getPixel(touchX,touchY);
						redValue = Color.red(pixel);
						blueValue = Color.blue(pixel);
						greenValue = Color.green(pixel);
						hex="#"+toHexByte(redValue) +toHexByte(greenValue) +toHexByte(blueValue);
					}

					// Clamps the estimate to the grid's indices 0–65535 before pixelColors is
					// read.
					if (selectedPosition > (0xFFFF - 1)) 
						selectedPosition = 0xFFFF;
					if (selectedPosition < 0)
						selectedPosition = 0;
					
					currentColor = pixelColors[selectedPosition];
										
					GlobalState.pendingUrl=hex;						

					System.out.println("color==hexs new"+hex+" imageID"+imageId);

					// An id above 500 with no channel rows targets a layout on the activity: a
					// bitmap background is tinted by multiplying with the colour, and a plain
					// colour background is replaced outright.
					if( imageId > 500 && finalIndex==null ){
						RelativeLayout rl= (RelativeLayout)activity.findViewById(imageId);
						if( rl!= null ){
							Drawable d= rl.getBackground();
							String simpleName=d.getClass().toString();
							System.out.println("color==bg"+simpleName);
							int c = Color.parseColor(hex);
							if( c != 0 ){
								if( simpleName != null && simpleName.contains("android.graphics.drawable.BitmapDrawable") ){
									d.setColorFilter(c, PorterDuff.Mode.MULTIPLY);
								}
								if( simpleName != null && simpleName.contains("android.graphics.drawable.ColorDrawable") ){
									rl.setBackgroundColor(c);
								}
							}						
						}

					}
					else{
						// For each listed channel row, column 22 holds the command template and
						// column 2 the device code; hue and saturation are written back into
						// columns 8 and 9 before the command is sent.
						for (int i = 0; i <finalIndex.size(); i++ ) {
							List<String> cR = GlobalState.channelRows.get(finalIndex.get(i));
							String command=cR.get(22);
							int code = Integer.parseInt(cR.get(2));
							int temp = Integer.parseInt(cR.get(14));
							int level;
							// Searches the device's first 400 button entries for "+LIGHTHSV"; a
							// null entry ends the search early with level 9999.
							for(level=0; level<400; level++){
								System.out.println("HUE="+MyAV.buttons[code][2][level]);
								if( MyAV.buttons[code][2][level] == null  )
									{level=9999;break;}
								else
									if( MyAV.buttons[code][2][level].equals("+LIGHTHSV")  )
										break;
							}
							// no "+LIGHTHSV" entry in the first 400 slots
							if( level == 400 )
								level=9999;

							float hsv[] = new float[3];
							Color.RGBToHSV(redValue, greenValue, blueValue, hsv);
							// Hue is scaled to the device range taken from buttons[code][4], or
							// 360 when that is absent: 180° with a range of 65535 gives 32767, and
							// saturation 0.5 gives 127.
							int hueM=360; 
							if( MyAV.buttons[code][4][level] != null )
								hueM = Integer.parseInt(MyAV.buttons[code][4][level]);
							int sat=(int)(hsv[1]*255.0f);
							int hue=(int)(((hsv[0]/360.0f)*hueM));
							float bri=hsv[2];		
							int hueI =(int)( hue );
							if( hueI > 65535 ) hueI = 65535;
	
							cR.set(8, ""+hueI);
							cR.set(9, ""+sat);
							GlobalState.channelRows.set(finalIndex.get(i), cR);
							
							// Fills the template's placeholders, with colour temperature fixed at
							// 50, and wraps the result in the device's prefix devices[code][5] and
							// suffix devices[code][6].
							String devCmd = command.replace("<hue>",""+hueI).replace("<sat>",""+sat).replace("<ct>","50");
							CommandDispatcher3.dispatch(activity, contextMain, MyAV.devices[code][5]+devCmd+MyAV.devices[code][6], code, devCmd,level, null, null);	
						}
					}
					invalidate();							
				}
			}
			return true;
		}
	}
	
	/**
	 * Gives two lowercase hex digits per channel: 10 gives "0a" and 255 gives "ff".
	 */
	protected static String toHexByte(int colorValue ){
		String stringVal = Integer.toHexString(colorValue);
		if( stringVal.length() == 1 )
			stringVal="0"+stringVal;
		return stringVal;
	}

	/**
	 * Lays the view out again at its current position with its measured size and draws it into an
	 * ARGB_8888 bitmap, so getPixel reads the colours that onDraw produces.
	 */
	public static Bitmap captureBitmap( View v,Activity activity )
	{
		Bitmap bmp = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		int l=v.getLeft();
		int t=v.getTop();
		v.layout( l, t, l+v.getMeasuredWidth(), t+v.getMeasuredHeight() );		
		v.draw(canvas);
		return bmp;
	} 

}
