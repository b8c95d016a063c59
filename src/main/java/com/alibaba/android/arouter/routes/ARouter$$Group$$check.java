package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.pritabex.module_check.scan.ScanActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$check implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Key, path and group must agree: the first path segment, check, is the group name this table
    // is registered under.
    atlas.put("/check/scan/result", RouteMeta.build(RouteType.ACTIVITY, ScanActivity.class, "/check/scan/result", "check", new HashMap<String, Integer>(){{put("bundle", 10); }}, -1, -2147483648));
  }
}
