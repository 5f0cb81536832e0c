/*
 * Callback through which ProblemLandLayout passes the encoded answer string when the user submits
 * a non-empty choice.
 */
package com.galravo.video.play.answerview;

public interface OnSubmitQuestionListener {
    void onSubmit(String answers);
}
