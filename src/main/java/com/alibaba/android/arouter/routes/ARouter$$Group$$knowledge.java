package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.kousuan.module_exam.knowledge.ExamKnowledgeResultFragment;

import java.util.Map;

public class ARouter$$Group$$knowledge implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This group is registered by the exam module's root table, not by a root of its own.
    atlas.put("/knowledge/result", RouteMeta.build(RouteType.FRAGMENT, ExamKnowledgeResultFragment.class, "/knowledge/result", "knowledge", null, -1, -2147483648));
  }
}
