/*
 * Lists message conversations grouped by sender, first from local storage and then from the
 * server's MessageGroupList response. MsgGroupStorage sits between the server and the adapter:
 * server results are written into it, and the adapter is reset from its fetchAll result. Swipe
 * deletion removes a group locally first, then posts MessageGroupDelete and refreshes again on
 * success. After a successful fetch the cached new-message count of the logged-in user is set to 0
 * and MSG_NEW_MESSAGE is posted, which this screen also listens for.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.yj.homework.adapter.SwipeAdapter;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTMessageGroup;
import com.yj.homework.bean.RTPrimaryNotiInfo;
import com.yj.homework.bean.paras.ParaMessage;
import com.yj.homework.bean.paras.ParaToken;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.MsgGroupStorage;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.SwipeListView;

import java.util.List;

import org.json.JSONObject;

/**
 * 消息列表页面
 */
public class ActivityMessage extends BackableActivity implements
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeAdapter.IOnItemRightClickListener {
    /**
     * Intent extra keys used when opening the conversation detail screen from onItemClick.
     */
    public static final String SENDER_NAME = "sender_name";
    public static final String SENDER_UP_ID = "sender_up_id";
    public static final String SERNDER_PHOTO = "sernder_photo";

    private SwipeListView sdi_listview; // 显示消息列表
    private CommonEmptyView empty_view; // 空视图显示
    private MsgGroupStorage mMsgGroupStorage; // 存储类
    private SwipeAdapter mAdapterMsg; // 适配器
    private List<RTMessageGroup> mMessageList; // 集合

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater()
                .inflate(R.layout.activity_message, null);
        sdi_listview = ViewFinder.findViewById(vRes, R.id.sdi_listview);
        empty_view = ViewFinder.findViewById(vRes, R.id.empty_view);
        empty_view.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener() {
            
            @Override
            public void onEmptyRefresh() {
                onRefresh();
            }
        });
        empty_view.setVisibility(View.GONE);
        mAdapterMsg = new SwipeAdapter(this,sdi_listview,this);
        sdi_listview.setAdapter(mAdapterMsg);
        sdi_listview.setOnItemClickListener(this);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // 获取存储实例
        mMsgGroupStorage = MsgGroupStorage.instance();
        // 从存储读取消息列表
        mMessageList = mMsgGroupStorage.fetchAll(mMessageList);
        // 将数据加载到适配器
        mAdapterMsg.resetMsgList(mMessageList);
        // The stored list is shown first and then replaced by the server list; registration for
        // new-message notifications follows.
        onRefresh();
        Sync.regNotification(mNotifactions, Sync.Notification.MSG_NEW_MESSAGE);
    }

    /**
     * On a new-message notification, storage is read again with mMessageList and the list is
     * redrawn.
     */
    Sync.IOnNotifications mNotifactions = new Sync.IOnNotifications() {
		@Override
		public void onNotify(Sync.Notification item) {
			mMsgGroupStorage.fetchAll(mMessageList);
            mAdapterMsg.notifyDataSetChanged();
		}
	};
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Unregisters the listener registered in onCreateFinish so notifications stop reaching
    	// this destroyed screen.
    	Sync.unRegNotification(mNotifactions);
    }
    
    private void showEmptyView() {
        empty_view.setVisibility(View.VISIBLE);
        empty_view.setResource(R.drawable.non_mess,R.string.none_msg,R.string.go_to_other_place);
    }
    
    /**
     * Hides the list and lets the empty view show the error for the given code.
     */
    private void showNetError(int errorCode){
        sdi_listview.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
        empty_view.setCommonNetErr(errorCode);
    }
    
    private void onRemoteOK(List<RTMessageGroup> messageList) {
        sdi_listview.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        // Server data is merged into storage first, and the adapter is filled from storage rather
        // than from the raw response.
        mMsgGroupStorage.update(messageList);
        mAdapterMsg.resetMsgList(mMsgGroupStorage.fetchAll(mMessageList));
    }

    private void onRemoteFail(String string) {
        ToastManager.getInstance(this).show(string);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The clicked group is looked up by position in mMessageList; the sender is marked read in
        // storage before the detail screen opens, so the list redraws without its unread state.
        RTMessageGroup rtMessageGroupContent = mMessageList.get(position);
        int senderUPID = rtMessageGroupContent.SenderUPID;
        mMsgGroupStorage.read(senderUPID);
        mAdapterMsg.notifyDataSetChanged();// 更新
        Intent intent = new Intent(this, ActivityMessageDetails.class);
        intent.putExtra(SENDER_NAME, rtMessageGroupContent.SenderName);
        intent.putExtra(SENDER_UP_ID, senderUPID);
        intent.putExtra(SERNDER_PHOTO, rtMessageGroupContent.SenderHeadPic);
        startActivity(intent);
    }

    @Override
    public void onRightClick(View v, int position) {
        // Converts the adapter position to a visible child index, e.g. position 7 with first
        // visible 5 gives child 2, so the open swipe row can be closed.
        View view = sdi_listview.getChildAt(position - sdi_listview.getFirstVisiblePosition());
        sdi_listview.hiddenRight(view);
        final RTMessageGroup rtMessageGroup = mMessageList.get(position);
        // Deleted locally before the server call, and the adapter is refreshed from storage at the
        // end of this method, so the row disappears at once; doneDelete runs only after the server
        // confirms with Code 0.
        mMsgGroupStorage.delete(rtMessageGroup.SenderUPID);
        ParaMessage paraMessage=new ParaMessage();
        paraMessage.SenderUPID=rtMessageGroup.SenderUPID;
        ServerUtil.postValidJSON("Message/System/SStudent/MessageGroupDelete", paraMessage, new ServerUtil.IServerFail() {
            @Override
            public void onServerFail(int errorCode, String errorMsg) {
                ToastManager.getInstance(ActivityMessage.this).show(getResources().getString(R.string.opt_fail));
            }
        }, new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                int resCode=response.optInt("Code");
                if(resCode!=0){
                    ToastManager.getInstance(ActivityMessage.this).show(response.optString("Msg"));
                }else {
                    mMsgGroupStorage.doneDelete(rtMessageGroup.SenderUPID);
                    // 显示删除成功
                    ToastManager.getInstance(ActivityMessage.this).show(
                            R.string.ok);
                    onRefresh();
                }
            }
        });
       //删除数据后更新ui
        mAdapterMsg.resetMsgList(mMsgGroupStorage.fetchAll(mMessageList));
    }

    @Override
    public void onRefresh() {
        // ParaToken is sent without extra fields; the response handling is in requestOK and
        // requestFail.
        empty_view.setVisibility(View.GONE);
        ParaToken paraToken=new ParaToken();
        ServerUtil.postValidJSON("Message/System/SStudent/MessageGroupList", paraToken, requestFail, requestOK);
    }
    
    /**
     * Shows the server's error text and switches to the network error view.
     */
    ServerUtil.IServerFail requestFail=new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            ToastManager.getInstance(ActivityMessage.this).show(errorMsg);
            showNetError(errorCode);
        }
    };
    
    ServerUtil.IServerOK requestOK=new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteFail(response.optString("Msg"));
            } else {
            	if (resCode == 0) {
					JSONObject jsonObject = response.optJSONObject("Data");
					mMessageList = RTMessageGroup.list(jsonObject);
					
					// An empty or missing list clears the stored groups and shows the empty view
					// instead of the list.
					if(mMessageList != null && mMessageList.size() > 0) {
						onRemoteOK(mMessageList);
					} else {
						mMsgGroupStorage.update(null);
						sdi_listview.setVisibility(View.GONE);
						showEmptyView();
					}
					YJUserInfo ui = AuthManager.getInstance(ActivityMessage.this).getLoginUser();
					// Zeroes the cached new-message count for the logged-in user so the unread
					// badge clears, then posts MSG_NEW_MESSAGE to tell listeners.
					if (ui != null && !TextUtils.isEmpty(ui.mID)) {
						RTPrimaryNotiInfo priNotiInfo = YJStorage.getInstance(ActivityMessage.this).getCachePrimaryNotiInfo(ui.mID);
						if (priNotiInfo != null) {
							priNotiInfo.NewMessageNum = 0;
							YJStorage.getInstance(ActivityMessage.this).cachePrimaryNotiInfo(ui.mID, priNotiInfo);
						}
						
						Sync.postEvent(Sync.Notification.MSG_NEW_MESSAGE);
					}
				}
            }
        }
    };
    
}
