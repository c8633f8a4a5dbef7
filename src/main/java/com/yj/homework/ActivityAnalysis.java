/*
 * Fetches the user's homework analysis from the server and shows one page per analysis record,
 * each with score figures, a pie chart and a bar chart. onCreateFinish starts the request only for
 * a logged-in non-guest user. The success callback parses the "data" array into mAnalysisInfoList,
 * which ContentAdapter reads to count and build pages, then notifies the adapter and switches
 * between the pager and an empty-state image. A progress dialog is shown from just before the
 * request is queued until whichever callback fires first.
 */
package com.yj.homework;

import android.app.ProgressDialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.AnalysisInfo;
import com.yj.homework.bean.AnalysisInfoKnoledge;
import com.yj.homework.bean.AnalysisInfoSegment;
import com.yj.homework.network.MultipartRequest;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.third.jazzyviewpager.JazzyViewPager;
import com.yj.homework.third.jazzyviewpager.OutlineContainer;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityAnalysis extends BackableActivity {
    
    JazzyViewPager jvp_page;
    
    /**
     * Empty-state image, shown in place of the pager when no records come back.
     */
    ImageView iv_bg;
    
    ContentAdapter mAdapter;
    
    /**
     * Null until a successful response; the adapter reports zero pages while it is null.
     */
    List<AnalysisInfo> mAnalysisInfoList;
    
    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_analysis, null);
        
        jvp_page = (JazzyViewPager) ViewFinder.findViewById(vRes, R.id.jvp_page);
        iv_bg = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_analysisnull);
        
        mAdapter = new ContentAdapter();
        // The adapter is attached before any data exists, so the pager starts with zero pages and
        // fills only after the response arrives.
        jvp_page.setAdapter(mAdapter);
        
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        
        YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
        // Without a non-guest login no request is sent, and the pager stays empty.
        if(ui == null || ui.isGuest()) {
            ToastManager.getInstance(getApplication()).show(R.string.not_login);
        } else {
            startGetRemoteData();
        }
    }
    
    private MultipartRequest mRemoteRequest;
    ProgressDialog mProgressDialog;
    
    /**
     * Sends only the "action" text field; the file map is null because nothing is uploaded.
     */
    private void startGetRemoteData() {
        Map<String, String> mapDemoValue = new HashMap<String, String>();
        mapDemoValue.put("action", "homeworkanalysis");
        
        mRemoteRequest = new MultipartRequest( "https://api.example/index", 
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        MyDebug.invoked();
                                                        // Clears the request and dismisses the dialog before
                                                        // showing the error text from Volley.
                                                        mRemoteRequest = null;
                                                        mProgressDialog.dismiss();
                                                        mProgressDialog = null;
                                                        ToastManager.getInstance(getApplication())
                                                                    .show(getString(R.string.common_error_remote_request, error.getMessage()));
                                                    }
                                                }, 
                                                new Response.Listener<JSONObject>() {
                                                    @Override
                                                    public void onResponse(JSONObject response) {
                                                        mRemoteRequest = null;
                                                        mProgressDialog.dismiss();
                                                        mProgressDialog = null;
                                                        int resCode = response.optInt("code");
                                                        if(resCode != 0) {
                                                            ToastManager.getInstance(getApplication())
                                                                        .show(response.optString("msg"));
                                                        } else {
                                                            // A missing "data" array yields a null list, which
                                                            // the check below treats the same as an empty one.
                                                            mAnalysisInfoList = parseAnalysisInfoList(response.optJSONArray("data"));
                                                            // Because getItemPosition returns POSITION_NONE,
                                                            // this rebuilds every page from the new list.
                                                            mAdapter.notifyDataSetChanged();
                                                            // Null and zero-length results both hide the pager
                                                            // and show the empty-state image.
                                                            if(mAnalysisInfoList == null || mAnalysisInfoList.size() <= 0) {
                                                                jvp_page.setVisibility(View.GONE);
                                                                iv_bg.setVisibility(View.VISIBLE);
                                                            } else {
                                                                jvp_page.setVisibility(View.VISIBLE);
                                                                iv_bg.setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }
                                                }, mapDemoValue, null);
        // Created before queuing so both callbacks can dismiss it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.analysis_remote_processing));
        mProgressDialog.show();
        VolleyInstance.getQueue(getApplication()).add(mRemoteRequest);
    }
    
    /**
     * 解析分析数据列表，jArray为空时返回null
     */
    private List<AnalysisInfo> parseAnalysisInfoList(JSONArray jArray) {
        if(jArray != null) {
            List<AnalysisInfo> res = new ArrayList<AnalysisInfo>();
            for(int i = 0; i < jArray.length(); i++) {
                AnalysisInfo ai = AnalysisInfo.createFromJONSObj(jArray.optJSONObject(i));
                // Entries that createFromJONSObj rejects are dropped, so the list can be shorter
                // than the array: five entries with one rejected give four pages.
                if(ai != null) {
                    res.add(ai);
                }
            }
            return res;
        } else {
            return null;
        }
    }
    
    /**
     * Builds one page per AnalysisInfo from mAnalysisInfoList; POSITION_NONE forces a full rebuild
     * whenever the list is replaced.
     */
    class ContentAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int tRes = 0;
            if (mAnalysisInfoList != null) {
                tRes = mAnalysisInfoList.size();
            }
            return tRes;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object );
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View vRes = getLayoutInflater().inflate(R.layout.page_analysis, null);
            AnalysisInfo ai = mAnalysisInfoList.get(position);
            updateDataForPage(vRes, ai);
            // The page is added at full size in both directions within the container.
            container.addView(vRes, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            
            // Records the page against its position in the JazzyViewPager, which the pager's page
            // effects rely on.
            jvp_page.setObjectForPosition(vRes, position);
            
            return vRes;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // When the pager wraps a page in an OutlineContainer, the key object is the wrapper's
            // first child, not the wrapper itself.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }
        
        /**
         * Fills each section only when its data is present; a null r1, or an empty r2 or r3,
         * leaves that part of the layout as inflated.
         */
        private void updateDataForPage(View page, AnalysisInfo ai) {
            if(ai.r1 != null) {
                TextView tv_score = (TextView) ViewFinder.findViewById(page, R.id.tv_score);
                TextView tv_aver = (TextView) ViewFinder.findViewById(page, R.id.tv_aver);
                TextView tv_top = (TextView) ViewFinder.findViewById(page, R.id.tv_top);
                
                tv_score.setText(String.format("%d", ai.r1.score));
                tv_aver.setText(String.format("%d", ai.r1.average));
                tv_top.setText(String.format("%d", ai.r1.highest));
            }
            
            if(ai.r2 != null && ai.r2.size() > 0) {
                PieChart pie = (PieChart) ViewFinder.findViewById(page, R.id.pie);
                
                // Labels and values are built in the same order, so the label at index i describes
                // the entry at x-index i.
                ArrayList<String> xPieValues = createPieXValues(ai.r2);
                ArrayList<Entry> yPieValues = createPieYValues(ai.r2);
                
                PieDataSet pieDataSet = new PieDataSet(yPieValues, "");
                // One color per slice, taken from the shared palette.
                pieDataSet.setColors(getPieColors(ai.r2.size()));

                PieData pd = new PieData(xPieValues, pieDataSet);
                pie.setDescription("");
                pie.setData(pd);
            }

            boolean bRes = (ai.r3 != null) && (ai.r3.size() > 0);
            if(bRes) {
                BarChart bar = (BarChart) ViewFinder.findViewById(page, R.id.bar);
                
                ArrayList<String> xBarValues = createBarXValues(ai.r3);
                ArrayList<BarEntry> yBarValues = createBarYValues(ai.r3);
                
                BarDataSet barDataSet = new BarDataSet(yBarValues, "");
                barDataSet.setColors(getBarColors(ai.r3.size()));
                
                BarData bd = new BarData(xBarValues, barDataSet);
                bar.setDescription("");
                bar.setData(bd);
            }
        }
        
        /**
         * Cycles through the colors in R.array.pie_chart_colors: with 3 colors and a count of 5,
         * the indices are 0, 1, 2, 0, 1. Color.BLUE is the fallback for an item that is not a
         * color. The TypedArray is recycled before returning.
         */
        private ArrayList<Integer> getPieColors(int count) {
            ArrayList<Integer> colors = new ArrayList<Integer>();
            
            TypedArray colorType = getResources().obtainTypedArray(R.array.pie_chart_colors);
            for(int i = 0; i < count; i++) {
                int color = colorType.getColor(i % colorType.length(), Color.BLUE);
                colors.add(color);
            }
            colorType.recycle();
            
            return colors;
        }
        
        /**
         * Bars use the same cycling palette as the pie slices.
         */
        private ArrayList<Integer> getBarColors(int count) {
            return getPieColors(count);
        }
        
        /**
         * Pie labels are knowledge-point names; a null list gives null rather than an empty list.
         */
        private ArrayList<String> createPieXValues(List<AnalysisInfoKnoledge> knowledges) {
            ArrayList<String> res = null;
            if(knowledges == null) {
            } else {
                res = new ArrayList<String>();
                for(int i = 0; i < knowledges.size(); i++) {
                    AnalysisInfoKnoledge ai = knowledges.get(i);
                    res.add(ai.zsdname);
                }
            }
            return res;
        }
        
        /**
         * Bar labels come from each segment's fs field; a null list gives null.
         */
        private ArrayList<String> createBarXValues(List<AnalysisInfoSegment> segments) {
            ArrayList<String> res = null;
            if(segments == null) {
            } else {
                res = new ArrayList<String>();
                for(int i = 0; i < segments.size(); i++) {
                    AnalysisInfoSegment ai = segments.get(i);
                    res.add(ai.fs);
                }
            }
            return res;
        }
        
        /**
         * Each slice's value is that knowledge point's wrongnum, placed at x-index i to match
         * label i.
         */
        private ArrayList<Entry> createPieYValues(List<AnalysisInfoKnoledge> knowledges) {
            ArrayList<Entry> res = null;
            if(knowledges == null) {
            } else {
                res = new ArrayList<Entry>();
                for(int i = 0; i < knowledges.size(); i++) {
                    AnalysisInfoKnoledge ai = knowledges.get(i);
                    res.add(new Entry(ai.wrongnum, i));
                }
            }
            return res;
        }
    }
    
    /**
     * Declared on the activity rather than the adapter, which calls it through the outer instance;
     * each bar's value is the segment's pronum at x-index i, matching label i.
     */
    private ArrayList<BarEntry> createBarYValues(List<AnalysisInfoSegment> segments) {
        ArrayList<BarEntry> res = null;
        if(segments == null) {
        } else {
            res = new ArrayList<BarEntry>();
            for(int i = 0; i < segments.size(); i++) {
                AnalysisInfoSegment ai = segments.get(i);
                res.add(new BarEntry(ai.pronum, i));
            }
         }
        return res;
     
    }
}
