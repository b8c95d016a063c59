/*
 * Lets the user edit their nickname, starting with the field filled from the cached Account. A
 * clean button empties the field and opens the keyboard. The OK text, grey while the field is
 * empty, sends a non-empty name to EditPresenter. When the presenter reports success through
 * updateName, the name is set on the cached Account, passed to UserAccount and the screen closes.
 */
package com.valravia.kousuan.module_mine.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.valravia.android.base.user.UserAccount;
import com.valravia.android.base.utils.InputUtils;
import com.valravia.kousuan.module_common.manager.cache.UserCache;
import com.valravia.kousuan.module_common.model.Account;
import com.valravia.kousuan.module_common.ui.MvpFragment;
import com.valravia.kousuan.module_mine.R;
import com.valravia.kousuan.module_mine.presenter.EditPresenter;
import com.valravia.kousuan.module_mine.presenter.EditView;
import com.valravia.kousuan.module_mine.util.TextLengthFilter;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class EditFragment extends MvpFragment<EditPresenter> implements EditView {
    private static final String TAG = EditFragment.class.getSimpleName();
    /**
     * Limits only the initial cursor position; the input filter below uses its own limit of 32.
     */
    private static final int TEXT_MAX_LENGTH = 16;

    private EditText etName;
    private View ivClean;
    private TextView tvOk;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit;
    }

    @Override
    protected void initView(View view) {

        etName = (EditText) view.findViewById(R.id.et_person_name);
        ivClean = view.findViewById(R.id.iv_edit_clean);
        tvOk = (TextView) view.findViewById(R.id.tv_edit_ok);
        // Precondition: the cache must hold a user with a nickname, because both are dereferenced
        // below.
        final Account userInfo = UserCache.getInstance().getUserInfo();
        etName.setText(userInfo.getNickName());
        etName.setFilters(new TextLengthFilter[]{new TextLengthFilter(32)});
        int length = userInfo.getNickName().length();
        // Puts the cursor at the end of the name, but no further than 16. A 20-character name
        // places it at 16, and a 5-character name places it at 5.
        int ends = length > TEXT_MAX_LENGTH ? TEXT_MAX_LENGTH : length;
        etName.setSelection(ends);
        view.findViewById(R.id.iv_edit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }


    @Override
    protected void initData() {
        clearBackPress();
        ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the text fires the text watcher added below, which turns the OK text
                // grey.
                etName.setText("");
                etName.requestFocus();
                InputUtils.showInput(getActivity(), etName);
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String name = etName.getText().toString();
                // Only an empty name is skipped; a name made only of spaces is not empty and is
                // still sent.
                if (!TextUtils.isEmpty(name)) {
                    getPresenter().updateName(name);
                }
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Grey when the field is empty and blue otherwise, so the OK text shows whether a
                // tap would send anything.
                int color = TextUtils.isEmpty(s) ? R.color.color_9499A8 : R.color.color_249BFB;
                tvOk.setTextColor(ContextCompat.getColor(getActivity(), color));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public EditPresenter loadPresenter() {
        return new EditPresenter();
    }


    /**
     * Takes the Account from UserCache, sets the new name and passes it to
     * UserAccount.loginWithUserInfo. The toast and finish only happen while the fragment is
     * attached to an activity.
     */
    @Override
    public void updateName(String name) {
        Account userInfo = UserCache.getInstance().getUserInfo();
        userInfo.setNickName(name);
        UserAccount.getInstance().loginWithUserInfo(userInfo);
        if (getActivity() != null) {
            showToast("修改成功");
            getActivity().finish();
        }
    }

    @Override
    public void updateAvatar(String avatar) {

    }
}
