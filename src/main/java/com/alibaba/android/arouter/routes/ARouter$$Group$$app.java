/*
 * Fills the router's path table with the eleven routes of the "app" group. Each route maps a path
 * string to a RouteMeta that records whether the target is an activity or a fragment and which
 * class to open. The router passes its shared map to loadInto, and this method only adds entries,
 * so a path repeated under Map.put would replace the earlier entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.arithmetic.ui.activity.ContainerActivity;
import com.valravia.arithmetic.ui.activity.exercise.ExerciseActivity;
import com.valravia.arithmetic.ui.activity.login.LoginActivity;
import com.valravia.arithmetic.ui.activity.main.MainActivity;
import com.valravia.arithmetic.ui.activity.scan.ScanActivity;
import com.valravia.arithmetic.ui.fragment.exam.ChapterFragment;
import com.valravia.arithmetic.ui.fragment.exam.EmailFragment;
import com.valravia.arithmetic.ui.fragment.exam.PrintPreviewFragment;
import com.valravia.arithmetic.ui.fragment.mine.AboutFragment;
import com.valravia.arithmetic.ui.fragment.mine.HelpFragment;
import com.valravia.arithmetic.ui.fragment.mine.SettingFragment;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // In every entry, the map key and the path argument are the same string, the group is "app"
    // (the path's first segment), and the last two arguments are -1 and Integer.MIN_VALUE. The
    // double-brace HashMap is an anonymous subclass that declares one typed parameter for this
    // route, here "bundle".
    atlas.put("/app/container/page", RouteMeta.build(RouteType.ACTIVITY, ContainerActivity.class, "/app/container/page", "app", new java.util.HashMap<String, Integer>(){{put("bundle", 10); }}, -1, -2147483648));
    // Fragment routes pass null instead of a parameter map, so they declare no named parameters.
    atlas.put("/app/exam/email", RouteMeta.build(RouteType.FRAGMENT, EmailFragment.class, "/app/exam/email", "app", null, -1, -2147483648));
    atlas.put("/app/exam/print", RouteMeta.build(RouteType.FRAGMENT, PrintPreviewFragment.class, "/app/exam/print", "app", null, -1, -2147483648));
    // Only this route declares "toPath", and its type code differs from that of the "bundle"
    // parameters on the container and scan routes.
    atlas.put("/app/login/page", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/app/login/page", "app", new java.util.HashMap<String, Integer>(){{put("toPath", 8); }}, -1, -2147483648));
    atlas.put("/app/mine/about", RouteMeta.build(RouteType.FRAGMENT, AboutFragment.class, "/app/mine/about", "app", null, -1, -2147483648));
    atlas.put("/app/mine/chapter", RouteMeta.build(RouteType.FRAGMENT, ChapterFragment.class, "/app/mine/chapter", "app", null, -1, -2147483648));
    atlas.put("/app/mine/help", RouteMeta.build(RouteType.FRAGMENT, HelpFragment.class, "/app/mine/help", "app", null, -1, -2147483648));
    atlas.put("/app/mine/setting", RouteMeta.build(RouteType.FRAGMENT, SettingFragment.class, "/app/mine/setting", "app", null, -1, -2147483648));
    atlas.put("/app/project/exercise", RouteMeta.build(RouteType.ACTIVITY, ExerciseActivity.class, "/app/project/exercise", "app", null, -1, -2147483648));
    atlas.put("/app/project/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/project/main", "app", null, -1, -2147483648));
    atlas.put("/app/scan/result", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/app/scan/result", "app", new java.util.HashMap<String, Integer>(){{put("bundle", 10); }}, -1, -2147483648));
  }
}
