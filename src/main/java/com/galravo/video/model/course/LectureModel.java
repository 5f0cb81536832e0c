package com.galravo.video.model.course;

import com.galravo.video.utils.Md5Utils;

import java.io.Serializable;
import java.util.List;

public class LectureModel implements Serializable {
    public List<CourseMaterialListBean> courseMaterialList;

    public static class CourseMaterialListBean implements Serializable {

        public boolean isExpand;

        /**
         * courseId : 68
         * courseTitle : 遮天2
         * dataType : 1
         * seq: 1  //课次
         */
        private String fileName;//缓存文件名根据url进行生成

        public int seq;
        public int courseId;
        public String courseTitle;
        public String url;
        public int dataType;

//        dataType	课件类型	0所有 1PPT 2DOC 3PDF 4EXCEL 5测试题 6音频文件 7视频文件
//        课程  课件  默认
//        音频    mp3
//        视频    mp4
//        柱状图     ppt、pptx
//        饼状图     pdf、doc、docx
//        条形图     xls、xlsx

        public String getDownloadFileName(){
            // The name is computed once and cached, so later changes to url do not change it. The
            // same url always maps to the same MD5 name.
            if (fileName == null) {
                fileName = Md5Utils.getMD5(url + "_" + "fileName");
            }
            return fileName;
        }
    }
}
