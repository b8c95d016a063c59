/*
 * Holds the app's navigation entry points. Each method fills a Bundle with the keys the target
 * page expects and routes to a RoutePath through ARouter, either directly or through ARouterUtils.
 * Container routes put a page id and title inside the nested "bundle" extra. When login is
 * required they attach LoginNavigationCallbackImpl, so an interrupted jump is sent to the login
 * page. Dialog and fragment getters cast the object that ARouter's navigation returns. The last
 * methods launch the app with package com.tencent.mm, test whether an intent resolves, and open
 * this app's system settings page.
 */
package com.valravia.android.base.utils.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valravia.android.base.R;
import com.valravia.android.base.utils.ToastUtils;

public class ActivityJumper {

    /**
     * @param page 要展示的主界面item
     */
    public static void toMain(int page){
        // The index goes under "item" in a Bundle that ARouterUtils attaches as the "bundle"
        // extra.
        Bundle bundle = new Bundle();
        bundle.putInt("item", page);
        ARouterUtils.navigation(RoutePath.PROJECT_MAIN, bundle);
    }

    /**************************容器界面****************************************/
    /**
     * 跳转容器界面
     */
    public static void toContainer(Bundle bundle){
        // A null bundle navigates without extras, because ARouterUtils then skips withBundle.
        ARouterUtils.navigation(RoutePath.CONTAINER_PAGE, bundle);
    }

    public static void toContainer(String page,String pageTitle){
        // A fresh Bundle is created because the four-argument overload writes page and page_title
        // into the bundle it receives.
        toContainer(page,pageTitle,new Bundle(),false);
    }

    public static void toContainer(String page,String pageTitle,boolean needLogin){
        toContainer(page,pageTitle,new Bundle(),needLogin);
    }

    public static void toContainer(String page){
        // The title is null, so page_title is stored as null.
        toContainer(page,null);
    }

    public static void toContainer(String page, String pageTitle, Bundle bundle) {
        toContainer(page, pageTitle, bundle, false);
    }

    public static void toContainer(String page, String pageTitle, Bundle bundle, boolean needLogin) {
        // Writes into the caller's bundle: page and page_title overwrite any existing values, and
        // a null bundle throws NullPointerException.
        bundle.putString("page", page);
        bundle.putString("page_title", pageTitle);
        // router_login carries needLogin as an extra; LoginNavigationCallbackImpl later sets it to
        // false when it reroutes an interrupted jump to login.
        ARouter.getInstance().build(RoutePath.CONTAINER_PAGE)
                .withBundle("bundle", bundle).withBoolean("router_login", needLogin)
                .navigation(null,needLogin ? new LoginNavigationCallbackImpl() : null);
    }

    /**
     * 跳转容器界面，并用上下切换动画
     */
    public static void toContainerWithAnim(String page,String pageTitle,Bundle bundle){
        toContainerWithAnim(page,pageTitle,bundle,false);
    }

    public static void toContainerWithAnim(String page,String pageTitle,Bundle bundle,boolean needLogin){
        bundle.putString("page", page);
        bundle.putString("page_title", pageTitle);
        // Slides the page in from the bottom and fades the old one out; the login callback is
        // attached only when needLogin is true.
        ARouter.getInstance().build(RoutePath.CONTAINER_PAGE)
                .withBundle("bundle", bundle).withTransition(R.anim.fragment_slide_in_from_bottom, R.anim.fast_fade_out)
                .navigation(null,needLogin ? new LoginNavigationCallbackImpl() : null);
    }

    public static void toExercise(Context context, Bundle bundle){
        // with(bundle) sets the extras at top level, not nested under "bundle" as toContainer
        // does, and navigation starts from the given context.
        ARouter.getInstance().build(RoutePath.PAGE_EXERCISE).with(bundle).navigation(context);
    }

    /**************************登陆界面****************************************/
    public static void toLogin(){
        ARouterUtils.navigation( RoutePath.LOGIN_PAGE);
    }

    public static void toLogin(Bundle bundle){
        // Extras go at top level here, while toLogin() sends none.
        ARouter.getInstance().build( RoutePath.LOGIN_PAGE).with(bundle).navigation();
    }

    /**************************相机界面****************************************/
    //相机打开
    public static void toCamera(Activity activity) {
        // The Activity is passed as the navigation context so that the enter and exit animations
        // can be applied to it.
        ARouter.getInstance().build(RoutePath.CAMERA_PAGE)
                .withTransition(R.anim.base_in_bottom_to_top, R.anim.base_out_alpa)
                .navigation(activity);
    }

    //相机打开
    public static void toCameraWithAlphaAnim(Activity activity) {
        ARouter.getInstance().build(RoutePath.CAMERA_PAGE)
                .withTransition(R.anim.base_in_slow_with_alpha, R.anim.base_out_alpa)
                .navigation(activity);
    }

    /**************************获取反馈界面****************************************/
    public static DialogFragment getFeedBackDialog(Context context,int source,String id){
        Bundle bundle = new Bundle();
        bundle.putInt("source",source);
        bundle.putString("id",id);
        // Casts whatever ARouter builds for this route, so a route that does not resolve to a
        // DialogFragment makes the cast throw ClassCastException.
        return ((DialogFragment)ARouter.getInstance().build(RoutePath.DIALOG_FEEDBACK).with(bundle).navigation(context));
    }

    public static DialogFragment getFeedBackDialog(Context context,int source,String id,boolean isImageMode){
        Bundle bundle = new Bundle();
        bundle.putInt("source",source);
        // Same as the three-argument overload, plus the "simple" flag.
        bundle.putBoolean("simple",isImageMode);
        bundle.putString("id",id);
        return ((DialogFragment)ARouter.getInstance().build(RoutePath.DIALOG_FEEDBACK).with(bundle).navigation(context));
    }

    public static void toGameResult(Bundle bundle){
        toContainer(RoutePath.GAME_RESULT,null,bundle);
    }

    public static void toGameResult(int challengeId,int count,int[] countSegment){
        Bundle bundle = new Bundle();
        bundle.putInt("count",count);
        // challengeId arrives as an int but is stored as a String; for example, 42 becomes "42".
        bundle.putString("challengeId",String.valueOf(challengeId));
        bundle.putIntArray("countSegment",countSegment);
        toContainer(RoutePath.GAME_RESULT,null,bundle);
    }

    public static DialogFragment getGradeDialog(Context context,String type){
        Bundle bundle = new Bundle();
        bundle.putString("grade_type",type);
        return (DialogFragment)ARouter.getInstance().build(RoutePath.DIALOG_GRADE_PAGE).with(bundle).navigation(context);
    }

    /**************************获取反馈view****************************************/
    public static Fragment getFeedBackView(Context context,int source,String id,int forceOnly){
        Bundle bundle = new Bundle();
        bundle.putInt("source",source);
        bundle.putInt("state",forceOnly);
        bundle.putString("id",id);
        // forceOnly is stored under the key "state"; the cast to Fragment follows the same rule as
        // getFeedBackDialog.
        return (Fragment) ARouter.getInstance().build(RoutePath.FRAGMENT_FEEDBACK).with(bundle).navigation(context);
    }

    /**************************扫描图片****************************************/
    /**
     * @param file_path 图片路径
     */
    public static void toScanPicture(String file_path){
        Bundle bundle = new Bundle();
        bundle.putString("file_path", file_path);
        ARouterUtils.navigation(RoutePath.SCAN_PICTURE,bundle);
    }

    /**
     * 题目不存在
     */
    public static void showNotFoundQuestion() {
        ARouterUtils.navigation(RoutePath.CAMERA_NOT_FOUND_QUESTION);
    }

    public static void startWechat(Context context){
        //检测微信
        PackageManager packageManager = context.getPackageManager();
        String packageName = "com.tencent.mm";
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is not installed; checkUrlScheme
        // turns that into false, so a toast is shown instead of startActivity throwing.
        if (checkUrlScheme(context,launchIntentForPackage)){
            context.startActivity(launchIntentForPackage);
        }else {
            ToastUtils.showShortToast(context, context.getString(R.string.notice_no_wechat));
        }
    }

    public static boolean checkUrlScheme(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        // Flags 0 set no match restrictions, so any activity that resolves counts as available.
        return context.getPackageManager()
                .queryIntentActivities(intent, 0).size() > 0;
    }


    public static void startSettingForPermission(Context context) {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's name opens this app's own details page.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
