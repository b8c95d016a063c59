package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.valravia.kousuan.module_exam.choose.ChooseContainerFragment;
import com.valravia.kousuan.module_exam.choose.ChooseDetailFragment;
import com.valravia.kousuan.module_exam.dialog.FeedbackDialogFragment;
import com.valravia.kousuan.module_exam.exam.ChapterFragment;
import com.valravia.kousuan.module_exam.exam.EmailFragment;
import com.valravia.kousuan.module_exam.exam.ExerciseActivity;
import com.valravia.kousuan.module_exam.exam.FeedbackFragment;
import com.valravia.kousuan.module_exam.exam.PrintPreviewFragment;
import com.valravia.kousuan.module_exam.exam.exercise.result.ExerciseResultFragment;
import com.valravia.kousuan.module_exam.gap.GapFillActivity;
import com.valravia.kousuan.module_exam.gap.GapFillDetailFragment;
import com.valravia.kousuan.module_exam.gap.result.GapResultFragment;

import java.util.Map;

/**
 * Routes of the exam group; each key repeats the path argument exactly, and every path starts with
 * /exam/.
 */
public class ARouter$$Group$$exam implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A route whose first segment is not exam belongs in its own group, as /knowledge/result does
    // in ARouter$$Group$$knowledge.
    atlas.put("/exam/mine/chapter", RouteMeta.build(RouteType.FRAGMENT, ChapterFragment.class, "/exam/mine/chapter", "exam", null, -1, -2147483648));
    atlas.put("/exam/print", RouteMeta.build(RouteType.FRAGMENT, PrintPreviewFragment.class, "/exam/print", "exam", null, -1, -2147483648));
    atlas.put("/exam/exam/email", RouteMeta.build(RouteType.FRAGMENT, EmailFragment.class, "/exam/exam/email", "exam", null, -1, -2147483648));
    // Only ExerciseActivity and GapFillActivity are activity routes here; all other entries are
    // fragment routes, so callers must host them.
    atlas.put("/exam/project/exercise", RouteMeta.build(RouteType.ACTIVITY, ExerciseActivity.class, "/exam/project/exercise", "exam", null, -1, -2147483648));
    atlas.put("/exam/gap", RouteMeta.build(RouteType.ACTIVITY, GapFillActivity.class, "/exam/gap", "exam", null, -1, -2147483648));
    atlas.put("/exam/choose", RouteMeta.build(RouteType.FRAGMENT, ChooseContainerFragment.class, "/exam/choose", "exam", null, -1, -2147483648));
    atlas.put("/exam/choose/detail", RouteMeta.build(RouteType.FRAGMENT, ChooseDetailFragment.class, "/exam/choose/detail", "exam", null, -1, -2147483648));
    atlas.put("/exam/gap/detail", RouteMeta.build(RouteType.FRAGMENT, GapFillDetailFragment.class, "/exam/gap/detail", "exam", null, -1, -2147483648));
    // /exam/result and /exam/result/feedback are separate keys: a path is matched as a whole
    // string, not by prefix.
    atlas.put("/exam/result", RouteMeta.build(RouteType.FRAGMENT, ExerciseResultFragment.class, "/exam/result", "exam", null, -1, -2147483648));
    atlas.put("/exam/gap/result", RouteMeta.build(RouteType.FRAGMENT, GapResultFragment.class, "/exam/gap/result", "exam", null, -1, -2147483648));
    atlas.put("/exam/result/feedback_view", RouteMeta.build(RouteType.FRAGMENT, FeedbackFragment.class, "/exam/result/feedback_view", "exam", null, -1, -2147483648));
    atlas.put("/exam/result/feedback", RouteMeta.build(RouteType.FRAGMENT, FeedbackDialogFragment.class, "/exam/result/feedback", "exam", null, -1, -2147483648));
  }
}
