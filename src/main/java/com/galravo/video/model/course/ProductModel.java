/*
 * Flattens course data from two sources into one shape. buildProductModel copies a few fields from
 * a VideoInfo. buildProductModelByCourse maps a ClassCourseTeacherListVO in full and picks the
 * cover, teacher and time fields according to its contents. Both return null for null input, so
 * callers must check the result. Neither factory sets playCourse or isShowToast.
 */
package com.galravo.video.model.course;

import com.galravo.video.model.home.VideoInfo;
import com.galravo.video.model.teacher.ClassCourseTeacherListVO;
import com.galravo.video.model.teacher.TeacherVO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页最近直播列表产品Model
 */

public class ProductModel implements Serializable {

    public boolean isShowToast = false;

    /**
     * Copies only the id, title, status, cover and replay status. Type, times, prices and teacher
     * fields stay at 0 or null.
     */
    public static ProductModel buildProductModel(VideoInfo videoInfo) {
        if (videoInfo == null) return null;
        ProductModel productModel = new ProductModel();
        productModel.courseId = videoInfo.productId;
        productModel.title = videoInfo.title;
        productModel.status = videoInfo.status;
        productModel.cover = videoInfo.coverImageUrl;
        productModel.replayStatus = videoInfo.replayStatus;
        return productModel;
    }

    public static ProductModel buildProductModelByCourse(ClassCourseTeacherListVO classCourseTeacherListVO) {
        if (classCourseTeacherListVO == null) {
            return null;
        }
        ProductModel productModel = new ProductModel();
        productModel.courseId = classCourseTeacherListVO.dataId;
        productModel.type = (int) classCourseTeacherListVO.dataType;
        productModel.title = classCourseTeacherListVO.title;
        productModel.status = classCourseTeacherListVO.status;
        productModel.cover = classCourseTeacherListVO.headPic;
        productModel.teacherName = classCourseTeacherListVO.teacherName;
        // When a non-empty teacher list exists, its first teacher's picture and name replace the
        // headPic and teacherName set just above. A null or empty list keeps those values.
        if (classCourseTeacherListVO.teacherList != null && classCourseTeacherListVO.teacherList.size() > 0) {
            productModel.cover = classCourseTeacherListVO.teacherList.get(0).headPic;
            productModel.teacherName = classCourseTeacherListVO.teacherList.get(0).teacherName;
        }
        productModel.replayStatus = classCourseTeacherListVO.replayStatus;
        // dataType 2 is the class-course live type listed in the type comment below, so it takes
        // the live start and end times. Every other type uses the date-times.
        if (classCourseTeacherListVO.dataType == 2) {
            //直播用liveStart
            productModel.startTime = classCourseTeacherListVO.liveStartTime;
            productModel.endTime = classCourseTeacherListVO.liveEndTime;
        } else {
            productModel.startTime = classCourseTeacherListVO.startDateTime;
            productModel.endTime = classCourseTeacherListVO.endDateTime;
        }
        productModel.teacherNo = classCourseTeacherListVO.teacherNo;
        productModel.price = classCourseTeacherListVO.price;
        // The names differ between the two types: buyType becomes payType, courseTimeCount becomes
        // courseCount and liveStatus becomes playStatus.
        productModel.payType = classCourseTeacherListVO.buyType;
        productModel.payCoin = classCourseTeacherListVO.payCoin;
        productModel.courseCount = classCourseTeacherListVO.courseTimeCount;
        productModel.playStatus = classCourseTeacherListVO.liveStatus;
        // Assigns the list by reference, so the model and its source share one list.
        productModel.teacherList = classCourseTeacherListVO.teacherList;
        return productModel;
    }

    public long courseId;
    public long startTime;
    public long endTime;

    public String title;//课程标题
    public String cover;//课程封面地址
    public String teacherName; //老师名称

    public int type;//状态 1-开班课，2-开班课直播，3-一对一课,4-一对一课直播, 5- 独立直播
    public int replayStatus; //没有课时的课程使用回看状态：回看状态，0不可以回看，1可回看，2回看中
    public int status; //有课时的课程使用状态，1可报名，2已经购买，-1可续课
    public int payCoin; //价格 非点券
    public int price; //价格 元

    public String teacherNo; //以下为客户端自己使用
    public int payType;  //支付方式 0-现金 1-点券 2-免费
    public int courseCount; //一对一课和直播课有多少课次
    public int playStatus; //直播状态 0 未播放 1 直播中 2 直播已结束 3 回放中
    public ArrayList<TeacherVO> teacherList;

    public static class PlayCourse implements Serializable {
        public long startTime;
        public long endTime;
        public String id;
    }

    public PlayCourse playCourse;

}
