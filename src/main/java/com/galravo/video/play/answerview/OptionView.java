/*
 * Contract OptionLayout needs from each child: set and read its selection state and supply the
 * text that goes into the joined answer.
 */
package com.galravo.video.play.answerview;

public interface OptionView {
    void setOption(boolean selected);
    boolean getOption();
    boolean isSelect();
    CharSequence getResult();
}
