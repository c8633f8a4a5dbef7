/*
 * Lets the user pick one product from a server-supplied list and activate a card key against it.
 * The incoming intent supplies the card key, category and original product ID. Once the screen is
 * built, getFilterData posts a search, and its listener parses the result into mProductInfoList,
 * which the grid adapter reads directly. Tapping a cell moves the adapter's selection and updates
 * pid and parentPID. The complete button sends the card key with pid; on success it opens
 * ActivityCardActiveOver with parentPID and the server's navigation type, posts sync events and
 * closes, while failures swap the grid for the shared empty view, whose refresh repeats the
 * search.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.bean.RTCardExchangeProductInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityCardActiveFilter extends BaseLoadingActivity implements View.OnClickListener,
        CommonEmptyView.EmptyRefreshListener {

    /**
     * Intent extra keys read in onCreateStart; callers put the card key as a String and the other
     * two as ints.
     */
    public static final String CARD_KEY = "card_key";
    public static final String CATEGORY_ID = "category_id";
    public static final String ORIGIN_PID = "origin_pid";

    private String cardKey;
    private int categoryID;
    private int originPid;

    private GridView gv_content;
    private ContentAdapter mAdapter;
    private CommonEmptyView frame_empty;

    private List<RTCardExchangeProductInfo> mProductInfoList; //数据
    /**
     * Product ID and parent ID of the selected cell: pid goes into the activation request and
     * parentPID is forwarded to the result screen. Both are written by item clicks and also by the
     * adapter each time a row is bound.
     */
    private int pid;
    private int parentPID;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        setActionBarVisibility(false);
        Intent intent = getIntent();
        // Without an intent the three fields keep Java defaults (null, 0, 0); with one, a missing
        // category becomes -1 and a missing origin pid becomes 0, and both are sent as strings in
        // the search request.
        if (intent != null) {
            cardKey = intent.getStringExtra(CARD_KEY);
            categoryID = intent.getIntExtra(CATEGORY_ID, -1);
            originPid = intent.getIntExtra(ORIGIN_PID, 0);
        }

        return true;
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_card_active_filter, null);

        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);

        ViewFinder.findViewById(vRes, R.id.tv_back).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.tv_complete).setOnClickListener(this);
        gv_content = ViewFinder.findViewById(vRes, R.id.gv_content);
        mAdapter = new ContentAdapter();
        gv_content.setAdapter(mAdapter);
        gv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.setSelectItem(position);
                // Invalidating makes every visible cell rebind, so the shade leaves the old cell
                // and appears on the new one.
                mAdapter.notifyDataSetInvalidated();
                pid = mProductInfoList.get(position).PID;
                parentPID = mProductInfoList.get(position).ParentPID;
            }
        });

        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The search starts only after the base class finishes creation, so gv_content and
        // frame_empty already exist when getFilterData toggles them.
        getFilterData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_complete:
                activeCard();
                break;
            default:
                break;
        }
    }

    private void getFilterData() {
        // The grid is shown and the empty frame hidden before every request, so a retry from the
        // empty view restores the grid; both search listeners switch the loading type back to
        // normal data.
        gv_content.setVisibility(View.VISIBLE);
        frame_empty.setVisibility(View.GONE);
        Map<String, String> paras = new HashMap<>();
        paras.put("CategoryID", String.valueOf(categoryID));
        paras.put("PID", String.valueOf(originPid));
        setLoadingType(TYPE.TYPE_LOADING);
        ServerUtil.postRequest("BuyService/Product/SearchProduct", errorListener,
                listener, paras, null);
    }

    private void activeCard() {
        Map<String, String> paras = new HashMap<>();
        paras.put("CardKey", cardKey);
        // pid is 0 until a cell is bound or tapped; after the first bind it holds the product at
        // selectItem, which starts at 0, so pressing complete without tapping activates the first
        // product.
        paras.put("PID", String.valueOf(pid));
        // Paired with closeProgress in both activation listeners.
        showProgress();
        ServerUtil.postRequest("BuyService/Product/ActiveProductCard", activeErrorListener,
                activeListener, paras, null);
    }

    /**
     * Stores the list even when null and refreshes the grid only when it has entries; getCount
     * reads this field, so a null list counts as zero cells.
     */
    private void onRemoteOk(List<RTCardExchangeProductInfo> productInfoList) {
        mProductInfoList = productInfoList;
        if (productInfoList != null && productInfoList.size() > 0) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showEmptyView() {
        gv_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        // Same frame as the network error view, only with the empty-list drawable.
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    private void showNetErrorView() {
        gv_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    @Override
    public void onEmptyRefresh() {
        getFilterData();
    }

    class ContentAdapter extends BaseAdapter {

        /**
         * Index of the shaded cell; starts at 0 so the first product is highlighted before any
         * tap.
         */
        private int selectItem = 0;

        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }

        @Override
        public int getCount() {
            return mProductInfoList == null ? 0 : mProductInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mProductInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder;
            // Child views are looked up only for a newly inflated cell; recycled cells reuse the
            // holder stored in their tag.
            if (vRes == null) {
                vRes = getLayoutInflater().inflate(R.layout.grid_item_card_exchange_filter, null);
                holder = new ViewHolder();
                holder.ll_root = ViewFinder.findViewById(vRes, R.id.ll_root);
                holder.iv_cover = ViewFinder.findViewById(vRes, R.id.iv_cover);
                holder.tv_name = ViewFinder.findViewById(vRes, R.id.tv_name);
                holder.ll_shade = ViewFinder.findViewById(vRes, R.id.ll_shade);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }
            if (mProductInfoList != null && mProductInfoList.size() > 0) {
                RTCardExchangeProductInfo productInfo = mProductInfoList.get(position);

                // 封面图片
                Glide.with(ActivityCardActiveFilter.this).load(productInfo.ProductPic)
                        .placeholder(R.drawable.icon_lazy_168_168)
                        .into(holder.iv_cover);

                // 名称
                holder.tv_name.setText(productInfo.ProductName);
                // Only the cell at selectItem shows the shade; every other bound cell hides it,
                // which a recycled cell needs because it may still carry the shade from an earlier
                // position.
                if (position == selectItem) {
                    holder.ll_shade.setVisibility(View.VISIBLE);
                } else {
                    holder.ll_shade.setVisibility(View.GONE);
                }
                // 同步当前选中项的商品ID
                pid = mProductInfoList.get(selectItem).PID;
                parentPID = mProductInfoList.get(selectItem).ParentPID;
            }
            return vRes;
        }

        class ViewHolder {

            LinearLayout ll_root;     // 根布局
            ImageView iv_cover;       // 封面图片
            TextView tv_name;         // 名称
            LinearLayout ll_shade;    // 顶层阴影
        }
    }

    /**
     * Turns the search array into product beans. A null or empty array yields null rather than an
     * empty list, and each element whose initWithJSONObj returns false is dropped, so three
     * elements with one rejected give a list of two.
     */
    private List<RTCardExchangeProductInfo> parseProductListFromJArray(JSONArray jArray) {
        List<RTCardExchangeProductInfo> res;
        if (jArray == null || jArray.length() < 1) {
            res = null;
        } else {
            res = new ArrayList<>();
            for (int i = 0; i < jArray.length(); ++i) {
                JSONObject productJson = jArray.optJSONObject(i);
                RTCardExchangeProductInfo pi;
                pi = new RTCardExchangeProductInfo();
                if (pi.initWithJSONObj(productJson)) {
                    res.add(pi);
                }
            }
        }
        return res;
    }

    /**
     * Activation failures only close the progress and toast the generic network error; the screen
     * stays open so the user can try again.
     */
    private ServerUtil.IServerFail activeErrorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            ToastManager.getInstance(getApplication()).show(getResources().getString(R.string.str_net_error));
        }
    };

    private ServerUtil.IServerOK activeListener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            // Code 0 means success; any other code leaves the screen open and toasts the server's
            // Msg text.
            if (resCode == 0x00) {
                JSONObject data = response.optJSONObject("Data");

                // 跳转的类型标识
                int navigationType = data.optInt("NavigationType");

                // The result screen is started before this one finishes, and RESULT_OK is set so a
                // caller waiting on a result sees success.
                Intent intent = new Intent(ActivityCardActiveFilter.this, ActivityCardActiveOver.class);
                intent.putExtra(ActivityCardActiveOver.PARENT_PID, parentPID);
                intent.putExtra(ActivityCardActiveOver.NAVIGATION_TYPE, navigationType);
                startActivity(intent);
                setResult(Activity.RESULT_OK);

                // Type 3 posts the self-practice order event and every other value the general
                // one; CARD_ACTIVE_OK is posted in both cases, carrying the type in a Bundle under
                // "type".
                if (navigationType == ActivityCardActiveOver.NAVIGATION_TYPE_SELF_PRACTICE) {
                    Sync.postEvent(Sync.Event.ORDER_COUPON_SELF_PRACTICE);
                } else {
                    Sync.postEvent(Sync.Event.ORDER_COUPON_OTHER);
                }

                Bundle bundle = new Bundle();
                bundle.putInt("type", navigationType);
                Sync.postEvent(Sync.Event.CARD_ACTIVE_OK, bundle);
                finish();

            } else {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };

    /**
     * Search failures end the loading state and show the network error image in the empty frame,
     * whose refresh calls getFilterData again.
     */
    private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            showNetErrorView();
        }
    };

    private ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            int resCode = response.optInt("Code");
            if (resCode == 0x00) {
                JSONObject data = response.optJSONObject("Data");
                JSONArray jArray = data.optJSONArray("SearchProductList");
                // A success without SearchProductList, or with an empty one, shows the empty
                // image; a non-zero code only toasts Msg and leaves the grid as it was.
                if (jArray != null && jArray.length() > 0) {
                    onRemoteOk(parseProductListFromJArray(jArray));
                } else {
                    showEmptyView();
                }
            } else {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };
}
