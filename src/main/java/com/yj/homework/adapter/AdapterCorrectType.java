/*
 * A grid or list adapter for choosing how homework is corrected, with four fixed options whose
 * drawables and texts are kept in parallel static arrays indexed by position. A tap stores at most
 * one position in mCheckedList, and tapping the selected option again clears the choice.
 * notifyCorrectType gives the adapter the upload result. getView then uses IsKnown and
 * IsArrangement to decide which options can be tapped and which drawn as disabled. getCorrectType
 * turns the selection into a value from 1 to 4, matching the constants at the end of the class.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.bean.RTHwkUploadResult;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;

public class AdapterCorrectType extends BaseAdapter {
    Context context;

    /**
     * The three drawable arrays and both text arrays must keep the same length as title, because
     * getCount returns title.length and getView indexes all of them by position.
     */
    public static int[] bgArrayUnchecked = new int[]{
            R.drawable.bg_school_unclick,
            R.drawable.bg_student_unclick,
            R.drawable.bg_yqj_unclick,
            R.drawable.bg_yqj_unclick};

    public static int[] bgArraychecked = new int[]{
            R.drawable.bg_school_clicked,
            R.drawable.bg_student_clicked,
            R.drawable.bg_yqj_clicked,
            R.drawable.bg_yqj_clicked};

    public static int[] bgArrayClickeFalse = new int[]{
            R.drawable.bg_school_clickable_false,
            R.drawable.bg_student_clickable_false,
            R.drawable.bg_yqj_clickable_false,
            R.drawable.bg_yqj_clickable_false};

    public static String[] title = new String[]{
            "作业批改",
            "自主批改",
            "免费批改",
            "作业辅导"
    };
    public static String[] subTitle = new String[]{
            "（任课老师批改）",
            "（对照答案，仅支持全练作业）",
            "（仅判对错，24小时内批改完成）",
            "（语音点评、讲错，优先批改）"
    };


    /**
     * Holds at most one element, the selected position. It is empty when nothing is chosen.
     */
    ArrayList<Integer> mCheckedList = new ArrayList<>();
    /**
     * This is an outside view owned by the host screen. It is shown only while the last option is
     * selected.
     */
    LinearLayout ll_last_times;
    RTHwkUploadResult result;

    public AdapterCorrectType(Context context, LinearLayout ll_last_times) {
        this.context = context;
        this.ll_last_times = ll_last_times;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_correct_type, null);
            holder.frag_content = (FrameLayout) ViewFinder.findViewById(convertView, R.id.frag_content);
            holder.tv_title = (TextView) ViewFinder.findViewById(convertView, R.id.tv_title);
            holder.iv_free = (ImageView) ViewFinder.findViewById(convertView, R.id.iv_free);
            holder.iv_checked = (ImageView) ViewFinder.findViewById(convertView, R.id.iv_checked);
            holder.tv_sub_title = (TextView) ViewFinder.findViewById(convertView, R.id.tv_sub_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.frag_content.setBackgroundResource(bgArrayUnchecked[position]);
        holder.tv_title.setText(title[position]);
        holder.tv_sub_title.setText(subTitle[position]);
        // The last option is the only one drawn without the free icon.
        if (position == title.length - 1) {

            holder.iv_free.setVisibility(View.GONE);

        } else {
            holder.iv_free.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind, so a recycled row always captures its current
        // position.
        holder.frag_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single choice: clicking the checked item unchecks it
                if (mCheckedList.size() > 0 && mCheckedList.get(0) == position) {
                    mCheckedList.clear();
                    ll_last_times.setVisibility(View.INVISIBLE);
                } else {
                    mCheckedList.clear();
                    mCheckedList.add(position);

                }
                notifyDataSetChanged();
            }
        });

        // The selected row gets the checked background and icon. The outside view follows only the
        // selected row, so it is visible only when position 3 is selected.
        if (mCheckedList.size() > 0 && mCheckedList.get(0) == position) {
            if (position == title.length - 1) {
                ll_last_times.setVisibility(View.VISIBLE);
            } else {
                ll_last_times.setVisibility(View.INVISIBLE);
            }
            holder.frag_content.setBackgroundResource(bgArraychecked[position]);
            holder.iv_checked.setVisibility(View.VISIBLE);

        } else {

            holder.frag_content.setBackgroundResource(bgArrayUnchecked[position]);
            holder.iv_checked.setVisibility(View.GONE);
        }
        // With no result, every option stays tappable. A result overrides the background and
        // clickability set above.
        if (result != null) {
            if (result.IsKnown == 1) {
                // When IsKnown and IsArrangement are both 1, only option 0 is enabled and the
                // others get the disabled background.
                if (result.IsArrangement == 1) {
                    if (position == 0) {
                        holder.frag_content.setClickable(true);
                        holder.frag_content.setBackgroundResource(bgArrayUnchecked[position]);
                        if (mCheckedList.size() > 0 && mCheckedList.get(0) == position) {
                            holder.frag_content.setBackgroundResource(bgArraychecked[position]);
                            holder.iv_checked.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.frag_content.setBackgroundResource(bgArrayClickeFalse[position]);
                        // setClickable(false) must come after setOnClickListener, because setting
                        // a listener makes the view clickable again.
                        holder.frag_content.setClickable(false);
                    }

                } else {

                    // When IsKnown is 1 and IsArrangement is not, option 0 is disabled and options
                    // 1 to 3 are enabled.
                    if (position == 0) {
                        holder.frag_content.setClickable(false);
                        holder.frag_content.setBackgroundResource(bgArrayClickeFalse[position]);
                    } else {
                        holder.frag_content.setClickable(true);
                        holder.frag_content.setBackgroundResource(bgArrayUnchecked[position]);
                        if (mCheckedList.size() > 0 && mCheckedList.get(0) == position) {
                            holder.frag_content.setBackgroundResource(bgArraychecked[position]);
                            holder.iv_checked.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (position == 0 || position == 1) {
                holder.frag_content.setClickable(false);
                holder.frag_content.setBackgroundResource(bgArrayClickeFalse[position]);
            } else {
                holder.frag_content.setClickable(true);
                holder.frag_content.setBackgroundResource(bgArrayUnchecked[position]);
                if (mCheckedList.size() > 0 && mCheckedList.get(0) == position) {
                    holder.frag_content.setBackgroundResource(bgArraychecked[position]);
                    holder.iv_checked.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    class Holder {
        FrameLayout frag_content;
        TextView tv_title;
        ImageView iv_free;
        ImageView iv_checked;
        TextView tv_sub_title;
    }

    /**
     * Keeps the result and rebinds every row, so the enabled states change at once.
     */
    public void notifyCorrectType(RTHwkUploadResult result) {
        this.result = result;
        notifyDataSetChanged();
    }

    public int getCorrectType() {
        // Adding 1 to the position gives the constant values below. For example, position 3
        // returns 4, PAY_CORRECT. With nothing selected it returns -1.
        return mCheckedList.size() > 0 ? mCheckedList.get(0) + 1 : -1;
    }

    public static final int TEACHER_CORRECT = 1;
    public static final int SELF_CORRECT = 2;
    public static final int FREE_CORRECT = 3;
    public static final int PAY_CORRECT = 4;
}
