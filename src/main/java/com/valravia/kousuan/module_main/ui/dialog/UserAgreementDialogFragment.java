/*
 * Non-cancelable dialog asking the user to accept the user agreement and privacy policy, with two
 * clickable ranges of its text opening each document in WebViewActivity. Agreeing clears the
 * first-use flag and sets the result to USER_AGREEMENT; disagreeing keeps USER_DISAGREEMENT and
 * finishes the host activity. On either button, dismiss posts a BusEvent carrying mUserAgree to
 * the default EventBus so listeners learn the choice. Shows and clicks are counted through
 * StatisticsManager.
 */
package com.valravia.kousuan.module_main.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valravia.android.base.activity.WebViewActivity;
import com.valravia.android.base.click.BaseClickListener;
import com.valravia.android.base.click.OnClickListener;
import com.valravia.android.base.manager.StatisticsManager;
import com.valravia.android.base.network.UrlConstants;
import com.valravia.kousuan.module_common.event.BusEvent;
import com.valravia.kousuan.module_common.manager.ClickManager;
import com.valravia.kousuan.module_common.manager.PreferManager;
import com.valravia.kousuan.module_main.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.greenrobot.eventbus.EventBus;

public class UserAgreementDialogFragment extends DialogFragment implements OnClickListener {

    /**
     * Result posted on dismiss; it starts as disagreement, so any dismiss without an agree click
     * reports USER_DISAGREEMENT.
     */
    private BusEvent.EventType mUserAgree = BusEvent.EventType.USER_DISAGREEMENT;
    private TextView tvContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches cannot close it, leaving the two buttons as the way
        // out.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.dialog_user_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_dialog_user_agree).setOnClickListener(new BaseClickListener(getActivity(), this));
        view.findViewById(R.id.tv_dialog_user_disagree).setOnClickListener(new BaseClickListener(getActivity(), this));
        tvContent = view.findViewById(R.id.tv_dialog_user_content);
        // Must run after tvContent is bound, since userAgreement writes into it.
        userAgreement(getString(R.string.dialog_user_agreement));
    }

    @Override
    public String onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_dialog_user_agree) {
            PreferManager.getInstance().setFirstUse(false);
            StatisticsManager.onShow(getActivity(), "5117496810170368");
            StatisticsManager.onClick(getActivity(), "5134814802438144");
            mUserAgree = BusEvent.EventType.USER_AGREEMENT;
            // dismiss posts the event, so mUserAgree has to be set before it.
            dismiss();
        } else if (id == R.id.tv_dialog_user_disagree) {
            //弹框显示时，点击❌号
            StatisticsManager.onClick(getActivity(), "5134816293251072");
            mUserAgree = BusEvent.EventType.USER_DISAGREEMENT;
            dismiss();
            // Finishing after dismiss lets the disagreement event be posted first.
            getActivity().finish();
        } else {
            // Any other id finishes the activity without dismissing or posting an event.
            getActivity().finish();
        }
        return null;
    }


    @Override
    public void onStart() {
        super.onStart();
        //弹框显示时
        StatisticsManager.onShow(getActivity(), "5134813393217536");
    }

    /**
     * Puts clickable spans over fixed character ranges 46 to 54 and 55 to 63, end exclusive, of
     * the given string, so these offsets have to be kept in step with the string resource whenever
     * its text changes.
     */
    private void userAgreement(String declareStr) {
        SpannableStringBuilder builder = new SpannableStringBuilder(declareStr);
        //《用户协议》区域点击功能
        builder.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // Taps that ClickManager reports as repeats, keyed by the view's hash code, are
                // ignored so one tap does not open the page twice.
                if (ClickManager.getInstance().isDoubleClick(widget.hashCode())) {
                    return;
                }
                WebViewActivity.launch(getActivity(), getString(R.string.login_page_user_agreement_service), UrlConstants.VERIFY_LOGIN_USER_SERVICE, null);
            }

            //更改文字颜色
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Link color with the underline removed.
                ds.setColor(getResources().getColor(R.color.txt_link_blue));
                ds.setUnderlineText(false);
            }
        }, 46, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //《隐私政策》区域点击功能
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                if (ClickManager.getInstance().isDoubleClick(widget.hashCode())) {
                    return;
                }
                WebViewActivity.launch(getActivity(), getString(R.string.login_page_user_agreement_privacy), UrlConstants.VERIFY_LOGIN_USER_PRIVACY, null);
                tvContent.setHighlightColor(Color.TRANSPARENT);//选中的文字被点击之后让文字的高亮背景颜色设置为透明色
            }

            //更改文字颜色
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.txt_link_blue));
                ds.setUnderlineText(false);
            }
        }, 55, 63, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(builder);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        builder.clearSpans();
    }

    @Override
    public void dismiss() {
        // Posted before the dialog closes, carrying whichever result onClick last set.
        EventBus.getDefault().post(new BusEvent<>(mUserAgree));
        super.dismiss();
    }
}
