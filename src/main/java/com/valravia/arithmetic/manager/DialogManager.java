/*
 * Builds and shows bottom sheet dialogs from a given Activity. Each method inflates its layout and
 * wires the option clicks. It then sizes the window to the full screen width and a fixed height,
 * with a slide animation, before calling show(). A new Dialog is created on every call and none is
 * kept, so repeated calls open separate dialogs.
 */
package com.valravia.arithmetic.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valravia.android.base.share.ShareManager;
import com.valravia.android.base.utils.ScreenUtil;
import com.valravia.arithmetic.R;

public class DialogManager {


    private Context context;

    public void init(Context context) {
        this.context = context;
    }


    private static class Holder {
        private static DialogManager INSTANCE = new DialogManager();
    }

    public static DialogManager getInstance() {
        return DialogManager.Holder.INSTANCE;
    }

    /**
     * Share sheet, 108 dp tall; its printer option hands the activity to ShareManager's photo
     * print and leaves the sheet open.
     */
    public void showShareDialog(Activity activity) {
        // Built on the Activity because a dialog window needs an activity's window token.
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        // Inflated with no parent, so the root view's own layout width and height are dropped, and
        // the window size set below is what takes effect.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_share_pop, null);
        dialogView.findViewById(R.id.ll_share_dd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        dialogView.findViewById(R.id.ll_share_printer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.getInstance().doPhotoPrint(activity,"");

            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // These attributes are edited before show(), which adds the dialog window with them,
            // so no separate setAttributes call is made here.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            // Full screen width combined with BOTTOM gravity pins the dialog as a strip along the
            // bottom edge.
            lp.width = ScreenUtil.getScreenSize(activity).width; // 宽度

            lp.height = ScreenUtil.dip2px(activity, 108); // 高度
            dialogWindow.setWindowAnimations(R.style.popwindow_anim_style);  //添加动画
        }
        dialog.show();

    }

    /**
     * Photo source sheet, 180 dp tall; each of its three options (camera, album, cancel) only
     * dismisses the dialog here, and tapping outside or pressing back also cancels it.
     */
    public void showPhotoDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_photo_pop, null);
        dialogView.findViewById(R.id.tv_photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_photo_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_photo_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtil.getScreenSize(activity).width; // 宽度

            lp.height = ScreenUtil.dip2px(activity, 180); // 高度
            dialogWindow.setWindowAnimations(R.style.popwindow_anim_style);  //添加动画
        }
        dialog.show();

    }

}
