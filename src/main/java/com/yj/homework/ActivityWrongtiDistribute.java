/*
 * Shows the wrong questions recorded under one knowledge point, with a summary header and a
 * tappable list. onCreateStart copies the header values from the intent extras, and
 * onCreateContentView builds the header and attaches the list adapter. onCreateFinish then calls
 * getRemoteInfo, which posts JSID and ZSDID and shows a progress dialog. The success callback
 * stores the parsed rows in mWrongtiDistriInfoList and refreshes the adapter, and a tapped row
 * opens the question detail page. The list is shared by the adapter and the click listener, and
 * the dialog reference is shared by both callbacks and onDestroy.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yj.homework.bean.RTWrongtiDistributeInfosub;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类说明：错题知识点分配界面
 */
public class ActivityWrongtiDistribute extends BackableActivity {
    /**
     * Extra keys that a caller must set on the launching intent. Any missing numeric extra falls
     * back to -1, and any missing string extra reads as null.
     */
    public static final String JS_ID = "js_id";
    public static final String ZSD_ID = "zsd_id";
    public static final String ZSD_NAME = "zsd_name";
    public static final String ZSD_PROGRESS = "zsd_progress";
    public static final String WRONGTI_SUM = "wrongti_sum";
    public static final String WRONGTI_HANDLE = "wrongti_handle";

    public static final int HAVE_VIDEO = 1;         // 有视频讲解

    /**
     * Values of the wrongtistatus field. getView gives each one a label or an icon, and any other
     * value shows neither.
     */
    public static final int REMIND_RE_DO = 2;       // 提醒重做
    public static final int ALREADY_HANDLE = 3;     // 已处理
    public static final int CHECK_RIGHT = 4;        // 标记正确
    public static final int CHECK_WRONG = 5;        // 标记错误

    private ListView refresh_content;
    private ContentAdapter myAdapter;
    private DialogProgress mProgressDialog;
    /**
     * Stays null until a successful response arrives, so getCount reports 0 rows and no row can be
     * tapped before then.
     */
    private List<RTWrongtiDistributeInfosub> mWrongtiDistriInfoList;

    private ProgressBar progressbar;
    private TextView tv_zsd_name, tv_wrongti_sum, tv_wrongti_handle, tv_wrongti_progress;
    private LinearLayout ll_zsd_head;

    private String jsid, zsdid;
    private String zsdname;
    /**
     * Progress as a fraction; updateHeadUI multiplies it by 100 for display, so 0.45 shows as
     * 45.0.
     */
    private double process;
    private int wrongcount;
    private int disposewrongcount;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // The header fields are filled here, and updateHeadUI reads them when the content view is
        // built.
        Intent i = getIntent();
        jsid = i.getStringExtra(JS_ID);
        zsdid = i.getStringExtra(ZSD_ID);
        zsdname = i.getStringExtra(ZSD_NAME);
        process = i.getDoubleExtra(ZSD_PROGRESS, -1.0);
        wrongcount = i.getIntExtra(WRONGTI_SUM, -1);
        disposewrongcount = i.getIntExtra(WRONGTI_HANDLE, -1);
        return true;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        getRemoteInfo();
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_wrongti_distribute, null);
        refresh_content = ViewFinder.findViewById(vRes, R.id.refresh_content);
        //head
        tv_zsd_name = ViewFinder.findViewById(vRes, R.id.tv_zsd_name);
        progressbar = ViewFinder.findViewById(vRes, R.id.progressbar);
        tv_wrongti_sum = ViewFinder.findViewById(vRes, R.id.tv_wrongti_sum);
        tv_wrongti_handle = ViewFinder.findViewById(vRes, R.id.tv_wrongti_handle);
        tv_wrongti_progress = ViewFinder.findViewById(vRes, R.id.tv_wrongti_progress);
        ll_zsd_head = ViewFinder.findViewById(vRes, R.id.ll_zsd_head);
        ll_zsd_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The header is drawn from the intent extras alone, so it does not wait for the network
        // request.
        updateHeadUI();

        myAdapter = new ContentAdapter();
        refresh_content.setAdapter(myAdapter);
        refresh_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into the loaded list, because the adapter reports
                // exactly that list's size.
                RTWrongtiDistributeInfosub info = mWrongtiDistriInfoList.get(position);

                Intent i = new Intent(ActivityWrongtiDistribute.this, ActivityQuestionDetail.class);
                // The detail page reads each extra as a string, so the numeric ids are converted
                // with String.valueOf.
                i.putExtra("QID", String.valueOf(info.qid));
                i.putExtra("From", String.valueOf(info.from));
                i.putExtra("AutoID", String.valueOf(info.wrongid));
                startActivity(i);
            }
        });

        return vRes;
    }

    public void getRemoteInfo() {
        Map<String, String> paras = new HashMap<>();
        paras.put("JSID", jsid);
        paras.put("ZSDID", zsdid);
        // Either callback, or onDestroy, dismisses the dialog and clears the reference, so it is
        // closed exactly once per request.
        ServerUtil.postRequest("Product/HomeWork/HWInfo/ZSDWrong_List", errorListener, listener, paras, null);
        mProgressDialog = new DialogProgress(this);
        mProgressDialog.show();
    }

    private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            onRemoteServerError(getString(R.string.str_net_error));
        }
    };

    private ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            if (null != mProgressDialog) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            int resCode = response.optInt("Code");
            if (0 == resCode) {
                try {
                    // The parsed list replaces any earlier list as a whole. A parse failure shows
                    // the exception message in a toast and leaves the previous rows in place.
                    mWrongtiDistriInfoList = RTParser.list(response, "Data", RTWrongtiDistributeInfosub.class);
                    onRemoteOk();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRemoteServerError(e.getMessage());
                }
            } else if (ServerConstans.SERVER_CODE_ERR_EMPTY == resCode) {
                showEmptyView();
            } else {
                // Any other code shows the server's Msg text as a toast.
                onRemoteServerError(response.optString("Msg"));
            }
        }
    };

    public void showEmptyView() {
        //EMPTY VIEW
    }

    public void onRemoteOk() {
        myAdapter.notifyDataSetChanged();
    }

    public void updateHeadUI() {
        tv_zsd_name.setText(zsdname);
        tv_wrongti_sum.setText(String.valueOf(wrongcount));
        tv_wrongti_handle.setText(String.valueOf(disposewrongcount));

        // The value is formatted with Locale.US so the decimal separator is a dot, which
        // Float.valueOf can parse. For example, process 0.4567 gives "45.67" and then 45.67f, so
        // the bar is set to 45 and turns blue.
        float process_f = Float.valueOf((String) String.format(Locale.US, "%.2f", process * 100));
        tv_wrongti_progress.setText(String.valueOf(process_f));
        progressbar.setProgress((int) process_f);
        // Bands are 0 to 30 red, above 30 up to 70 blue, and above 70 green. A negative value,
        // such as the -100 produced when the extra is missing, matches no band and keeps the
        // layout's drawable.
        if (process_f >= 0 && process_f <= 30)
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
        else if (process_f > 30 && process_f <= 70)
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
        else if (process_f > 70)
            progressbar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
    }

    private class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mWrongtiDistriInfoList != null ? mWrongtiDistriInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mWrongtiDistriInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows carry their ViewHolder as a tag, which avoids repeating the view
            // lookups on each bind.
            View vRes = convertView;
            ViewHolder holder;
            if (null == vRes) {
                holder = new ViewHolder();
                vRes = getLayoutInflater().inflate(R.layout.list_item_wrongti_distribute, null);
                holder.tv_serial = ViewFinder.findViewById(vRes, R.id.tv_serial);
                holder.tv_title = ViewFinder.findViewById(vRes, R.id.tv_title);
                holder.iv_video = ViewFinder.findViewById(vRes, R.id.iv_video);
                holder.tv_date = ViewFinder.findViewById(vRes, R.id.tv_date);
                holder.tv_status = ViewFinder.findViewById(vRes, R.id.tv_status);
                holder.iv_status = ViewFinder.findViewById(vRes, R.id.iv_status);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }
            RTWrongtiDistributeInfosub disInfo = mWrongtiDistriInfoList.get(position);
            // Serial numbers are 1-based, so position 0 is shown as "1、".
            holder.tv_serial.setText(String.valueOf(position + 1) + "、");
            holder.tv_title.setText(disInfo.title.trim());
            // collectdate is handed to DateUtil.sec2DateStr and printed in the YMD format.
            holder.tv_date.setText(DateUtil.sec2DateStr(disInfo.collectdate, DateUtil.YMD));
            // init status
            if (REMIND_RE_DO == disInfo.wrongtistatus) {
                holder.tv_status.setText("请重做");
                holder.iv_status.setVisibility(View.GONE);
            } else if (ALREADY_HANDLE == disInfo.wrongtistatus) {
                holder.tv_status.setText("已处理");
                holder.iv_status.setVisibility(View.GONE);
            } else if (CHECK_RIGHT == disInfo.wrongtistatus) {
                holder.tv_status.setText("");
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.drawable.icon_ques_right);
            } else if (CHECK_WRONG == disInfo.wrongtistatus) {
                holder.tv_status.setText("");
                holder.iv_status.setVisibility(View.VISIBLE);
                holder.iv_status.setImageResource(R.drawable.icon_ques_wrong);
            } else {
                holder.tv_status.setText("");
                holder.iv_status.setVisibility(View.GONE);
            }
            // The video icon appears only when video equals HAVE_VIDEO; any other value hides it.
            if (HAVE_VIDEO == disInfo.video) {
                holder.iv_video.setVisibility(View.VISIBLE);
            } else {
                holder.iv_video.setVisibility(View.GONE);
            }

            return vRes;
        }
    }

    public static class ViewHolder {
        TextView tv_serial;
        TextView tv_title;
        ImageView iv_video;
        TextView tv_date;
        TextView tv_status;
        ImageView iv_status;
    }

    private void onRemoteServerError(String msg) {
        ToastManager.getInstance(this).show(msg);
    }

    @Override
    protected void onDestroy() {
        // This closes a dialog that is still showing when the page is destroyed before any
        // response arrives.
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

}
