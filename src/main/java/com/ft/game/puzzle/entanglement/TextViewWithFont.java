/*
 * A TextView that applies MainActivity.typeface in every constructor, so labels from XML and from
 * code share the font, provided MainActivity.onCreate loaded it before inflation.
 */
package com.ft.game.puzzle.entanglement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewWithFont extends TextView {
	public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(MainActivity.typeface);
    }

    public TextViewWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(MainActivity.typeface);
    }

    public TextViewWithFont(Context context) {
        super(context);
        setTypeface(MainActivity.typeface);
    }
}
