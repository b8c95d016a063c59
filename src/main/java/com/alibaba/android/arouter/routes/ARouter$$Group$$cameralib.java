/*
 * Adds the two "cameralib" routes to the router's path table: an activity for the camera screen
 * and a dialog class registered under the fragment route type.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.camera.ui.activity.camera.CameraActivity;
import com.valravia.camera.ui.views.NotFoundQuestionDialog;

import java.util.Map;

public class ARouter$$Group$$cameralib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/cameralib/camera/main", RouteMeta.build(RouteType.ACTIVITY, CameraActivity.class, "/cameralib/camera/main", "cameralib", null, -1, -2147483648));
    // The dialog is registered with RouteType.FRAGMENT and a null parameter map, like the fragment
    // routes of the app group.
    atlas.put("/cameralib/not/found/question", RouteMeta.build(RouteType.FRAGMENT, NotFoundQuestionDialog.class, "/cameralib/not/found/question", "cameralib", null, -1, -2147483648));
  }
}
