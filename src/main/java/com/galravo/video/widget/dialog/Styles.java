/*
 * Options for the dialog's text field; Email turns bold on and sets a fixed text color.
 */
package com.galravo.video.widget.dialog;

import android.graphics.Color;

public class Styles {
    protected int editTextColor;
    protected boolean bold;

    public static class Email extends Styles {
        public Email() {
            bold = true;
            editTextColor = Color.parseColor("#5b5b5b");
        }
    }
}
