package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.kousuan.module_game.ui.PlayGameFragment;
import com.valravia.kousuan.module_game.ui.resut.GameResultFragment;

import java.util.Map;

public class ARouter$$Group$$game implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both routes are fragments in group game; their first path segment has to stay game for the
    // root table lookup.
    atlas.put("/game/play", RouteMeta.build(RouteType.FRAGMENT, PlayGameFragment.class, "/game/play", "game", null, -1, -2147483648));
    atlas.put("/game/result", RouteMeta.build(RouteType.FRAGMENT, GameResultFragment.class, "/game/result", "game", null, -1, -2147483648));
  }
}
