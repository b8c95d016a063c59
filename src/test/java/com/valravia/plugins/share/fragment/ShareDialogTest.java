package com.valravia.plugins.share.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valravia.kousuan.robolectric.Host;
import com.valravia.plugins.share.R;
import com.valravia.plugins.share.interfac.PlatformContentModel;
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
 * Nothing in the app opens the share plugin; a host would: set the click listener, then show
 * ShareDialog.newInstance(model) on its fragment manager.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @BeforeClass
    public static void backend() {
        Host.backend();
    }

    @Test
    public void dialogListsThePlatformsAndHandsTheContentToTheChosenOne() {
        ShareModel wechat = new ShareModel();
        wechat.title = "口算练习";
        wechat.text = "一起来练口算";
        wechat.url = "https://share.example/exam/1";
        ShareModel model = new ShareModel();
        model.platform = Arrays.asList(ShareWithUI.WECHAT, ShareWithUI.QQ, ShareWithUI.COPY);
        model.share_weixin = wechat;
        List<String> chosen = new ArrayList<>();
        List<PlatformContentModel> content = new ArrayList<>();
        ShareWithUI.setOnShareClickListener((name, shared) -> {
            chosen.add(name);
            content.add(shared);
        });

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShareDialog dialog = ShareDialog.newInstance(model);
        dialog.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = dialog.getDialog().findViewById(R.id.share_dialog_gridView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            shown.add(((TextView) grid.getChildAt(i).findViewById(R.id.share_item_adapter_share_view_txt)).getText().toString());
        }
        assertEquals(model.platform, shown);

        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(ShareWithUI.WECHAT), chosen);
        assertEquals("口算练习", content.get(0).getTitle());
        assertEquals("https://share.example/exam/1", content.get(0).getUrl());
    }
}
