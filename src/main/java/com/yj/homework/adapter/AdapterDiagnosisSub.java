/*
 * Binds a two-level expandable list in which each group is a chapter and each child is one of that
 * chapter's knowledge points with its rate. Group and child counts and items are read directly
 * from the chapter list and from each chapter's knowledgeList, and ids are plain positions. Both
 * view methods reuse a recycled row through a holder kept in its tag. On each call they rebind the
 * text, arrow and progress fields. A child row turns the rate into a two-decimal number that is
 * shown as text, as a progress value and as a colour band.
 */
package com.yj.homework.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.bean.RTDiagnosChapItems;
import com.yj.homework.bean.RTKnowledgePointInfo;
import com.yj.homework.uti.ViewFinder;

import java.util.List;
import java.util.Locale;

/**
 * 章节>知识点
 */
public class AdapterDiagnosisSub extends BaseExpandableListAdapter {
    /**
     * Chapters are held by reference, so edits the owner makes to this list show up only after
     * notifyDataSetChanged.
     */
    private List<RTDiagnosChapItems> mChapterList;
    /**
     * Used to inflate rows through its layout inflater and to load the progress drawables from its
     * resources.
     */
    private Activity mActivity;

    public AdapterDiagnosisSub(List<RTDiagnosChapItems> chapterList, Activity activity) {
        this.mChapterList = chapterList;
        this.mActivity = activity;
    }

    @Override
    public int getGroupCount() {
        // A null chapter list yields zero groups instead of an error.
        return mChapterList == null ? 0 : mChapterList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each chapter's knowledgeList must be non-null, since there is no null guard here as
        // there is for the group count.
        return mChapterList.get(groupPosition).knowledgeList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mChapterList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChapterList.get(groupPosition).knowledgeList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which is why hasStableIds reports false: the same id can name a
        // different item after the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 章节
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View vRes = convertView;
        ViewHolderChapter holder;
        if (vRes == null) {
            vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_diagnosis_chapter, null);
            holder = new ViewHolderChapter();
            holder.tv_chapter_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_chapter_name);
            holder.iv_arrow = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_arrow);
            vRes.setTag(holder);
        } else {
            holder = (ViewHolderChapter) vRes.getTag();
        }
        // The arrow is set on every bind because a recycled group view still shows the expansion
        // state of the chapter it displayed last.
        if (isExpanded) {
            holder.iv_arrow.setImageResource(R.drawable.icon_diagnosis_up);
        } else {
            holder.iv_arrow.setImageResource(R.drawable.icon_diagnosis_down);
        }
        if (mChapterList != null || mChapterList.size() > 0) {
            RTDiagnosChapItems chapterInfo = mChapterList.get(groupPosition);
            holder.tv_chapter_name.setText(chapterInfo.ChapterName);
        }
        return vRes;
    }

    /**
     * 知识点
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View vRes = convertView;
        ViewHolderZsd holder;
        if (vRes == null) {
            vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_diagnosis_zsd, null);
            holder = new ViewHolderZsd();
            holder.tv_zsd_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zsd_name);
            holder.progressBar = (ProgressBar) ViewFinder.findViewById(vRes, R.id.progressBar);
            holder.tv_rate = (TextView) ViewFinder.findViewById(vRes, R.id.tv_rate);
            holder.ll_root = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_root);
            vRes.setTag(holder);
        } else {
            holder = (ViewHolderZsd) vRes.getTag();
        }
        if (mChapterList != null || mChapterList.size() > 0) {
            RTDiagnosChapItems chapterInfo = mChapterList.get(groupPosition);
            if (chapterInfo.knowledgeList != null || chapterInfo.knowledgeList.size() > 0) {
                RTKnowledgePointInfo knowledgeInfo = chapterInfo.knowledgeList.get(childPosition);
                holder.tv_zsd_name.setText(knowledgeInfo.ZSDName);
                // The rate is rounded by formatting it to two decimals with Locale.US, which keeps
                // a dot as the separator so Float.valueOf can parse the text back. For example, a
                // rate of 45.678 becomes "45.68" and then 45.68f.
                float process_f = Float.valueOf(String.format(Locale.US, "%.2f", Double.valueOf(knowledgeInfo.Rate)));
                holder.tv_rate.setText(String.valueOf(process_f));
                // The cast truncates toward zero, so 45.68 sets progress to 45 while the text
                // still shows 45.68.
                holder.progressBar.setProgress((int) process_f);
                // The bands are 0 to 30 low, above 30 up to 70 mid, and above 70 high, so 45.68
                // gets the mid drawable. A negative rate matches no branch and keeps whatever
                // drawable the recycled row already had.
                if (process_f >= 0 && process_f <= 30) {
                    holder.progressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progressbar_low));
                } else if (process_f > 30 && process_f <= 70) {
                    holder.progressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progressbar_mid));
                } else if (process_f > 70) {
                    holder.progressBar.setProgressDrawable(mActivity.getResources().getDrawable(R.drawable.progressbar_high));
                }
            }
        }
        return vRes;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Cached views of a chapter row, kept in the row's tag so that a recycled row skips the view
     * lookups.
     */
    class ViewHolderChapter {
        TextView tv_chapter_name;
        ImageView iv_arrow;
    }

    /**
     * Cached views of a knowledge-point row, filled once when the row is inflated and reused on
     * every later bind.
     */
    class ViewHolderZsd {
        TextView tv_zsd_name;
        ProgressBar progressBar;
        TextView tv_rate;
        LinearLayout ll_root;
    }
}
