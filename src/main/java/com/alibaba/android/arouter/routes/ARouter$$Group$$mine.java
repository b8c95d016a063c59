package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.arithmetic.wxapi.WXEntryActivity;
import com.valravia.kousuan.module_mine.errorbook.ErrorBookFragment;
import com.valravia.kousuan.module_mine.history.MineHistoryActivity;
import com.valravia.kousuan.module_mine.mine.AboutFragment;
import com.valravia.kousuan.module_mine.mine.EditFragment;
import com.valravia.kousuan.module_mine.mine.HelpFragment;
import com.valravia.kousuan.module_mine.mine.PersonInfoFragment;
import com.valravia.kousuan.module_mine.mine.SettingFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes of the mine group; only the login and history entries are activities, the rest are
 * fragments.
 */
public class ARouter$$Group$$mine implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This is the only entry here that declares extras. toPath and fromPath are injected by field
    // name, so renaming those fields in WXEntryActivity means changing this map too.
    atlas.put("/mine/login/page", RouteMeta.build(RouteType.ACTIVITY, WXEntryActivity.class, "/mine/login/page", "mine", new HashMap<String, Integer>(){{put("toPath", 8); put("fromPath", 8); }}, -1, -2147483648));
    atlas.put("/mine/about", RouteMeta.build(RouteType.FRAGMENT, AboutFragment.class, "/mine/about", "mine", null, -1, -2147483648));
    atlas.put("/mine/mine/setting", RouteMeta.build(RouteType.FRAGMENT, SettingFragment.class, "/mine/mine/setting", "mine", null, -1, -2147483648));
    atlas.put("/mine/info", RouteMeta.build(RouteType.FRAGMENT, PersonInfoFragment.class, "/mine/info", "mine", null, -1, -2147483648));
    atlas.put("/mine/info/edit", RouteMeta.build(RouteType.FRAGMENT, EditFragment.class, "/mine/info/edit", "mine", null, -1, -2147483648));
    atlas.put("/mine/help", RouteMeta.build(RouteType.FRAGMENT, HelpFragment.class, "/mine/help", "mine", null, -1, -2147483648));
    atlas.put("/mine/error_book", RouteMeta.build(RouteType.FRAGMENT, ErrorBookFragment.class, "/mine/error_book", "mine", null, -1, -2147483648));
    atlas.put("/mine/history", RouteMeta.build(RouteType.ACTIVITY, MineHistoryActivity.class, "/mine/history", "mine", null, -1, -2147483648));
  }
}
