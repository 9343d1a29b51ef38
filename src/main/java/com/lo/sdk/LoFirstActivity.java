/*
 * Launch activity that gives the loaded SDK handlers a chance to show a splash screen before
 * moving on to LoSplashActivity. The handler that claims the screen must later call Next, which
 * starts the next activity and closes this one.
 */
package com.lo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;

public class LoFirstActivity extends Activity {
    private FrameLayout mSplashContainer;
    public static LoFirstActivity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoMainApplication.curActivity=this;
        super.onCreate(savedInstanceState);
        // When the app already has a task and the launcher fires MAIN again, this copy closes so
        // the existing task comes forward instead of restarting.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.first_activity);
        instance=this;
        mSplashContainer = getWindow().getDecorView().findViewById(R.id.splash_container);
        Button btn_close = getWindow().getDecorView().findViewById(R.id.btn_close);
        btn_close.setActivated(false);
        boolean handled=LoMainApplication.instance.onCreate_firstActivity(this,mSplashContainer,btn_close,new LoMainApplication.INextActivity(){
            public void Next(){
                goToMainActivity();
            }
        });
        // No handler claimed the screen, so move on at once.
        if(!handled){
            goToMainActivity();
        }
    }

    public void goToMainActivity(){
        Intent intent=new Intent(this,LoSplashActivity.class);
        startActivity(intent);
        finish();
    }
}
