/*
 * Shows a message in a custom toast view: Gravity.BOTTOM uses one layout and every other gravity
 * uses another. One static Toast is reused for all calls.
 */
package com.valravia.plugins.share.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valravia.plugins.share.R;

public class ShareToast {
    /**
     * Created on the first call and reused afterwards, so each call sets a new view on the same
     * Toast and shows it again.
     */
    private static Toast toast;
    public static void makeCustomToast(Context context, String messageBody, int duration) {
        makeCustomToast(context, messageBody, duration, Gravity.CENTER);
    }

    public static void makeCustomToast(Context context, String messageBody, int duration,int gravity) {
        if (context == null)
            return;
        View view;
        // Any gravity other than BOTTOM, including the CENTER passed by the short overload, uses
        // the share_view_toast_two layout.
        if(gravity!=Gravity.BOTTOM){
            view = LayoutInflater.from(context).inflate(R.layout.share_view_toast_two, null);
            TextView textView = view.findViewById(R.id.share_view_toast_txt);
            textView.setText(messageBody);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.share_view_toast_one, null);
            TextView textView = view.findViewById(R.id.share_view_bottom_toast_txt);
            textView.setText(messageBody);
        }

        if (toast == null) {
            toast = new Toast(context);
            // Duration is set only when the Toast is first created, so the duration passed in
            // later calls has no effect.
            toast.setDuration(duration);
        }
        toast.setGravity(gravity, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public static void makeDefaultToast(Context context, String messageBody, int duration) {
        makeCustomToast(context, messageBody, duration, Gravity.BOTTOM);
    }
}
