/*
 * Button whose performClick runs the normal click handling and then returns true, whatever the
 * superclass returned.
 */
package com.mibevik.match4app;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;

public class TouchableButton extends AppCompatButton {
    public TouchableButton(Context context) {
        super(context);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }
}
