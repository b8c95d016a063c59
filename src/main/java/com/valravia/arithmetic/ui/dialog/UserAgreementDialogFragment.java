/*
 * Shows a non-cancelable dialog asking the user to accept the service and privacy agreements, with
 * two tappable links in its body text that open the matching pages in a web view. Agreeing sets
 * the first-use preference to false and closes the dialog. Disagreeing closes it and finishes the
 * host activity. Each close goes through the overridden dismiss, which posts a USER_AGREEMENT
 * event on the default EventBus. Show and click statistics are reported at start and on each
 * button.
 */
package com.valravia.arithmetic.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.arithmetic.R;
import com.valravia.arithmetic.event.BusEvent;
import com.valravia.arithmetic.manager.PreferManager;

import org.greenrobot.eventbus.EventBus;

public class UserAgreementDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView tvContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancel disabled, back and outside touches cannot close the dialog, so the two
        // buttons are the only way out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_user_agreement, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tv_dialog_user_agree).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_user_disagree).setOnClickListener(this);
        tvContent = (TextView) view.findViewById(R.id.tv_dialog_user_content);

        // tvContent must already be assigned here, because userAgreement writes the styled text
        // into it.
        userAgreement(getString(R.string.dialog_user_agreement));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_user_agree:
                PreferManager.getInstance().setFirstUse(false);
                StatisticsManager.onShow(getActivity(), "5117496810170368");
                StatisticsManager.onClick(getActivity(), "5134814802438144");
                // The overridden dismiss below posts the USER_AGREEMENT event before closing.
                dismiss();
                break;
            case R.id.tv_dialog_user_disagree:
                StatisticsManager.onClick(getActivity(), "5134816293251072");
                dismiss();
                // Dismissing first posts the event; only then is the hosting activity closed.
                getActivity().finish();
                break;
            default:
                getActivity().finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        StatisticsManager.onShow(getActivity(), "5134813393217536");
    }

    /**
     * 使文本中某些特定文字可点击并响应点击事件
     */
    private void userAgreement(String text) {
        // The span ranges 46–54 and 55–63 are fixed character indices into the
        // dialog_user_agreement string. If that text changes length, for example in another
        // translation, the links land on the wrong characters. A string shorter than 63 characters
        // makes setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // 为指定字符串添加点击事件和点击后文字颜色，并取消下划线
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                WebViewActivity.launch(getActivity(), getString(R.string.login_page_user_agreement_service), UrlConstants.VERIFY_LOGIN_USER_SERVICE, null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Setting the link colour and turning off the underline replaces ClickableSpan's
                // default link styling each time the text is drawn.
                ds.setColor(getResources().getColor(R.color.txt_link_blue));
                ds.setUnderlineText(false);
            }
        }, 46, 54, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

                WebViewActivity.launch(getActivity(), getString(R.string.login_page_user_agreement_privacy), UrlConstants.VERIFY_LOGIN_USER_PRIVACY, null);
                // A highlight colour of 0 is fully transparent, so no tinted background stays
                // behind the tapped link.
                tvContent.setHighlightColor(0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.txt_link_blue));
                ds.setUnderlineText(false);
            }
        }, 55, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(ssb);
        // 设置TextView可点击，必须要添加此句
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void dismiss() {
        // Posting before super.dismiss() means both buttons notify subscribers through this single
        // path.
        EventBus.getDefault().post(new BusEvent<Object>(BusEvent.EventType.USER_AGREEMENT));
        super.dismiss();
    }
}
