package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.kousuan.module_main.ui.MainActivity;

import java.util.Map;

public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The main activity route; its first segment, main, must match the group key registered in the
    // root table.
    atlas.put("/main/project/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/main/project/main", "main", null, -1, -2147483648));
  }
}
