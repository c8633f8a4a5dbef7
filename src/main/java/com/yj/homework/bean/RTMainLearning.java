/*
 * Parses the main page payload into five lists: ads, sale notices, channels, course systems and
 * new messages. Each list is built by an RTParser call.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTADInfo;
import com.yj.homework.bean.base.RTChannel;
import com.yj.homework.bean.base.RTCourseSystem;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 主页面数据
 */
public class RTMainLearning implements ParsableFromJSON {
    public List<RTADInfo> ADList;
    public List<MsgBase> SaleNoticeList;
    public List<RTChannel> ChannelList;
    public List<RTCourseSystem> CourseSystemList;
    public List<MsgBase> NewMsgList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        // All five reads share one try block, so an exception from any RTParser call leaves the
        // later lists unassigned and makes the method return false.
        try {

            // The JSON key for ads is AdL. Both notice lists go through listMsg and yield MsgBase
            // items, while the others name their element class.
            ADList = RTParser.list(jObj, "AdL", RTADInfo.class);
            SaleNoticeList = RTParser.listMsg(jObj, "SaleNotice");
            ChannelList = RTParser.list(jObj, "Channel", RTChannel.class);
            CourseSystemList = RTParser.list(jObj, "CourseSystem", RTCourseSystem.class);
            NewMsgList = RTParser.listMsg(jObj, "NewMsg");

        } catch (Exception e) {
            isSuc = false;
            e.printStackTrace();
        }
        return isSuc;
    }
}
