/*
 * Posts individual user actions to account and product statistics endpoints through ServerUtil,
 * with one nested class per action kind and its own Para payload built on ParaToken. Ques
 * remembers its last full post so later clicks can reuse its SubLogID and Status. Video splits
 * timing into mark and then post. Report and Buy build and send a payload in one call.
 */
package com.yj.homework.uti;

import com.yj.homework.bean.paras.ParaToken;
import com.yj.homework.network.ServerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计工具类
 */
public class Statistics {

    public static class Ques {

        public static final int CLICK_REPORT_LIST = 1;
        public static final int CLICK_QUES_ANALYSIS = 2;
        public static final int CLICK_QUES_ANALYSIS_VIDEO = 3;
        /**
         * Shared across callers; set by the four-argument post and read by the two-argument one
         * until clear.
         */
        private static Para LastPara = null;

        public static class Para extends ParaToken {
            public int SubLogID;
            public int QID;
            public int Type;
            public int Status;
            public long WatchTime;
        }

        /**
         * Stamps WatchTime with the current time in milliseconds and stores the payload in
         * LastPara before sending.
         */
        public static void post(int subLogID, int QID, int PGStatus, int Type) {
            Para para = new Para();
            para.WatchTime = System.currentTimeMillis();
            para.SubLogID = subLogID;
            para.QID = QID;
            para.Status = PGStatus;
            para.Type = Type;
            LastPara = para;

            ServerUtil.postValidJSON("Account/Operation/StudentWatchQues", para, null, null);
        }

        /**
         * 点击插入答题曲线
         * @param QID
         * @param Type
         */
        public static void post(int QID, int Type) {
            Para para = new Para();
            para.WatchTime = System.currentTimeMillis();
            // Before any four-argument post, or after clear, SubLogID and Status fall back to 0.
            para.SubLogID = LastPara == null ? 0 : LastPara.SubLogID;  //点击插入答题曲线 ID 用上一次查看答题曲线的ID
            para.QID = QID;
            para.Status = LastPara == null ? 0 : LastPara.Status;
            para.Type = Type;

            ServerUtil.postValidJSON("Account/Operation/StudentWatchQues", para, null, null);
        }

        public static void clear() {
            LastPara = null;
        }
    }

    public static class Report {

        public static class Para extends ParaToken {
            public int PhaseReportFileID;
            public long WatchBeginTime;
            public int WatchTotalTime;
            public int IsWatchReportBottom;
        }

        public static void post(int id, long beginTime, boolean isEnd) {
            Para para = new Para();
            para.PhaseReportFileID = id;
            para.WatchBeginTime = beginTime;
            // Elapsed whole seconds from beginTime to now, so a 2500 ms view records 2.
            para.WatchTotalTime = (int) ((System.currentTimeMillis() - beginTime) / 1000);
            // Sent as 1 when the bottom of the report was reached, otherwise 0.
            para.IsWatchReportBottom = isEnd ? 1 : 0;

            ServerUtil.postValidJSON("Account/Operation/StudentWatchGroupUpReport", para, null, null);
        }

    }

    //  BRID	是	int	2	上传视频标识ID
    //  WatchBeginTime	是	long	10	视频浏览开始时间,UTC到1970毫秒
    //  WatchTotalTime	是	long	10	浏览总时间
    //  TreeID	是	int	10	父树(从0开始)
    //  CouID	是	int	10	子树节点(从0开始)
    public static class Video {

        public static class Para extends ParaToken {
            public int BRID;
            public int TreeID;
            public int CouID;
            public long WatchBeginTime;
            public int WatchTotalTime;
        }

        /**
         * Holds the one pending timing; a second mark before post replaces it and restarts the
         * clock.
         */
        private static Para para = null;

        public static void mark(int id) {
            para = new Para();
            para.BRID = id;
            para.WatchBeginTime = System.currentTimeMillis();
        }

        public static void post() {
            if (null != para) {
                // Seconds since mark, truncated; the payload is then dropped, so each mark allows
                // one post.
                para.WatchTotalTime = (int) ((System.currentTimeMillis() - para.WatchBeginTime) / 1000);
                ServerUtil.postValidJSON("Product/HomeWork/Course/CourseResourcesHit", para, null, null);
                para = null;
            } else {
                // Reached when post runs without a mark, or runs a second time after one mark.
                MyDebug.e("unmarked action point of Video.");
            }
        }

        public static void clear() {
            para = null;
        }
    }

    // 购买的点击方式
    public static class Buy {

        // 点击导航按钮
        public static final int CLICK_NAV_BUTTON = 1;
        // 点击错题本弹窗（纠错服务）
        public static final int CLICK_CORRECT_SERVICE = 2;
        // 点击错题本弹窗（误题本产品）
        public static final int CLICK_WRONTTI_PRODUCT = 3;
        /// 点击课程列表弹窗购买
        public static final int CLICK_COURSE_DIRECTORY_CREATE_ORDER = 4;
        // 点击课程列表界面的课程
        public static final int CLICK_COURSE_DETAIL = 5;
        // 点击课程详情界面生成订单
        public static final int CLICK_COURSE_DETAIL_CREATE_ORDER = 6;

        // ClickTime	是	long	10	点击时间,UTC到1970毫秒
        // Type	是	int	5	
        // PIDs	是	string	200	"点击的ProductID,多个用逗号分隔"
        public static class Para extends ParaToken {
            public long ClickTime;
            public int Type;
            public String PIDs;
        }

        /**
         * Wraps a single ID so both overloads share the joining logic.
         */
        public static void post(int type, int pid) {
            List<String> pids = new ArrayList<>(1);
            pids.add(String.valueOf(pid));
            post(type, pids);
        }

        public static void post(int type, List<String> pids) {
            Para para = new Para();
            para.ClickTime = System.currentTimeMillis();
            para.Type = type;
            // PIDs is the comma-joined list, so {"3", "7"} gives "3,7"; a null list sends "0", and
            // an empty list leaves PIDs null.
            if (null != pids) {
                if (0 != pids.size()) {
                    para.PIDs = pids.get(0);
                }
                for (int i = 1; i < pids.size(); ++i) {
                    para.PIDs += "," + pids.get(i);
                }
            } else {
                para.PIDs = "0";
            }
            ServerUtil.postValidJSON("Account/Operation/StudentClickPay", para, null, null);
        }
    }
}
