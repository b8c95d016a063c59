package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.kousuan.module_common.ui.ContainerActivity;
import com.valravia.kousuan.module_common.ui.dialog.GradeDialogFragment;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every path here must start with /common/, the group name the root table maps to this class;
    // an entry with another first segment is never looked up here.
    atlas.put("/common/container/page", RouteMeta.build(RouteType.ACTIVITY, ContainerActivity.class, "/common/container/page", "common", new HashMap<String, Integer>(){{put("bundle", 10); }}, -1, -2147483648));
    atlas.put("/common/exam/grade", RouteMeta.build(RouteType.FRAGMENT, GradeDialogFragment.class, "/common/exam/grade", "common", null, -1, -2147483648));
  }
}
