/*
 * Full-screen loading dialog that loops a Lottie animation and grows the trailing dots of loadStr
 * every 300 ms. It closes only once two flags agree: autoDismiss, set when the one-second minimum
 * display time passes, and completeDismiss, set by the owner through setDismiss. Whichever comes
 * second triggers the real dismiss. The close icon instead finishes the host activity with the
 * dismiss listener removed.
 */
package com.valravia.arithmetic.ui.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.ui.dialog.base.BaseDialogFragment;

public class LoadingQuestionDialog extends BaseDialogFragment {

  private static final int LOADING = 1;
  private static final int LOADED = 2;

  private String loadStr = "途途正在出题中...";

  private TextView tvLoading;//加载中的文字
  private Handler handler;
  private LottieAnimationView avQuestion;
  private boolean showNotice;//是否显示提示文字
  private View tvNotice;
  private boolean autoDismiss = false;//最短展示时间已到，可自动dismiss
  private boolean completeDismiss = false;//外界告诉弹窗完成，可以dismiss

  public static LoadingQuestionDialog newInstance(boolean showNotice) {

    Bundle args = new Bundle();
    args.putBoolean("showNotice", showNotice);
    LoadingQuestionDialog fragment = new LoadingQuestionDialog();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
    showNotice = getArguments().getBoolean("showNotice");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_loading_question, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    tvLoading = view.findViewById(R.id.tv_question_loading);
    avQuestion = view.findViewById(R.id.av_loading_question);
    tvNotice = view.findViewById(R.id.tv_dialog_notice);
    tvNotice.setVisibility(showNotice ? View.VISIBLE : View.GONE);
    initData();
    setCancelable(false);//禁止点击空白或返回键取消
    view.findViewById(R.id.iv_loading_close).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() != null) {
          completeDismiss = true;//点击关闭按钮允许dismiss
          // The listener is cleared so the close path runs no dismiss callback while the activity
          // finishes.
          setOnDismissListener(null);//单独取消dismiss事件
          if(handler!=null){
            handler.removeCallbacksAndMessages(null);
          }
          getActivity().finish();
        }
      }
    });
  }

  protected void initData() {
    avQuestion.setImageAssetsFolder("anim/check/loading/images");
    avQuestion.setAnimation("anim/check/loading/data.json");
    // -1 repeats the animation without end.
    avQuestion.setRepeatCount(-1);
    avQuestion.playAnimation();
    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == LOADING) {
          // With a loadStr of length n, a full text drops to n-3 characters and each later tick
          // adds one. The dots therefore go 0, 1, 2, 3 and repeat, starting from the layout's
          // text.
          int length = tvLoading.getText().length();
          if (length == loadStr.length()) {
            tvLoading.setText(loadStr.substring(0, loadStr.length() - 3));
          } else {
            tvLoading.setText(loadStr.substring(0, length + 1));
          }
          handler.sendEmptyMessageDelayed(LOADING, 300);
        } else if (msg.what == LOADED) {
          autoDismiss = true;
          dismiss();
        }
      }
    };
    // LOADED marks the 1000 ms minimum display time, and LOADING starts the dot loop at once.
    handler.sendEmptyMessageDelayed(LOADED, 1000);
    handler.sendEmptyMessage(LOADING);
  }

  /**
   * Called by the owner when its work is done. If the minimum time has passed it dismisses now;
   * otherwise the LOADED message does it later. Passing false keeps the dialog up.
   */
  public void setDismiss(boolean dismiss) {
    completeDismiss = dismiss;
    if (autoDismiss) {
      dismiss();
    }
  }

  @Override
  public void dismiss() {
    // Every dismiss before completeDismiss is set is ignored, including the one from LOADED.
    if (!completeDismiss) {
      return;
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    super.dismiss();
  }

  @Override
  public void onDestroyView() {
    // Stops the 300 ms loop so it cannot touch tvLoading after the view is destroyed.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroyView();
  }
}
