/*
 * Draws a full-screen map picker with a title and two image buttons stacked vertically, each with
 * a label, and reports which button the user taps. All geometry is computed once in init from the
 * default display size, so positions and text sizes scale with the screen, and onDraw only replays
 * those stored values. While a finger is down, touch handling moves a red border between the two
 * padded hit rectangles. On release inside one of them it calls actionPerformed on the hosting
 * MainActivity with 1 for Hex or 2 for Snow Flake, and the two highlight flags are the only state
 * onTouchEvent shares with onDraw.
 */
package com.ft.game.puzzle.entanglement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class GameViewChooseMap extends View{

    Context context;

    Drawable hex_button ;
    Drawable snow_button ;

    private int screen_width;
    private int screen_height;

    // layout variables
    float top;
    float left;
    float gap;

    float text_top;

    Rect hex_bounds;
    Rect snow_bounds;

    RectF hex_rectf ;
    RectF snow_rectf;

    Rect tmp = new Rect();
    Paint paint_title = new Paint();
    Paint paint_sub = new Paint();
    Paint paint_border ;

    String title = "Choose a Map";
    String str_hex = "Hex";
    String str_snow = "Snow Flake";

    float str_title_x;
    float str_title_y;

    float str_hex_x;
    float str_hex_y;

    float str_snow_x;
    float str_snow_y;

    /**
     * At most one of these flags is true, because every touch branch that sets one also clears the
     * other.
     */
    boolean drawHexRect = false;
    boolean drawSnowRect = false;

    public GameViewChooseMap(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screen_width = size.x;
        screen_height = size.y;

        float ratio = 0.6f;

        // Hex height is 0.6 of the screen height scaled by 774/1597, and its width keeps the
        // 720:774 proportion; on a 1080x1920 screen this gives about 558.3 high and 519.4 wide.
        float rec_hex_height = ratio * screen_height * 774.0f;
        rec_hex_height = rec_hex_height / 1597.0f;

        float rec_hex_width = rec_hex_height * 720.0f;
        rec_hex_width = rec_hex_width / 774.0f;

        // Same scheme for the snowflake image; on 1080x1920 it gives about 593.7 high and 518.7
        // wide.
        float rec_snow_height = ratio * screen_height * 823.0f;
        rec_snow_height = rec_snow_height / 1597.0f;

        float rec_snow_width = rec_snow_height * 719.0f;
        rec_snow_width =  rec_snow_width / 823.0f;

        paint_border = new Paint();
        paint_border.setStyle(Paint.Style.STROKE);
        paint_border.setColor(Color.RED);
        paint_border.setStrokeWidth(2);

        paint_title.setColor(Color.LTGRAY);
        paint_title.setTextSize( 0.0666666666666f * screen_width);
        paint_sub.setColor(Color.LTGRAY);
        paint_sub.setTextSize(0.0444444444444f * screen_width);

        top = 0.1f * screen_height;
        text_top = 0.020f * screen_height;
        gap = 0.1f * screen_height;


        // Both images share this left edge, which centres the wider one; on 1080x1920 it is (1080
        // - 519.4) / 2, about 280.3.
        left = (float) ((screen_width - Math.max(rec_hex_width, rec_snow_width)) / 2.0);

        setBackgroundResource(R.mipmap.wallpaper);
        hex_button = getDrawable(getResources(),R.mipmap.hex_tr,context);
        snow_button = getDrawable(getResources(),R.mipmap.snowflake_tr,context);
        hex_button.setBounds((int) left, (int) (top),(int)( left + rec_hex_width ), (int) (top + rec_hex_height));
        // The snowflake image starts one gap below the bottom of the hex image.
        snow_button.setBounds((int) (left),(int) (top + rec_hex_height + gap), (int) (left  + rec_snow_width ), (int) (top + rec_hex_height + gap + rec_snow_height));

        paint_title.getTextBounds(title, 0, title.length(), tmp);
        str_title_x =  (float) ((screen_width - tmp.width()) / 2.0 );
        str_title_y =  (text_top + tmp.height()) ;

        paint_sub.getTextBounds(str_hex, 0, str_hex.length(), tmp);
        str_hex_x =  (float) ((screen_width - tmp.width()) / 2.0 );
        // Each label's baseline sits 1.8 text_top below its image, inside the hit rectangle's
        // bottom edge, which extends 2 text_top plus a label height.
        str_hex_y = ( (float) (hex_button.getBounds().bottom + 1.8*text_top) );

        paint_sub.getTextBounds(str_snow, 0, str_snow.length(), tmp);
        str_snow_x = (float) ((screen_width - tmp.width()) / 2.0 );
        str_snow_y =  ( (float) (snow_button.getBounds().bottom + 1.8*text_top));

        hex_bounds = hex_button.getBounds();
        snow_bounds = snow_button.getBounds();

        // tmp still holds the snow label bounds measured last, so both rectangles take their
        // bottom padding from that label's height; each rectangle also widens by 0.2 left per side
        // and rises text_top above its image.
        hex_rectf = new RectF((float)(hex_bounds.left - left*0.2),
                hex_bounds.top - text_top ,
                (float)(hex_bounds.right + left*0.2),
                hex_bounds.bottom + 2*text_top + tmp.height());

        snow_rectf = new RectF((float)(snow_bounds.left - left*0.2),
                snow_bounds.top - text_top ,
                (float)(snow_bounds.right + left*0.2),
                snow_bounds.bottom + 2*text_top + tmp.height());

    }

    /**
     * Loads the drawable through the context's theme via the theme-aware Resources.getDrawable
     * overload.
     */
    public Drawable getDrawable(Resources r, int res_id_drawable, Context context){
        return r.getDrawable(res_id_drawable, context.getTheme());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean eventConsumed = false;
        float x = event.getX(0);
        float y = event.getY(0);

        switch(event.getActionMasked()){
            // With no break here, a cancel falls through into the pointer-down case and is also
            // reported as consumed.
            case MotionEvent.ACTION_CANCEL:
                // a cancelled press ends without a choice, so its highlight goes too
                drawHexRect = false;
                drawSnowRect = false;
                invalidate();
            case MotionEvent.ACTION_POINTER_DOWN:
                // consumed without changing the highlight
                eventConsumed = true;
                break;

            case MotionEvent.ACTION_DOWN: {

                // Hex is tested first, so a point inside both rectangles counts as hex; a press
                // outside both leaves the flags as they were.
                if (x >= hex_rectf.left && x <= (hex_rectf.right) &&
                        y >= hex_rectf.top && y <= (hex_rectf.bottom)) {
                    drawHexRect = true;
                    drawSnowRect = false;
                }
                else if (x >= snow_rectf.left && x <= (snow_rectf.right) &&
                        y >= snow_rectf.top && y <= (snow_rectf.bottom) ){
                    drawHexRect = false;
                    drawSnowRect = true;
                }
                invalidate();

                eventConsumed = true;
                break;
            }

            // The highlight is cleared before the hit test so no border remains after the choice;
            // the cast needs the view to have been built with a MainActivity context.
            case MotionEvent.ACTION_UP:
                drawHexRect = false;
                drawSnowRect = false;
                invalidate();

                if (x >= hex_rectf.left && x <= (hex_rectf.right) &&
                        y >= hex_rectf.top && y <= (hex_rectf.bottom)){
                    ((MainActivity)context).actionPerformed(1);
                }
                else if (x >= snow_rectf.left && x <= (snow_rectf.right) &&
                        y >= snow_rectf.top && y <= (snow_rectf.bottom) ){
                    ((MainActivity)context).actionPerformed(2);
                }

                eventConsumed = true;
                break;
            // Dragging from one rectangle into the other moves the border, while dragging off both
            // keeps the last highlight; an ACTION_UP outside both still selects nothing.
            case MotionEvent.ACTION_MOVE:{

                if (x >= hex_rectf.left && x <= (hex_rectf.right) &&
                        y >= hex_rectf.top && y <= (hex_rectf.bottom)){
                    drawHexRect = true;
                    drawSnowRect  = false;
                }
                else if (x >= snow_rectf.left && x <= (snow_rectf.right) &&
                        y >= snow_rectf.top && y <= (snow_rectf.bottom) ){
                    drawHexRect = false;
                    drawSnowRect  = true;
                }
                invalidate();
                eventConsumed = true;
                break;
            }
        }

        // Returning true for ACTION_DOWN is what keeps the later MOVE and UP events of the gesture
        // coming to this view.
        return super.onTouchEvent(event) || eventConsumed;
    }

    @Override
    protected void onDraw(Canvas canvas) {


        hex_button.draw(canvas);
        snow_button.draw(canvas);

        canvas.drawText(title,  str_title_x , str_title_y, paint_title);
        canvas.drawText(str_hex,  str_hex_x , str_hex_y, paint_sub);
        canvas.drawText(str_snow,  str_snow_x , str_snow_y, paint_sub);

        // The border is drawn last so it sits over both the image and its label.
        if(drawHexRect){
            canvas.drawRect(hex_rectf, paint_border);
        }
        if(drawSnowRect){
            canvas.drawRect(snow_rectf, paint_border);
        }
    }

}
