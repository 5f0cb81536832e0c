/*
 * Holder whose animation-progress and finish callbacks deliberately do nothing.
 */
package com.galravo.video.widget.calendar.holder;

public class StubViewHolder extends AbstractViewHolder {

    @Override
    protected void onAnimate(float progress) {

    }

    @Override
    public void onFinish(boolean initiative) {

    }

}
