/*
 * Shows the messages from one sender, fetched from the server when the screen opens and again on
 * each pull-to-refresh. onCreateContentView reads the sender's id, name and photo from the
 * launching Intent and wires the list to its adapter; onCreateFinish posts a MSG_CHANGED sync
 * event and then starts the first fetch. onRefresh posts the sender id, and the reply lands in
 * onServerOK, which parses "Data" into MsgBase objects for the adapter, or in onServerFail, which
 * reveals the empty view as a network-error retry screen. Every outcome stops the refresh spinner.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yj.homework.adapter.AdapterMessageDetails;
import com.yj.homework.bean.paras.ParaMessage;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMessageDetails extends BackableActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener
{
    private SwipeRefreshLayout refresh_content;
    private ListView lv_list;
    private CommonEmptyView empty_view;

    private AdapterMessageDetails mAdapterMessageDetails;
    private List<MsgBase> mListRes;
    private int mSendUpID;
    private String mSenderName;
    private String mSenderPhoto;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState)
    {
        View vRes = getLayoutInflater().inflate(R.layout.activity_message_details, null);

        refresh_content = ViewFinder.findViewById(vRes, R.id.refresh_content);
        lv_list = ViewFinder.findViewById(vRes, R.id.lv_list);
        empty_view = ViewFinder.findViewById(vRes, R.id.empty_view);

        refresh_content.setOnRefreshListener(this);

        empty_view.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener()
        {
            @Override
            public void onEmptyRefresh()
            {
                // The retry action on the empty view runs the same fetch as a pull gesture.
                onRefresh();
            }
        });

        // Stays hidden until a network failure shows it; a later successful load hides it again.
        empty_view.setVisibility(View.GONE);

        Intent intent=getIntent();
        // A missing extra gives 0, which is then sent unchanged as SenderUPID.
        mSendUpID=intent.getIntExtra("sender_up_id", 0);
        mSenderName=intent.getStringExtra("sender_name");
        // The photo is read under this key exactly as spelled, so the launching code must put it
        // under the same key or the adapter gets null.
        mSenderPhoto=intent.getStringExtra("sernder_photo");

        mAdapterMessageDetails = new AdapterMessageDetails(this,mSenderPhoto);
        lv_list.setOnItemClickListener(this);
        lv_list.setAdapter(mAdapterMessageDetails);

        if(!TextUtils.isEmpty(mSenderName))
        {
            subTitleView.setText(mSenderName);
        }

        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState)
    {
        super.onCreateFinish(savedInstanceState);

        // Posted before the first fetch starts, so it is sent even if the fetch fails.
        Sync.postEvent(Sync.Event.MSG_CHANGED);

        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

    }

    @Override
    public void onRefresh()
    {
        // Set by hand because the first load comes from onCreateFinish, not from a swipe, and
        // would otherwise show no spinner.
        refresh_content.setRefreshing(true);

        ParaMessage paraMessage=new ParaMessage();
        paraMessage.SenderUPID = mSendUpID;

        ServerUtil.postValidJSON("Message/System/SStudent/Msg_List",paraMessage, onServerFail, onServerOK);
    }

    ServerUtil.IServerFail onServerFail = new ServerUtil.IServerFail()
    {
        @Override
        public void onServerFail(int errorCode, String errorMsg)
        {
            refresh_content.setRefreshing(false);

            showNetError();
        }
    };

    private void onRemoteFail(String msg)
    {
        refresh_content.setRefreshing(false);

        ToastManager.getInstance(this).show(msg);
    }

    private void showNetError()
    {
        empty_view.setVisibility(View.VISIBLE);
        empty_view.setResource(R.drawable.icon_common_net_err,"");
    }

    ServerUtil.IServerOK onServerOK = new ServerUtil.IServerOK()
    {
        @Override
        public void onServerOK(JSONObject response)
        {
            int resCode = response.optInt("Code");
            // A non-zero Code means the server rejected the request; its Msg is shown as a toast
            // and the list keeps its current items.
            if(resCode != 0)
            {
                onRemoteFail(response.optString("Msg"));
                return;
            }

            JSONArray jArr=response.optJSONArray("Data");
            // A missing or empty Data array only stops the spinner, because showEmptyView ignores
            // its type, so the adapter keeps whatever it showed before.
            if(jArr == null || jArr.length() < 1)
            {
                showEmptyView(1);
                return;
            }

            // A fresh list is built for each reply and handed to resetData, so earlier results are
            // replaced, not appended.
            mListRes=new ArrayList<>();
            for(int i=0;i<jArr.length();i++)
            {
                MsgBase msg =new MsgBase();

                msg.initWithJSONObj(jArr.optJSONObject(i));

                mListRes.add(msg);
            }

            onRemoteOK(mListRes);
        }
    };

    private void onRemoteOK(List<MsgBase> listRes)
    {
        refresh_content.setRefreshing(false);

        // Hides a network-error view left over from an earlier failed attempt.
        empty_view.setVisibility(View.GONE);

        mAdapterMessageDetails.resetData(listRes);
    }

    private void showEmptyView(int type)
    {
        refresh_content.setRefreshing(false);
    }
}
