/*
 * Turns the system's close-system-dialogs broadcasts into calls on a single listener. startWatch
 * registers the receiver on the context given at construction, and each broadcast's reason extra
 * picks onHomePressed or onHomeLongPressed.
 */
package com.lo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the system's close-system-dialogs broadcast and reports the home key (reason homekey)
 * and the recent-apps key (reason recentapps, the long press).
 */
public class HomeListener {
    public interface OnHomePressedListener {
        void onHomePressed();
        void onHomeLongPressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts that arrive before a listener is set, or that carry no reason, are
            // dropped; other reasons fall through both checks below.
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeListener(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    /**
     * Nothing is reported until this is called; the listener may be set before or after.
     */
    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
