/*
 * Holds the fields that every pushed message shares and parses them from a JSON object.
 * createFromJOSN picks a subclass by the numeric MsgType, and that subclass's initWithJSONObj
 * fills its own fields after the base ones.
 */
package com.yj.homework.msg;

import com.yj.homework.network.ParsableFromJSON;
import com.yj.homework.page_operation.PageOperation;

import org.json.JSONObject;

/**
 * 消息基类
 */
public class MsgBase implements ParsableFromJSON {

    /** 消息id. */
    public String mMsgID;
    /** 消息类型. */
    public MSG_TYPE mMsgType;
    /** 消息提醒类型. */
    public int mNotiType;

    public static final int SHOW_TYPE_POP = 1;
    public static final int SHOW_TYPE_BAR = 2;

    public int mShowType;
    /** 浮窗标题. */
    public String mTitle;
    /** 浮窗描述. */
    public String mDesc;
    /** 发布时间. */
    public long mDate;
    /** 查看状态. */
    public int mReadStatus;
    /** 页面操作.*/
    public PageOperation mPageOperation;

    int temp;
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean result = true;
        mMsgID = jObj.optString("MsgID");
        mNotiType = jObj.optInt("MsgType");
        mDate = jObj.optLong("PublishTime");
        mTitle = jObj.optString("Title");
        mDesc = jObj.optString("Content");
        mReadStatus = jObj.optInt("ReadStatus");
        mShowType = jObj.optInt("ShowType");
        temp = jObj.optInt("MsgType");
        if (temp == 1){
            mMsgType = MSG_TYPE.SCRET;
        }
        else if (temp == 2){
            mMsgType = MSG_TYPE.SYS;
        }
        else if (temp == 3){
            mMsgType = MSG_TYPE.OPERA;
        }

        JSONObject subJObj = jObj.optJSONObject("PageOperation");
        if (subJObj != null) {
            mPageOperation = new PageOperation();
            if (!mPageOperation.initWithJSONObj(subJObj)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * A missing MsgType reads as -1 and yields a plain MsgBase. Returns null when parsing fails,
     * so callers must check.
     */
    public static MsgBase createFromJOSN(JSONObject jObj) {
        int msgType = jObj.optInt("MsgType" , -1);
        MsgBase msg;
        switch (msgType) {
            case 1:
                msg = new MsgScret();
                break;
            case 2:
                msg = new MsgSys();
                break;
            case 3:
                msg = new MsgOper();
                break;
            default:
                msg = new MsgBase();
                break;
        }
        if (!msg.initWithJSONObj(jObj)) {
            msg = null;
        }
        return msg;
    }
}
