/*
 * Shows the courses of one bought package as a grid and opens a course when a published one is
 * tapped. A static INSTANCE points at the fragment whose view was created last, so outside code
 * can push a result into it through updateUI. The adapter handler reads the stored result every
 * time it draws, so updateUI only has to store the result and call notifyDataSetChanged. Each
 * item's holder also acts as its click listener and forwards taps to onItemClick. NoTitle hides
 * the title and sends taps to a detail page.
 */
package com.yj.homework.video_course;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.adapter.base.AdapterHandler;
import com.yj.homework.adapter.base.AdapterHolder;
import com.yj.homework.adapter.base.AdapterTemplate;
import com.yj.homework.bean.RTCoursePackageResult;
import com.yj.homework.bean.base.RTCoursePackageChild;
import com.yj.homework.storage.YJCache;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.PercentView;

public class FragmentCourseBought extends Fragment {
    /**
     * Cleared in onDestroy only while it still points at the fragment being destroyed, so an older
     * fragment cannot wipe a newer one's reference.
     */
    public static FragmentCourseBought INSTANCE;


    BaseAdapter catalogAdapter;
    GridView gridBookContent;
    TextView textViewBookInfo;

    /**
     * Null until updateUI runs; while it is null the grid shows zero items.
     */
    RTCoursePackageResult result;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        INSTANCE = this;
        View view = inflater.inflate(R.layout.fragment_wrong_course_bought, container, false);
        gridBookContent = (GridView) ViewFinder.findViewById(view, R.id.grid_book_content);
        textViewBookInfo = (TextView) ViewFinder.findViewById(view, R.id.tv_book_info);
        catalogAdapter = new AdapterTemplate<>(new CatalogAdapterHandler());
        gridBookContent.setAdapter(catalogAdapter);
        return view;
    }


    @Override
    public void onDestroy() {
        if (this == INSTANCE)
            INSTANCE = null;
        super.onDestroy();
    }

    /**
     * Needs onCreateView to have run first, because the title view and the adapter are created
     * there; result and its CoursePackage must be non-null.
     */
    public void updateUI(RTCoursePackageResult result) {
        this.result = result;
        textViewBookInfo.setText(result.CoursePackage.makeLearningPageTitle());
        catalogAdapter.notifyDataSetChanged();
    }

    //点击课程
    protected void onItemClick(ItemHolder holder, View v) {
        // Only children with PublishStatus 1 respond; taps on any other status are ignored.
        RTCoursePackageChild coursePackage = result.CourseAllChildren.get(holder.position);
        if (coursePackage.PublishStatus == 1) {
            ActivityCoursePlay.start(getActivity(), coursePackage.CouID);

        }
    }

    public RTCoursePackageResult getResult() {
        return result;
    }


    private class CatalogAdapterHandler implements AdapterHandler<ItemHolder> {


        @Override
        public int getItemCount() {
            return result == null ? 0 : result.CourseAllChildren.size();
        }

        @Override
        public View newItemView(int position, ViewGroup parent) {
            // Inflated with no parent, so the root layout parameters from the item XML are not
            // applied by the inflater.
            return getActivity().getLayoutInflater().inflate(R.layout.view_course_cacalog_item, null);
        }

        @Override
        public ItemHolder newItemHolder(View view, int position) {
            ItemHolder holder = new ItemHolder();
            holder.percentView = (PercentView) ViewFinder.findViewById(view, R.id.pv_viewed);
            holder.tv_video_viewed = (TextView) ViewFinder.findViewById(view, R.id.tv_video_viewed);
            holder.tv_video_sum = (TextView) ViewFinder.findViewById(view, R.id.tv_video_sum);
            holder.tv_recommend_by = (TextView) ViewFinder.findViewById(view, R.id.tv_recommend_by);
            holder.tv_time_to_publish = (TextView) ViewFinder.findViewById(view, R.id.tv_time_to_publish);
            holder.tv_chapter_name = (TextView) ViewFinder.findViewById(view, R.id.tv_chapter_name);
            holder.view_cover = ViewFinder.findViewById(view, R.id.view_cover);
            // The holder is the listener, so a tap reaches onItemClick together with that holder's
            // position.
            view.setOnClickListener(holder);
            return holder;
        }

        /**
         * The watched fraction is WatchVideoCount divided by VideoResCount, for example 3 of 12
         * gives 0.25. A total of 0 gives 0 and avoids dividing by zero. The unlock-date text is
         * set whatever the publish status is.
         */
        @Override
        public void updateItem(ItemHolder holder, View view, int position) {
            RTCoursePackageChild coursePackage = result.CourseAllChildren.get(position);
            // An empty or null Rreference hides the label, so recycled views do not keep an older
            // item's text.
            if (TextUtils.isEmpty(coursePackage.Rreference)) {
                holder.tv_recommend_by.setVisibility(View.GONE);
            } else {
                holder.tv_recommend_by.setVisibility(View.VISIBLE);
                // Shows the reference text followed by the recommend string resource.
                holder.tv_recommend_by.setText(coursePackage.Rreference + getString(R.string.recommend));
            }

            // Only status 0 shows the cover. Other statuses besides 1 show no cover, but
            // onItemClick still ignores taps on them.
            if (coursePackage.PublishStatus == 0)
                holder.view_cover.setVisibility(View.VISIBLE);
            else
                holder.view_cover.setVisibility(View.GONE);

            //课程名称
            holder.tv_chapter_name.setText(coursePackage.CourseName);
            //已观看视频
            holder.tv_video_viewed.setText(String.valueOf(coursePackage.WatchVideoCount));
            //视频总量
            holder.tv_video_sum.setText("/" + String.valueOf(coursePackage.VideoResCount));
            //将发布
            holder.tv_time_to_publish.setText(String.format("%s解锁,敬请期待~", DateUtil.sec2DateStr(coursePackage.PlanPublishTime, DateUtil.MDCH)));


            //已看视频百分比
            if (coursePackage.VideoResCount != 0)
                holder.percentView.setPercent(1.0f * coursePackage.WatchVideoCount / coursePackage.VideoResCount);
            else
                holder.percentView.setPercent(0);
        }


    }


    /**
     * Holds the views of one grid item. The position it inherits from AdapterHolder picks the
     * child from result.
     */
    private class ItemHolder extends AdapterHolder implements View.OnClickListener {
        PercentView percentView;
        TextView tv_video_viewed, tv_video_sum, tv_recommend_by, tv_time_to_publish, tv_chapter_name;
        View view_cover;

        @Override
        public void onClick(View v) {
            onItemClick(this, v);
        }
    }


    /**
     * Same grid, but the title is hidden and published courses open the detail activity instead of
     * the player.
     */
    public static class NoTitle extends FragmentCourseBought {

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // The title view still exists, so updateUI can set its text without a null check.
            textViewBookInfo.setVisibility(View.GONE);
            return view;
        }


        //点击课程
        protected void onItemClick(ItemHolder holder, View v) {
            RTCoursePackageChild coursePackage = result.CourseAllChildren.get(holder.position);
            if (coursePackage.PublishStatus == 1) {
                Intent it = new Intent(getActivity(), ActivityCourseDetail.class);
                // reset() runs before the package is stored under "book_info". The course id goes
                // into the intent as a string extra named "ID".
                YJCache.reset().put("book_info", result.CoursePackage);
                it.putExtra("ID", String.valueOf(coursePackage.CouID));
                // Sends a statistics event with the child's PID before the detail page starts.
                Statistics.Buy.post(5, coursePackage.PID);
                startActivity(it);
            }
        }
    }

}
