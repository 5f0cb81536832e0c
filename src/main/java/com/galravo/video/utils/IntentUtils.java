/*
 * Starts the app's screens from one place: each static method builds an Intent for a target
 * screen, attaches its arguments as extras under the string keys declared below, and launches it
 * from the caller. A screen reading these extras must use the same key string and a getter of the
 * matching type, because a key's value type is set by whichever launcher filled it. Some launches
 * use startActivityForResult so the outcome returns to the caller's onActivityResult under a
 * request code. A few launches set flags, add a transition or catch exceptions. The video
 * launchers bundle their arguments into one OndemandPlayData under "video_data".
 */
package com.galravo.video.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galravo.lib.video.google.PlayerActivity;
import com.galravo.video.BaseActivity;
import com.galravo.video.R;
import com.galravo.video.activity.PhotoViewActivity;
import com.galravo.video.activity.WebViewActivity;
import com.galravo.video.activity.album.AlbumGridActivity;
import com.galravo.video.activity.album.AlbumListActivity;
import com.galravo.video.activity.cardcourse.CardCourseActivity;
import com.galravo.video.activity.cardcourse.MyCardExchangeActivity;
import com.galravo.video.activity.coin.CoinActivity;
import com.galravo.video.activity.collection.CollectionActivity;
import com.galravo.video.activity.concernteacher.MyConcernTeacherActivity;
import com.galravo.video.activity.concernteacher.NewCourseActivity;
import com.galravo.video.activity.course.AboutClassActivity;
import com.galravo.video.activity.course.ClassCourseInfoActivity;
import com.galravo.video.activity.course.CourseCalendarActivity;
import com.galravo.video.activity.course.CourseDetailActivity;
import com.galravo.video.activity.course.CourseInfoActivity;
import com.galravo.video.activity.course.CourseListActivity;
import com.galravo.video.activity.course.CoursePayActivity;
import com.galravo.video.activity.course.CoursePayResultActivity;
import com.galravo.video.activity.course.PreviewLectureActivity;
import com.galravo.video.activity.course.TodayCourseListActivity;
import com.galravo.video.activity.crop.CropActivity;
import com.galravo.video.activity.download.DownloadActivity;
import com.galravo.video.activity.home.HomeActivity;
import com.galravo.video.activity.home.v150.V150HomeActivity;
import com.galravo.video.activity.login.FirstLoginActivity;
import com.galravo.video.activity.login.ForgetPwdActivity;
import com.galravo.video.activity.login.LoginActivity;
import com.galravo.video.activity.login.SetPwdActivity;
import com.galravo.video.activity.login.SetUserInfoActivity;
import com.galravo.video.activity.message.MessageActivity;
import com.galravo.video.activity.message.MessageDetailActivity;
import com.galravo.video.activity.order.MyOrderListActivity;
import com.galravo.video.activity.order.OrderDetailActivity;
import com.galravo.video.activity.setting.FeedBackActivity;
import com.galravo.video.activity.setting.SettingActivity;
import com.galravo.video.activity.setting.UpdateUserInfoActivity;
import com.galravo.video.activity.teacher.FullScreenActivity;
import com.galravo.video.activity.teacher.TeacherDetailActivity;
import com.galravo.video.activity.teacher.TeacherHomePageActivity;
import com.galravo.video.activity.user.UserCenterActivity;
import com.galravo.video.model.AlbumModel;
import com.galravo.video.model.CropModel;
import com.galravo.video.model.course.ProductModel;
import com.galravo.video.model.course.ReplayVideoModel;
import com.galravo.video.model.order.ChildCourse;
import com.galravo.video.model.order.Order;
import com.galravo.video.model.play.OndemandPlayData;
import com.galravo.video.play.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class IntentUtils {

    public static final String IMAGELIST = "imagelist";
    public static final String DATATYPE = "dataType";
    public static final String DATAID = "dataId";
    /**
     * Holds an int when filled by entryCoursePayActivity or entryCoursePayResultActivity but a
     * String when filled by entryFullScreenActivity, so the reader's getter depends on the target
     * screen.
     */
    public static final String FROMTYPE = "fromtype";
    public static final String PRODUCTMODEL = "productModel";
    /**
     * entryCourseInfoActivity and entryCourseDetailActivity both store an int here, not a boolean,
     * so it must be read with getIntExtra.
     */
    public static final String KEY_PAY_RESULT = "isPayResult";
    public static final String ISPAYSUCCESS = "ispaysuccess";
    /**
     * Filled only by the entryHomeActivity overload that takes indexPage.
     */
    public static final String KEY_HOME_INDEX = "KEYHOMEINDEX";
    public static final String KEY_MSG_DETAIL_TYPE = "KEYMSGDETAILTYPE";
    public static final String CHOOSEIMGS = "chooseimgs";
    public static final String MAXCOUNT = "maxcount";
    public static final String ALBUMMODEL = "albummodel";
    public static final String PHONE = "phone";
    public static final String PWD = "pwd";
    public static final String KEY_ISHOME = "KEYISHOME";
    public static final String REGCODE = "regcode";
    public static final String CHILDCOURSELIST = "childcourselist";
    public static final String TITLE = "title";
    /**
     * The key string is "url"; it is filled together with TITLE and ISHIDEHEAD by
     * entryWebViewActivity.
     */
    public static final String WEBURL = "url";
    public static final String ISHIDEHEAD = "ishidehead";
    public static final String ISREADTITLE = "isreadtitle";
    public static final String ORDER = "order";
    /**
     * entryAboutClassActivity stores a long under this key while entryTeacherDetailActivity stores
     * a String, so each target screen must read it with its own getter.
     */
    public static final String TEACHERID = "teacherId";
    public static final String TEACHERNO = "teacherNo";
    public static final String VIDEOURL = "videoUrl";
    public static final String POSITION = "position";
    public static final String ISPLAYING = "ISPLAYING";
    public static final String CROP = "crop";
    public static final String PAYTYPE = "payType";
    public static final String CASHPRICE = "cashPrice";
    public static final String COURSEID = "courseId";
    public static final String ORDERNO = "orderNo";
    public static final String CARDBANLANCE = "cardbanlance";
    public static final String SHOWTYPE = "showType";
    public static final String SUBJECTID = "subjectId";
    public static final String SUBJECTNAME = "subjectName";
    public static final String TIMES = "times";
    public static final String WARN = "warn";
    public static final String SELECTINDEX = "selectIndex";
    public static final String PATH = "path";
    public static final String ISSAVESERVICETIME = "ISSAVESERVICETIME";
    public static final String KEY_PREVIEW_PDF_DOWNLOAD_FINISH = "KEYPREVIEWPDFDOWNLOADFINISH";
    public static final String KEY_PREVIEW_PDF_URL = "KEYPREVIEWPDFURL";
    public static final String KEY_PDF_PATH = "KEYPDFPATH";
    public static final String KEY_PDF_NAME = "KEYPDFNAME";
    /**
     * The key string is "type"; both pay launchers put an int here.
     */
    public static final String COURSETYPE = "type";
    public static final String COUPONSLIST = "COUPONSLIST";

    /**
     * Sends an implicit ACTION_VIEW for the parsed URL, so Android picks whatever app or screen
     * handles its scheme; a null or empty url does nothing. If no handler exists, startActivity
     * throws ActivityNotFoundException, and that exception reaches the caller.
     */
    public static void entryByScheme(Activity context, String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }


    }

    public static void entryHomeActivity(BaseActivity context) {
        Intent intent = new Intent(context, V150HomeActivity.class);
        // setFlags replaces every flag, so CLEAR_TOP is the only one set; it finishes the screens
        // above an existing V150HomeActivity in the task instead of stacking a second home.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void entryHomeActivity(BaseActivity context, int indexPage) {
        Intent intent = new Intent(context, V150HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Same launch as the overload above, plus the page index under KEY_HOME_INDEX; how the
        // index is applied is up to the home screen.
        intent.putExtra(KEY_HOME_INDEX, indexPage);
        context.startActivity(intent);
    }

    /**
     * Opens HomeActivity, a different class from the V150HomeActivity that both entryHomeActivity
     * overloads open, and sets no flags.
     */
    public static void entryStudioActivity(Activity context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    public static void entryUserCenter(BaseActivity context) {
        context.startActivity(new Intent(context, UserCenterActivity.class));
    }

    /**
     * Uses the literal keys course_ID, product_ID and course_Type rather than constants, so the
     * player must read exactly these strings as ints.
     */
    public static void entryLifeVideoActivity(Activity activity, int course_ID, int product_ID, int type) {
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("course_ID", course_ID);
        intent.putExtra("product_ID", product_ID);
        intent.putExtra("course_Type", type);
        activity.startActivity(intent);
    }

    /**
     * Copies the playlist and the current position (sequence, video number, title) into one
     * OndemandPlayData. That object goes under "video_data", and the launching class's fully
     * qualified name goes under "key_from".
     */
    public static void entryOndemandVideoActiivty(Activity activity, long dataId, int dataType,
                                                  int currentSeq, String currentVideoNo, String currentVideoTitle, List<ReplayVideoModel> models) {
        OndemandPlayData data = new OndemandPlayData();
        data.dataId = dataId;
        data.dataType = dataType;
        data.currentSeq = currentSeq;
        data.currentVideoTitle = currentVideoTitle;
        data.currentVideoNo = currentVideoNo;
        data.replayVideoModels = models;
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("video_data", data);
        intent.putExtra("key_from", activity.getClass().getName());
        activity.startActivity(intent);
    }


    public static void entryMessageActivity(Activity context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    public static void entryMessageDetailActivity(Activity context, String type) {
        // The type string is passed through unchanged under KEY_MSG_DETAIL_TYPE.
        Intent intent = new Intent(context, MessageDetailActivity.class).putExtra(KEY_MSG_DETAIL_TYPE, type);
        context.startActivity(intent);
    }

    public static void entryLoginActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void entryFirstLoginActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, FirstLoginActivity.class));
    }

    public static void entrySetPwdActivity(BaseActivity activity, String code, String phone) {
        // Uses the same REGCODE and PHONE keys as entrySetUserInfoActivity, which adds PWD to
        // them.
        activity.startActivity(new Intent(activity, SetPwdActivity.class).putExtra(REGCODE, code).putExtra(PHONE, phone));
    }

    public static void entrySetUserInfoActivity(BaseActivity activity, String pwd, String code, String phone) {
        activity.startActivity(new Intent(activity, SetUserInfoActivity.class).putExtra(PWD, pwd)
                .putExtra(REGCODE, code).putExtra(PHONE, phone));
    }

    public static void entryForgetPwdActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, ForgetPwdActivity.class));
    }

    public static void entryAlbumListActivity(BaseActivity activity, ArrayList<String> images, int maxCount) {
        // The already chosen paths travel under CHOOSEIMGS together with the MAXCOUNT limit; an
        // ArrayList is taken because Intent extras need a serializable list type.
        activity.startActivity(new Intent(activity, AlbumListActivity.class).putExtra(CHOOSEIMGS, images).putExtra(MAXCOUNT, maxCount));
    }

    public static void entryAlbumGridActivity(BaseActivity activity, AlbumModel albumModel, ArrayList<String> albumImgs, int maxCount, int requestCode) {
        // Uses the same CHOOSEIMGS and MAXCOUNT keys as entryAlbumListActivity, but launches for a
        // result, so the grid's outcome returns to the caller's onActivityResult under
        // requestCode.
        activity.startActivityForResult(new Intent(activity, AlbumGridActivity.class).putExtra(ALBUMMODEL, albumModel)
                .putExtra(CHOOSEIMGS, albumImgs).putExtra(MAXCOUNT, maxCount), requestCode);
    }

    public static void entryCoursePayActivity(BaseActivity activity, int type, int fromtype, String orderNo, ArrayList<ChildCourse> childCoursesList) {
        // orderNo and the ChildCourse list go under ORDERNO and CHILDCOURSELIST; type and fromtype
        // are ints under COURSETYPE and FROMTYPE.
        activity.startActivity(new Intent(activity, CoursePayActivity.class)
                .putExtra(COURSETYPE, type).putExtra(FROMTYPE, fromtype)
                .putExtra(ORDERNO, orderNo).putExtra(CHILDCOURSELIST, childCoursesList));
    }

    public static void entryCourseListActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, CourseListActivity.class));
    }

    public static void entryCoinActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, CoinActivity.class));
    }

    public static void entryCoursePayResultActivity(BaseActivity activity, boolean ispaysuccess, String warn, String orderNo, long courseId, int type, int fromtype, int payType, int cashPrice, int cardBanlance) {
        // Each of the ten arguments maps to one extra. courseId is stored as a long, ispaysuccess
        // as a boolean, and type, fromtype, payType, cashPrice and cardBanlance as ints, so
        // readers need getLongExtra, getBooleanExtra and getIntExtra to match.
        activity.startActivity(new Intent(activity, CoursePayResultActivity.class)
                .putExtra(ISPAYSUCCESS, ispaysuccess)
                .putExtra(WARN, warn)
                .putExtra(ORDERNO, orderNo)
                .putExtra(COURSEID, courseId)
                .putExtra(COURSETYPE, type)
                .putExtra(FROMTYPE, fromtype)
                .putExtra(PAYTYPE, payType)
                .putExtra(CASHPRICE, cashPrice)
                .putExtra(CARDBANLANCE, cardBanlance));
    }

    public static void entryCropActivity(BaseActivity activity, CropModel model, int requestCode) {
        // Launched for a result, so the crop outcome returns to the caller's onActivityResult
        // under requestCode.
        activity.startActivityForResult(new Intent(activity, CropActivity.class)
                .putExtra(CROP, model), requestCode);
    }

    public static void entrySettingActivity(BaseActivity activity) {
        // Any exception from the launch is printed and then swallowed, so a failed start leaves
        // the user on the current screen with no error shown.
        try {
            activity.startActivity(new Intent(activity, SettingActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void entryUpdateUserInfoActivity(BaseActivity activity) {
        try {
            activity.startActivity(new Intent(activity, UpdateUserInfoActivity.class));
            // overridePendingTransition must follow startActivity to apply the slide-down entry
            // animation to this launch; a throw from either call lands in the same catch.
            activity.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_nomove);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void entryFeedBackActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, FeedBackActivity.class));
    }

    /**
     * Unlike most launchers here, this one accepts any Context. When that Context is not an
     * Activity, Android requires FLAG_ACTIVITY_NEW_TASK, which this method does not add.
     */
    public static void entryWebViewActivity(Context activity, String title, String url, boolean isHideHead) {
        activity.startActivity(new Intent(activity, WebViewActivity.class)
                .putExtra(TITLE, title).putExtra(WEBURL, url).putExtra(ISHIDEHEAD, isHideHead));
    }

    public static void entryCourseInfoActivity(BaseActivity activity, ProductModel productModel, int isPayResult) {
        // Sends the same two extras as entryCourseDetailActivity; only the target screen differs.
        activity.startActivity(new Intent(activity, CourseInfoActivity.class)
                .putExtra(PRODUCTMODEL, productModel).putExtra(KEY_PAY_RESULT, isPayResult));
    }

    public static void entryMyOrderListActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, MyOrderListActivity.class));
    }

    public static void entryMyDownload(BaseActivity activity) {
        activity.startActivity(new Intent(activity, DownloadActivity.class));

    }

    public static void entryMyOrderDetailActivity(BaseActivity activity, Order order) {
        // The whole Order object goes under one ORDER extra.
        activity.startActivity(new Intent(activity, OrderDetailActivity.class).putExtra(ORDER, order));
    }

    public static void entryCourseDetailActivity(BaseActivity activity, ProductModel productModel, int isPayResult) {
        activity.startActivity(new Intent(activity, CourseDetailActivity.class)
                .putExtra(PRODUCTMODEL, productModel).putExtra(KEY_PAY_RESULT, isPayResult));
    }

    public static void entryAboutClassActivity(BaseActivity baseActivity, long teacherId) {
        // teacherId is stored as a long here.
        baseActivity.startActivity(new Intent(baseActivity, AboutClassActivity.class).putExtra(TEACHERID, teacherId));
    }

    public static void entryTeacherDetailActivity(BaseActivity baseActivity, String teacherId) {
        // teacherId is stored as a String here, unlike the long sent by entryAboutClassActivity.
        baseActivity.startActivity(new Intent(baseActivity, TeacherDetailActivity.class).putExtra(TEACHERID, teacherId));
    }

    public static void entryClassCourseInfoActivity(BaseActivity baseActivity, String dataId, String dataType) {
        // This overload leaves ISSAVESERVICETIME out, so a reader of that key gets its
        // getBooleanExtra default.
        baseActivity.startActivity(new Intent(baseActivity, ClassCourseInfoActivity.class).putExtra(DATAID, dataId).putExtra(DATATYPE, dataType));
    }

    public static void entryClassCourseInfoActivity(BaseActivity baseActivity, String dataId, String dataType, boolean isSaveServiceTime) {
        baseActivity.startActivity(new Intent(baseActivity, ClassCourseInfoActivity.class).putExtra(DATAID, dataId).putExtra(DATATYPE, dataType).putExtra(ISSAVESERVICETIME, isSaveServiceTime));
    }

    public static void entryMyConcernTeacherActivity(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, MyConcernTeacherActivity.class));
    }

    public static void entryMyCollectionActivity(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, CollectionActivity.class));
    }

    public static void entryNewCourseActivity(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, NewCourseActivity.class));
    }

    /**
     * Launched with the fixed request code 0, so the caller's onActivityResult must recognise 0 as
     * this screen's result.
     */
    public static void entryFullScreenActivity(Activity activity, long position, String videoUrl, boolean isPlaying) {
        Intent intent = new Intent(activity, FullScreenActivity.class);
        // FROMTYPE names the launcher as a String: a TeacherDetailActivity caller is labelled
        // "TeacherDetailActivity", and every other caller is labelled "ClassCourseInfoActivity".
        if (activity instanceof TeacherDetailActivity) {
            intent.putExtra(FROMTYPE, "TeacherDetailActivity");
        } else {
            intent.putExtra(FROMTYPE, "ClassCourseInfoActivity");
        }
        intent.putExtra(POSITION, position);
        intent.putExtra(VIDEOURL, videoUrl);
        // Wraps the single videoUrl as a one-item playlist (seq 1, empty title, duration 0),
        // matching the OndemandPlayData shape that entryOndemandVideoActiivty sends. The same url
        // is also sent separately under VIDEOURL.
        OndemandPlayData data = new OndemandPlayData();
        data.currentSeq = 1;
        data.currentVideoTitle = "";
        data.currentVideoNo = videoUrl;
        List<ReplayVideoModel> replayVideoModels = new ArrayList<>();
        ReplayVideoModel replayVideoModel = new ReplayVideoModel();
        replayVideoModel.seq = 1;
        replayVideoModel.title = "";
        replayVideoModel.videoNo = videoUrl;
        replayVideoModel.duration = 0;
        replayVideoModels.add(replayVideoModel);
        data.replayVideoModels = replayVideoModels;
        intent.putExtra("video_data", data);
        intent.putExtra(ISPLAYING, isPlaying);
        activity.startActivityForResult(intent, 0);
    }


    public static void entryCardCourseActivity(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, CardCourseActivity.class));
    }

    public static void entryMyCardExchangeActivity(BaseActivity activity, int requestCode) {
        // Launched for a result, so the exchange outcome returns to the caller's onActivityResult
        // under requestCode.
        activity.startActivityForResult(new Intent(activity, MyCardExchangeActivity.class), requestCode);
    }

    public static void entrySystemWirelessSetting(BaseActivity activity) {
        // Implicit intent for the system Wi-Fi settings screen; no app screen is named.
        activity.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
    }

    public static void entryTeacherHomePageActivity(BaseActivity baseActivity, String teacherNo) {
        baseActivity.startActivity(new Intent(baseActivity, TeacherHomePageActivity.class).putExtra(TEACHERNO, teacherNo));
    }

    public static void entryPhotoViewActivity(BaseActivity baseActivity, ArrayList<String> imageList, int showType, int selectIndext) {
        // selectIndext is the list position sent under SELECTINDEX, and showType goes under
        // SHOWTYPE.
        baseActivity.startActivity(new Intent(baseActivity, PhotoViewActivity.class).putExtra(IMAGELIST, imageList)
                .putExtra(SHOWTYPE, showType).putExtra(SELECTINDEX, selectIndext));
    }

    public static void enterPreviewPDFActivity(BaseActivity activity, @Nullable String pdfUrl, @Nullable Boolean downloadComplete,
                                               @NotNull String pdfPath, @Nullable String pdfName) {
        activity.startActivity(new Intent(activity, PreviewLectureActivity.class)
                .putExtra(KEY_PREVIEW_PDF_URL, pdfUrl)
                .putExtra(KEY_PREVIEW_PDF_DOWNLOAD_FINISH, downloadComplete)
                .putExtra(KEY_PDF_PATH, pdfPath)
                .putExtra(KEY_PDF_NAME, pdfName)
        );
    }

    public static void entryCourseCalendarActivity(BaseActivity activity) {
        activity.startActivity(new Intent(activity, CourseCalendarActivity.class));
    }

    public static void entryTodayCourseListActivity(BaseActivity activity, String date) {
        // The literal key "date" is used here instead of a constant, so the reader must use that
        // exact string.
        activity.startActivity(new Intent(activity, TodayCourseListActivity.class).putExtra("date", date));
    }
}
