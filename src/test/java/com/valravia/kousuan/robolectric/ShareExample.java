package com.valravia.kousuan.robolectric;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.plugins.share.R;
import com.valravia.plugins.share.fragment.ShareDialog;
import com.valravia.plugins.share.model.ShareModel;
import com.valravia.plugins.share.util.ShareWithUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The README's share plugin example: does a host's part (a model with its platforms and their
 * content, the click listener, the dialog shown on an activity), taps one platform as a user does,
 * and prints the platforms the dialog lists and what the chosen platform received.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void share() {
        ShareModel wechat = new ShareModel();
        wechat.title = "口算练习";
        wechat.url = "https://share.example/exam/1";
        ShareModel qq = new ShareModel();
        qq.title = "一起来练口算";
        qq.url = "https://share.example/exam/1?from=qq";
        ShareModel model = new ShareModel();
        model.platform = Arrays.asList(ShareWithUI.WECHAT, ShareWithUI.QQ, ShareWithUI.COPY);
        model.share_weixin = wechat;
        model.share_qq = qq;
        ShareWithUI.setOnShareClickListener((name, content) -> System.out.println(
                "chosen: " + name + " | title: " + content.getTitle() + " | url: " + content.getUrl()));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog dialog = ShareDialog.newInstance(model);
        dialog.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dialog.getDialog().findViewById(R.id.share_dialog_gridView);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            listed.add(((TextView) grid.getChildAt(i).findViewById(R.id.share_item_adapter_share_view_txt)).getText().toString());
        }
        System.out.println("platforms: " + String.join(" | ", listed));
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
