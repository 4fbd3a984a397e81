/*
 * Builds one remote-control button view and appends it to a given row. The command name is first
 * resolved to a code. That code is 1001, 1003, 1004 or 1005 for special commands, the index of the
 * command in the device's MyAV.buttons table, or 1000 when nothing matches. The code then decides
 * whether the button is blank, which listeners it gets, its tint and alpha, and whether its face
 * is a text label or an icon. Each created view takes a fresh id from MyAV.lastViewId.
 */
package com.ixveren.myav.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixveren.myav.GlobalState;
import com.ixveren.myav.MyAV;
import com.ixveren.myav.dlna.TransportClickListener;
import com.ixveren.myav.listeners.ButtonTouchListener;
import com.ixveren.myav.listeners.ClickState;
import com.ixveren.myav.listeners.HighlightHolder;
import com.ixveren.myav.listeners.KeyTouchListener;
import com.ixveren.myav.listeners.RemoteKeyClickListener;
import com.ixveren.myav.commands.InputDragListener;

public class LayoutBuilder {
		/**
		 * Returns the outer button's id and the resolved code. command selects the face (TEXT:,
		 * IMG: or an image name), and command2 is the lookup key stored as the tag.
		 */
		public int[] buildButton(Activity activity, Context context, int orientation1, int dev, LinearLayout buttonList, String buttonColor2, String command, String command2, double heightRatio, double widthPX, double finalRatio, double sizeratio, int color, int color2)
		{

			int viewId;
			int comm=1000;
			// Later checks win: SETTINGS-NOCODE first becomes 1003 and then 1004 through the
			// NOCODE test.
			if(command2.startsWith("ALLPOWER"))
			{
				comm=1001;
			}
			if(command2.startsWith("SETTINGS-"))
			{
				comm=1003;
			}
			if(command2.equals("AVHOME"))
			{
				comm=1005;
			}
			
			if(command2.contains("NOCODE")||command2.contains("NOAVR-")||dev==999)
			{
				comm=1004;
			}
			int qw=0;
			// Only an unresolved command is searched. The scan stops at the first null name in row
			// 2 or after 400 entries, matching either the exact name or the name in square
			// brackets, so [VOL+] matches VOL+.
			if(comm==1000)
			{loop2:
			for(int cy=0;cy<400;cy++)
			{
				if(MyAV.buttons[dev][2][cy]==null)
				{
					break loop2;
				}
				if((MyAV.buttons[dev][2][cy].equals(command2))||command2.equals("["+MyAV.buttons[dev][2][cy]+"]"))
				{

					if(MyAV.buttons[dev][5][cy]!=null)
					{
						// Row 5 must hold an integer when present; a nonzero value later selects
						// KeyTouchListener over a click listener.
						qw=Integer.parseInt(MyAV.buttons[dev][5][cy]);
					}

					comm=cy;
					break loop2;
				}
			}
			}
			boolean irbtn=false;
			//this is a button, not a specialty-button
			if(comm<1000&&MyAV.buttons[dev][0][comm]!=null&&MyAV.buttons[dev][0][comm].startsWith("IR--"))irbtn=true;
			// An IR button falls back to 1000 while the keyboard flag is 1, or when its row 0
			// entry ends in null and nothing is connected; qw keeps its looked-up value.
			if(irbtn==true){
				if(MyAV.keyboardFlag==1)
				{
					comm=1000;
				}
				else if(MyAV.buttons[dev][0][comm].endsWith("null")&&GlobalState.connected==false
						)
				{
					comm=1000;
				}
			}
			if((comm<1000)&&MyAV.buttons[dev][8][comm]!=null&&MyAV.buttons[dev][8][comm].equals("Keyboard"))
			{
				command="icon_keyboard";
			}
			boolean makeBlank=false;
			// A command that stays unresolved while disconnected becomes a blank button with no
			// listeners, tag or content description.
			if(comm==1000&&GlobalState.connected==false){command="blank";buttonColor2="blank";command2="blank";makeBlank=true;}

			if(GlobalState.connected==true)color2= Color.BLACK;
			RelativeLayout bv = new RelativeLayout(context);
			viewId=++MyAV.lastViewId;
			bv.setId(viewId);
			Bitmap bt= MyAV.loadBitmap(buttonColor2,MyAV.resourcePath+"images/"+buttonColor2+".png");
			Drawable d1 = new BitmapDrawable(bt);
			// On connected devices whose field 32 starts with 9, the tint is forced to white, and
			// buttons whose row 0 entry ends in null drop to 20 percent alpha.
			if(GlobalState.connected==true&&MyAV.devices[dev][32].startsWith("9"))
			{
				color=Color.parseColor("#FFFFFF");if(comm<1000&&MyAV.buttons[dev][0][comm].endsWith("null")){bv.setAlpha(0.2f);	
				}
			}
			if(color!=0)d1.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

			bv.setBackgroundDrawable(d1);

			if(makeBlank==false)
			{
				if(buttonColor2.startsWith("btn_rectmenu"))
				{	
					bv.setLongClickable(true);
					bv.setOnTouchListener(new ButtonTouchListener());
				}
				else if(qw==0)
				{
					if(dev!=999)							  bv.setOnClickListener(new RemoteKeyClickListener());
					else 
							    bv.setOnClickListener(new TransportClickListener());
					if(GlobalState.connected==false){
						bv.setOnTouchListener(new HighlightHolder().listener);
					}
				}
				else
				{
					bv.setOnTouchListener(new KeyTouchListener());
				}
				if(buttonColor2.toString().contains("btn_inputnew")&&buttonList.getId()!=99999&&MyAV.currentLayout!=999&&buttonList.getId()!=50045)	 {

					bv.setOnLongClickListener(new InputDragListener());
					bv.setOnDragListener(new InputDragListener());
				}
				// An ASSIGN command replaces any click listener set above with the ClickState
				// listener.
				if(command2.contains("ASSIGN"))
				{
					ClickState cs=new ClickState();
					bv.setOnClickListener(cs.clickListener);
				}
				bv.setTag(command2);
				// Encodes device and code; for example, device 3 and code 12 give 3%-%12.
				bv.setContentDescription(dev+"%-%"+comm);
				bv.setClickable(true);
			}
			if(orientation1!=90&&orientation1!=270)bv.setRotation(orientation1);

			RelativeLayout c1 = new RelativeLayout(context);
			if(comm<1000&&MyAV.buttons[dev][7][comm]!=null&&MyAV.buttons[dev][7][comm].equals("20")){

				Bitmap bt1= MyAV.loadBitmap("btn_rectangle_un",MyAV.resourcePath+"images/btn_rectangle_un.png");
				Drawable d11 = new BitmapDrawable(bt1);
				c1.setBackgroundDrawable(d11);

			}
			c1.setId(++MyAV.lastViewId);

			TableRow.LayoutParams buttonblanklayout = new TableRow.LayoutParams((int) TableRow.LayoutParams.MATCH_PARENT, (int) TableRow.LayoutParams.MATCH_PARENT);

			c1.setLayoutParams(buttonblanklayout);
			c1.setGravity(Gravity.CENTER);
			int vert_margin;
			// The height is heightRatio of screen height, for example 0.1 of 1920 gives 192 px.
			// The width fills the row when finalRatio is 0 and is widthPX otherwise.
			if(finalRatio==0){vert_margin= (int) (MyAV.screenHeight*heightRatio);
			bv.setLayoutParams(new TableRow.LayoutParams((int) TableRow.LayoutParams.MATCH_PARENT, vert_margin));}
			else
			{vert_margin= (int) (MyAV.screenHeight*heightRatio);
			bv.setLayoutParams(new TableRow.LayoutParams((int) widthPX, vert_margin));}
			bv.addView(c1);

			if(command!=null&&command.startsWith("TEXT:")&&!command2.equals("blank")){
				TextView  textView = new TextView(context);
				textView.setTypeface(MyAV.mainFont, Typeface.NORMAL);
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				String text=null; 
				// For TEXT:IMG:name, the text becomes IMG:name and is drawn as an icon. Otherwise
				// command is TEXT:label with an optional :#colour part, and a nonzero color2
				// overrides the colour while a row 8 entry overrides the label.
				if(command.contains("IMG:"))
				{
					text=command.replace("TEXT:", "");

				}
				else 
				{
					String[] colco=command.split(":");
					text=colco[1];
					if(colco.length>2)textView.setTextColor(Color.parseColor(colco[2]));
					if(color2!=0)
					{
						textView.setTextColor(color2);
					}
					if(comm<1000&&MyAV.buttons[dev][8][comm]!=null)text=MyAV.buttons[dev][8][comm];
				}
				if(text!=null&&text.startsWith("IMG:"))
				{
					String padding=text.split(":")[1];
					LinearLayout l1=null;
					l1 =new LinearLayout(context);
					l1.setId(++MyAV.lastViewId);
					Drawable d=null;

					Bitmap bt1= MyAV.loadBitmap(padding,MyAV.resourcePath+"images/"+padding+".png");
					if(bt1!=null)
					{
						d= new BitmapDrawable(bt1);
						// Icon height is screen height times heightRatio times finalRatio, and the
						// width keeps the bitmap's aspect. For example, 1920*0.1*0.5 gives 96 px
						// tall, and a 200 by 100 bitmap then gives 192 px wide. A color2 of 999999
						// leaves the icon untinted.
						if(color2!=999999)	d.setColorFilter(color2!=0?color2:Color.BLACK, PorterDuff.Mode.MULTIPLY);
						l1.setBackgroundDrawable(d);
						l1.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenHeight*heightRatio*finalRatio*((double)bt1.getWidth()/(double)bt1.getHeight())),(int)(MyAV.screenHeight*heightRatio*finalRatio)));
						c1.addView(l1);
						l1.setGravity(Gravity.CENTER);
					}
				}
				else
				{
					// text size starts from the button width and shrinks with the label length
					int len=(int)(0.6*widthPX);
					if(len>MyAV.screenHeight*heightRatio){len=(int) (MyAV.screenHeight*heightRatio*0.7);}
					else
					{
						if(text.length()>1){len=len/2;};
						if(text.length()>2 ){len=(int) (len/1.5);};
					}
					if(text.length()>4 ){len=(int) (len/1.0);};
					if(text.length()>6 ){len=(int) (len/1.1);};
					if(text.length()>8 ){len=(int) (len/1.1);};

					if(sizeratio>0){	len=(int)(len*sizeratio);};
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, len);
					textView.setText(""+text);
					textView.setId(++MyAV.lastViewId);
					c1.addView(textView);

				}

			}

			else if(command!=null)
			{
				LinearLayout l1=null;
				l1 =new LinearLayout(context);
				l1.setId(++MyAV.lastViewId);
				Drawable d=null;
				// The IMG: prefix is removed only from the file path; the name argument to
				// loadBitmap keeps the full command.
				String padding=command!=null&&command.contains("IMG:")?command.replace("IMG:",""):command;
				Bitmap bt1= MyAV.loadBitmap(command,MyAV.resourcePath+"images/"+padding+".png");
				if(bt1!=null)
				{d= new BitmapDrawable(bt1);
				if(color2!=0)d.setColorFilter(color2, PorterDuff.Mode.MULTIPLY);
				l1.setBackgroundDrawable(d);
				l1.setLayoutParams(new TableRow.LayoutParams((int)(MyAV.screenHeight*heightRatio*finalRatio*((double)bt1.getWidth()/(double)bt1.getHeight())),(int)(MyAV.screenHeight*heightRatio*finalRatio)));
				c1.addView(l1);
				l1.setGravity(Gravity.CENTER);
				}

			}

			buttonList.addView(bv);
			buttonList.setGravity(Gravity.CENTER);
			return new int[]{viewId,comm};
		}
	}
