/*
 * Shows a learning page for one CSID value taken from the launching intent: a header with a
 * background image and an optional recommended video, followed by a list of course packages.
 * Startup finishes at once for a CSID below CSID_START. It may instead jump straight to the
 * last-clicked web page stored for the logged-in user and finish. Otherwise it builds the list,
 * posts a course package request, and after that succeeds posts a second request for the
 * recommended video, which refills the header. The filter, the header view and the video
 * controller are shared state: the filter must exist before the header is first filled, and the
 * controller is initialised after the data view and released in onDestroy. Package and video
 * results survive state saving as JSON strings.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.torlevo.IjkVideoViewControllerNew;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTCoursePackageResult;
import com.yj.homework.bean.RTCourseSystemRecommendVideo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.bean.base.RTCoursePackage;
import com.yj.homework.bean.utils.RTResponse;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.ui.BookFilter;
import com.yj.homework.ui.RatioImageView;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

public class ActivityCommonLearningPage extends BaseLoadingActivity {
    public static final String TAG = ActivityCommonLearningPage.class.getSimpleName();
    /**
     * Stays -1 until onCreateStart parses the intent extra. Accepted values start at CSID_START
     * and index the title array as mCSID - CSID_START.
     */
    int mCSID = -1;
    public static final int CSID_START = 2;
    /**
     * Package list from the last successful request or restored from saved state. It is null until
     * then, which the adapter reports as zero rows.
     */
    List<RTCoursePackageResult> mCoursePackageResult;
    /**
     * Recommended video for the header. The play button is shown only when this is non-null and
     * has a non-empty VideoUrl.
     */
    RTCourseSystemRecommendVideo mCorseRecommendVideo;
    IjkVideoViewControllerNew mControler = new IjkVideoViewControllerNew();
    View mHeadView;
    /**
     * Registered on the controller in makeHead. When playback completes it hides the video
     * container and shows the cover again, reversing the play button's click. Any failure here,
     * such as the header having no holder tag yet, is only printed.
     */
    Runnable mOnVideoComplete = new Runnable() {
        @Override
        public void run() {
            try {
                HolderHeader holderHeader = (HolderHeader) mHeadView.getTag();
                holderHeader.head_video.setVisibility(View.INVISIBLE);
                holderHeader.head_cover.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // Stays false when the activity finishes early, so the base class setup is skipped.
        boolean bRes = false;
        // The type travels as a string extra (see start), so a missing or non-numeric extra makes
        // parseInt throw here.
        mCSID = Integer.parseInt(getIntent().getStringExtra(PARA_TYPE));
        if (mCSID < CSID_START) {
            finish();
        } else {
            boolean bMust = getIntent().getBooleanExtra(PARA_IS_MUST, false);
            boolean bGotoLast = false;
            // Unless the must flag is set, a logged-in user with a stored last-clicked URL for
            // this CSID is sent straight to that page. This activity then finishes instead of
            // loading.
            if (!bMust) {
                YJUserInfo info = AuthManager.getInstance(ActivityCommonLearningPage.this).getLoginUser();
                if (info != null && !TextUtils.isEmpty(info.mID)) {
                    String url = YJStorage.getInstance(this).getCourseLastClick(info.mID, mCSID);
                    if (!TextUtils.isEmpty(url)) {
                        bGotoLast = true;
                        gotoWebView(url);
                    }
                }
            }
            if (!bGotoLast) {
                bRes = super.onCreateStart(savedInstanceState);
            } else {
                finish();
            }
        }

        return bRes;
    }

    public static final String PARA_TYPE = "CSID";
    public static final String PARA_IS_MUST = "IS_MUST";

    ListView lv_content;
    ContentAdapter mContentList;
    BookFilter mFilter;
    View mContentProt;
    View mContentLand;

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        // The title is picked by offset from CSID_START, so CSID 3 takes the second entry. The
        // array needs an entry for each accepted CSID.
        setSubTitle(getResources().getStringArray(R.array.easy_learning_titles)[mCSID - CSID_START]);

        mContentLand = getLayoutInflater().inflate(R.layout.demo_layout_land, null);

        View vRes = getLayoutInflater().inflate(R.layout.activity_common_learning_page, null);
        mContentProt = vRes;
        lv_content = ViewFinder.findViewById(vRes, R.id.lv_content);

        // The filter's JSON source is chosen per course before the filter is built. The filter
        // must also exist before makeHead runs, because fillHead forces its subject.
        BookFilter.setJsonFileByCourse(mCSID);
        mFilter = new BookFilter(this);
        mFilter.setOnFinish(mOnFilterResult);

        mContentList = new ContentAdapter();
        // The header is added before setAdapter and occupies position 0, so a click at position n
        // maps to list item n - 1.
        lv_content.addHeaderView(makeHead());
        lv_content.setAdapter(mContentList);
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    return;
                }
                RTCoursePackageResult item = (RTCoursePackageResult) mContentList.getItem(position - 1);
                AuthManager.getInstance(ActivityCommonLearningPage.this).getAccessToken();
                String curScheme = "";
                gotoWebView(curScheme);

                // The URL just opened is remembered per user and CSID. onCreateStart reads it to
                // skip this page on the next launch.
                YJUserInfo info = AuthManager.getInstance(getApplicationContext()).getLoginUser();
                if (info != null && !TextUtils.isEmpty(info.mID)) {
                    YJStorage.getInstance(getApplicationContext()).setKeyCourseLastClick(info.mID, mCSID, curScheme);
                }
            }
        });

        return vRes;
    }

    /**
     * Rewrites the token parameter before opening the web view. The search for "&token=" ignores
     * case and must find a match past index 0; the value runs to the next '&' or to the end. For
     * "a?x=1&token=old&y=2" the match is at 5 and the value spans 12 to 15, so the result is
     * "a?x=1&token=" plus the current access token plus "&y=2". Without a non-empty current token
     * the URL is left unchanged.
     */
    private void gotoWebView(String curScheme) {
        final String lowerCurScheme = curScheme.toLowerCase();
        final String kTOKEN = "&token=";
        int nPos = lowerCurScheme.indexOf(kTOKEN);
        if (nPos > 0) {
            int nTokenStart = nPos;
            int nTokenEnd = lowerCurScheme.indexOf("&", nTokenStart + kTOKEN.length());
            if (nTokenEnd < 0) {
                nTokenEnd = lowerCurScheme.length();
            }

            RTYJToken token = AuthManager.getInstance(this).getAccessToken();
            if (token != null && !TextUtils.isEmpty(token.Access_Token)) {
                // replace the token value in the url with the current access token
                curScheme = curScheme.substring(0, nTokenStart + kTOKEN.length()) + token.Access_Token + curScheme.substring(nTokenEnd);
            }
        }
        // The web view gets the same CSID-based title as this page.
        Intent it = new Intent(this, ActivityYXWebView.class);
        it.putExtra("WebTitle", getResources().getStringArray(R.array.easy_learning_titles)[mCSID - CSID_START]);
        it.putExtra("WebURL", curScheme);
        startActivity(it);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both results are stored as JSON strings, null when not loaded yet, and are parsed back
        // in onCreateFinish.
        outState.putString(DATA_HEAD, JSON.toJSONString(mCorseRecommendVideo));
        outState.putString(DATA_LIST, JSON.toJSONString(mCoursePackageResult));
        outState.putLong(DATA_STOP_POS, mControler.getStopPosition());
        super.onSaveInstanceState(outState);
    }

    private static final String DATA_HEAD = "head";
    private static final String DATA_LIST = "list";
    private static final String DATA_STOP_POS = "stop_pos";

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // A fresh start requests the list. A restore parses the saved JSON and refreshes the
        // adapter and the header.
        if (savedInstanceState == null) {
            mOnFilterResult.run();
        } else {
            String head = savedInstanceState.getString(DATA_HEAD);
            String list = savedInstanceState.getString(DATA_LIST);
            mCorseRecommendVideo = JSON.parseObject(head, RTCourseSystemRecommendVideo.class);
            mCoursePackageResult = JSON.parseArray(list, RTCoursePackageResult.class);
            mContentList.notifyDataSetChanged();
            fillHead(mHeadView);
        }

        // Initialised after the data view exists, so the controller can bind to the container
        // found in the activity's content.
        mControler.init(this, findViewById(R.id.container));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the controller's own request code are passed back to it.
        if (requestCode == IjkVideoViewControllerNew.REQ_CODE) {
            mControler.doFullScreenBack();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        mControler.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs for the first load and again each time the filter finishes, as set in onCreateDataView.
     * The selection array is read as grade at index 0, subject at 1 and Vid at 2. The page stays
     * in the loading state until mOnResult answers.
     */
    private Runnable mOnFilterResult = new Runnable() {
        @Override
        public void run() {
            final Integer[] sel = mFilter.getSelectID();
            setLoadingType(BaseLoadingActivity.TYPE.TYPE_LOADING);
            mOnResult.create("Product/HomeWork/Course/GetCoursePackage", RTCoursePackageResult.class)
                    .addPara("CSID", mCSID)
                    .addPara("SubjectID", sel[1])
                    .addPara("GradeID", sel[0])
                    .addPara("Vid", sel[2])
                    .addPara("IsAll", 1)
                    .addPara("IsAllChild", 1)
                    .addPara("LoadChildCount", 0)
                    .postRequest();
        }
    };

    /**
     * On code 0 it stores the packages, refreshes the list and only then asks for the recommended
     * video, so the video request is chained to a successful package load. On error it shows the
     * server message. Either way the loading state is cleared.
     */
    RTResponse.Handler<RTCoursePackageResult> mOnResult = new RTResponse.Handler<RTCoursePackageResult>(this) {
        @Override
        public void onResponse(RTResponse<RTCoursePackageResult> response) {
            if (response.getCode() == 0) {
                mCoursePackageResult = response.getArray();
                mContentList.notifyDataSetChanged();
                postRequestVideo();
            } else {
                lv_content.setVisibility(View.VISIBLE);
                ToastManager.getInstance(getContext()).show(response.getMsg());
            }
            setLoadingType(BaseLoadingActivity.TYPE.TYPE_NORMAL_DATA);
        }
    };

    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so no row is requested before a load.
            return (mCoursePackageResult == null) ? 0 : mCoursePackageResult.size();
        }

        @Override
        public Object getItem(int position) {
            return mCoursePackageResult.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Position 0 is reported as its own view type, so the list recycles that row's view
            // only with other rows of the same type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows are inflated and filled. Recycled rows are refilled with the item at their
            // new position.
            if (convertView == null) {
                convertView = makeItem((RTCoursePackageResult) getItem(position));
            } else {
                fillItem(convertView, (RTCoursePackageResult) getItem(position));
            }
            return convertView;
        }
    }

    /**
     * Inflates the header once and reuses it. Later fillHead calls, from the video response or a
     * restore, then update the view that is already in the list.
     */
    View makeHead() {
        if (mHeadView == null) {
            mHeadView = getLayoutInflater().inflate(R.layout.head_common_learning_video, null);
            mControler.setOnComplete(mOnVideoComplete);
        }
        View vRes = mHeadView;

        fillHead(vRes);
        return vRes;
    }

    View makeItem(RTCoursePackageResult rtCoursePackageResult) {
        View vRes = getLayoutInflater().inflate(R.layout.list_item_common_learning_item, null);
        fillItem(vRes, rtCoursePackageResult);
        return vRes;
    }

    /**
     * Child views of the header, cached as the header's tag and also on the play button so its
     * click handler can reach them.
     */
    class HolderHeader {
        RatioImageView riv_item_bg;
        ImageView iv_paly;
        TextView tv_desc;
        ViewGroup head_cover;
        ViewGroup head_video;
    }

    class HolderItem {
        ImageView iv_micro_lesson;
        TextView tv_title;
        TextView tv_desc;
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base class tears down.
        mControler.fini();
        super.onDestroy();
    }

    /**
     * On the first call the holder is built and stored as the view's tag. Later calls reuse it.
     */
    void fillHead(View vRes) {
        HolderHeader holder;
        if (vRes.getTag() == null) {
            holder = new HolderHeader();
            vRes.setTag(holder);

            holder.riv_item_bg = ViewFinder.findViewById(vRes, R.id.riv_bg);
            holder.iv_paly = ViewFinder.findViewById(vRes, R.id.iv_play);
            holder.tv_desc = ViewFinder.findViewById(vRes, R.id.tv_desc);
            holder.head_cover = (ViewGroup) ViewFinder.findViewById(vRes, R.id.head_cover);
            holder.head_video = (ViewGroup) ViewFinder.findViewById(vRes, R.id.head_video);
        } else {
            holder = (HolderHeader) vRes.getTag();
        }
        if (vRes != null) {
            // Each CSID from 2 to 8 picks a fixed background image and forces a fixed subject on
            // the filter. Any other value is logged and leaves both unchanged.
            if (mCSID == 2) {
                holder.riv_item_bg.setImageResource(R.drawable.icon_yx_math);
                mFilter.setForceSubject("数学");
            } else if (mCSID == 3) {
                holder.riv_item_bg.setImageResource(R.drawable.icon_yx_english);
                mFilter.setForceSubject("英语");
            } else if (mCSID == 4) {
                holder.riv_item_bg.setImageResource(R.drawable.icon_yx_chinese);
                mFilter.setForceSubject("语文");
            } else if (mCSID == 5) {
                holder.riv_item_bg.setImageResource(R.drawable.icon_yx_composition);
                mFilter.setForceSubject("语文");
            } else if (mCSID == 6) {
                holder.riv_item_bg.setImageResource(R.drawable.icon_yx_knowledge_tiny);
                mFilter.setForceSubject("数学");
            } else if (mCSID == 7) {
                holder.riv_item_bg.setImageResource(R.drawable.icon_yx_word_directation);
                mFilter.setForceSubject("语文");
            } else if (mCSID == 8) {
                holder.riv_item_bg.setImageResource(R.drawable.icon_yx_english_word);
                mFilter.setForceSubject("英语");
            } else {
                Log.e(TAG, "bad CSID " + mCSID);
            }
            // The click hides the cover, shows the video container and hands the URL to the
            // controller. mOnVideoComplete switches them back.
            if (mCorseRecommendVideo != null && !TextUtils.isEmpty(mCorseRecommendVideo.VideoUrl)) {
                holder.iv_paly.setVisibility(View.VISIBLE);
                holder.iv_paly.setTag(holder);
                holder.iv_paly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HolderHeader holderHeader = (HolderHeader) v.getTag();
                        holderHeader.head_cover.setVisibility(View.INVISIBLE);
                        holderHeader.head_video.setVisibility(View.VISIBLE);
                        mControler.setNewUrl(mCorseRecommendVideo.VideoUrl);
                    }
                });
            } else {
                holder.iv_paly.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Loads the package cover through Glide, with a placeholder until the image arrives, and sets
     * the title and description from the package's own helpers.
     */
    void fillItem(View vRes, RTCoursePackageResult rtCoursePackageResult) {
        HolderItem holder = null;
        if (holder == null) {
            holder = new HolderItem();
            holder.iv_micro_lesson = ViewFinder.findViewById(vRes, R.id.iv_micro_lesson);
            holder.tv_title = ViewFinder.findViewById(vRes, R.id.tv_title);
            holder.tv_desc = ViewFinder.findViewById(vRes, R.id.tv_desc);
            vRes.setTag(holder);
        } else {
            holder = (HolderItem) vRes.getTag();
        }

        RTCoursePackage pkg = rtCoursePackageResult.CoursePackage;
        Glide.with(this).load(pkg.CoursePic).dontAnimate().placeholder(R.drawable.icon_lazy_124_170).into(holder.iv_micro_lesson);
        holder.tv_title.setText(pkg.makeLearningPageTitle());
        holder.tv_desc.setText(pkg.makeLearningPageDesc(this));
    }

    public static void start(Context from, int type) {
        Intent it = new Intent(from, ActivityCommonLearningPage.class);
        // onCreateStart reads this extra as a string
        it.putExtra(PARA_TYPE, String.valueOf(type));
        from.startActivity(it);
    }


    /**
     * Asks for the recommended video of this CSID. On success the first returned object becomes
     * the header's video and the header is refilled, which shows the play button when it carries a
     * URL. Failures only show the server message and leave the header and loading state untouched.
     */
    void postRequestVideo() {
        final RTResponse.Handler<RTCourseSystemRecommendVideo> onResult = new RTResponse.Handler<RTCourseSystemRecommendVideo>(this) {
            @Override
            public void onResponse(RTResponse<RTCourseSystemRecommendVideo> response) {
                if (response.getCode() == 0) {
                    mCorseRecommendVideo = response.getObject(0);
                    fillHead(mHeadView);
                } else {
                    ToastManager.getInstance(getContext()).show(response.getMsg());
                }
            }
        };
        onResult.create("Product/HomeWork/Course/GetCourseSystemRecommendVideo", RTCourseSystemRecommendVideo.class)
                .addPara("CSID", mCSID)
                .postRequest();
    }
}
