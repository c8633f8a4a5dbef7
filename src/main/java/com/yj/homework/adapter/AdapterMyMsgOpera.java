/*
 * Fills the rows for operation messages in a message list. AdapterMyMsgBase hands each row's
 * message to bindViewData, which shows a title, a formatted date, a picture and a description.
 * Rows are reused through a ViewHolder kept in the view tag.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.msg.MsgOper;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.ViewFinder;

import java.text.SimpleDateFormat;

public class AdapterMyMsgOpera extends AdapterMyMsgBase {
    /**
     * Shared by all instances; it formats millisecond values as year/month/day hour:minute.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    class ViewHolder{
        TextView tv_title;
        TextView tv_date;

        ImageView iv_photo;

        TextView tv_desc;
    }

    public AdapterMyMsgOpera(Context ctx){
        super(ctx);
    }

    @Override
    protected View bindViewData(int position, View convertView, ViewGroup parent, MsgBase msg) {
        if(convertView==null){
            convertView = View.inflate(mCtx, R.layout.item_opera, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_title = (TextView)ViewFinder.findViewById(convertView, R.id.tv_opera_title);
            holder.tv_date = (TextView)ViewFinder.findViewById(convertView, R.id.tv_opera_date);
            holder.iv_photo = (ImageView)ViewFinder.findViewById(convertView, R.id.iv_opera_photo);
            holder.tv_desc = (TextView)ViewFinder.findViewById(convertView, R.id.tv_opera_desc);
            convertView.setTag(holder);
        }

        // Read from the tag on both paths, so a newly inflated row and a recycled row are filled
        // the same way.
        ViewHolder holder = (ViewHolder)convertView.getTag();
        // The cast assumes every message given to this adapter is a MsgOper; any other subtype
        // throws ClassCastException.
        MsgOper mo = (MsgOper)msg;

        holder.tv_title.setText(msg.mTitle);
        // mDate is multiplied by 1000L so the product is computed as a long before it is formatted
        // as milliseconds.
        holder.tv_date.setText(SDF.format(msg.mDate*1000L));
        // icon_lazy_750_422 is the placeholder passed along with the image URL.
        ImageLoadUtil.setImageUrl(R.drawable.icon_lazy_750_422, holder.iv_photo, mo.ImgUrl);
        holder.tv_desc.setText(msg.mDesc);

        return convertView;
    }
}
