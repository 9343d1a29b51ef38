/*
 * Each showNext call reads the list from DataHelper again and shows the image at mIndex. It then
 * posts itself on the image view to run SHOW_TIME milliseconds later. Once mIndex reaches the
 * list's length it starts LoMainActivity and finishes, so an empty list goes straight on.
 */
package com.lo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows each splash image that gameparams names (a drawable of that name) in turn, then starts
 * LoMainActivity.
 */
public class LoSplashActivity extends Activity {
    static final long SHOW_TIME = 1500;
    private ImageView mImage;
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static points at this screen from its first step.
        LoMainApplication.curActivity=this;
        super.onCreate(savedInstanceState);
        mImage = (ImageView) getLayoutInflater().inflate(R.layout.splash_layout, null);
        setContentView(mImage);
        showNext();
    }

    private void showNext() {
        String[] images = DataHelper.getSplashImages();
        if (mIndex >= images.length) {
            startActivity(new Intent(this, LoMainActivity.class));
            finish();
            return;
        }
        mImage.setImageResource(CPResourceUtil.getDrawableId(this, images[mIndex++]));
        mImage.postDelayed(new Runnable() {
            public void run() {
                showNext();
            }
        }, SHOW_TIME);
    }
}
