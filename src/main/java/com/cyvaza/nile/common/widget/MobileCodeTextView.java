package com.cyvaza.nile.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.cyvaza.nile.R;

/**
 * The "get code" button: after a code is sent it counts 60 seconds down in its text, disabled,
 * then shows its own text again and can be tapped.
 */
public class MobileCodeTextView extends AppCompatTextView {

    private static final long COUNT_DOWN_MILLIS = 60 * 1000;

    private CountDownTimer mTimer;
    private CharSequence mText;

    public MobileCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mText = getText();
        }
        setEnabled(false);
        mTimer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the text starts at 60 and ends at 1.
                long seconds = (millisUntilFinished + 999) / 1000;
                setText(getContext().getString(R.string.common_mobile_code_count_down, seconds));
            }

            @Override
            public void onFinish() {
                stopCountDown();
            }
        }.start();
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            setText(mText);
            setEnabled(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
