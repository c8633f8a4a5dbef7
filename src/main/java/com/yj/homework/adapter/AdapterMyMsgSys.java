/*
 * Fills the rows for system messages: title, description, time, an unread marker and, when the
 * message has audio, a tappable strip that streams it. AdapterMyMsgBase hands each row's message
 * to bindViewData, and views are reused through a ViewHolder in the tag. A single MediaPlayer
 * field is shared by every row of the adapter. A tap creates the player only when none exists, and
 * the player is released and cleared when playback completes or setup throws, so a tap during
 * loading or playback starts no second clip.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.msg.MsgSys;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ViewFinder;

import java.text.SimpleDateFormat;

public class AdapterMyMsgSys extends AdapterMyMsgBase {
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd HH:mm");
    /**
     * Compared with mReadStatus; any other value shows the unread marker.
     */
    public static final int IS_READ = 1;


    /**
     * Null whenever no clip is loading or playing, which is what lets a tap create a new player.
     */
    private MediaPlayer mAmrPlayer = null;

    class ViewHolder{
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        ImageView iv_alert;

        LinearLayout ll_teacher_evaluate;

        ImageView iv_audio_item;
    }

    public AdapterMyMsgSys(Context ctx){
        super(ctx);
    }

    @Override
    protected View bindViewData(int position, View convertView, ViewGroup parent, MsgBase msg) {
        if(convertView==null){
            convertView = View.inflate(mCtx, R.layout.item_mymsg, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_title = (TextView)ViewFinder.findViewById(convertView, R.id.tv_title);
            holder.tv_content = (TextView)ViewFinder.findViewById(convertView, R.id.tv_content);
            holder.tv_time = (TextView)ViewFinder.findViewById(convertView, R.id.tv_time);
            holder.iv_alert = (ImageView)ViewFinder.findViewById(convertView, R.id.iv_alert);

            holder.ll_teacher_evaluate = (LinearLayout) ViewFinder.findViewById(convertView, R.id.ll_teacher_evaluate);
            holder.iv_audio_item = (ImageView) ViewFinder.findViewById(convertView, R.id.iv_audio_item);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder)convertView.getTag();
        // Final so the click listener can read this message's Audio URL.
        final MsgSys ms = (MsgSys)msg;

        holder.tv_title.setText(msg.mTitle);
        holder.tv_content.setText(msg.mDesc);
        holder.tv_time.setText(DateUtil.sec2DateStr(ms.mDate, DateUtil.YMDHM));
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        if(msg.mReadStatus==IS_READ)
            holder.iv_alert.setVisibility(View.INVISIBLE);
        else
            holder.iv_alert.setVisibility(View.VISIBLE);

        // A null or empty Audio hides the whole strip.
        if (TextUtils.isEmpty(ms.Audio)) {
            holder.ll_teacher_evaluate.setVisibility(View.GONE);
        } else {
            holder.ll_teacher_evaluate.setVisibility(View.VISIBLE);
            // A final copy is needed for the anonymous listener to reach this row's views.
            final ViewHolder finalHolder = holder;
            holder.ll_teacher_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The background is set first and then read back, so the cast gets the
                    // drawable just installed, which must be an AnimationDrawable.
                    finalHolder.iv_audio_item.setBackgroundResource(R.drawable.anim_audio_play);
                    final AnimationDrawable animItem = (AnimationDrawable)finalHolder.iv_audio_item.getBackground();
                    if (mAmrPlayer == null) {
                        try {
                            mAmrPlayer = new MediaPlayer();
                            mAmrPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            finalHolder.iv_audio_item.setBackgroundResource(R.drawable.icon_audio_play3);
                                            animItem.stop();
                                            // Clears the shared field only if it still points at
                                            // the player that finished, so a player created later
                                            // is never released here.
                                            if (mp == mAmrPlayer) {
                                                mAmrPlayer.stop();
                                                mAmrPlayer.release();
                                                mAmrPlayer = null;
                                            }
                                        }
                                    });
                            mAmrPlayer.setDataSource(ms.Audio);
                            // Preparation runs asynchronously, so playback and the animation start
                            // only in onPrepared below.
                            mAmrPlayer.prepareAsync();
                            mAmrPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.start();
                                    animItem.start();
                                }
                            });
                        } catch (Exception e) {
                            // Any setup failure releases the partial player and nulls the field so
                            // the next tap can try again; the animation is never started in that
                            // case.
                            if (mAmrPlayer != null) {
                                mAmrPlayer.release();
                            }
                            mAmrPlayer = null;
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        return convertView;
    }
}
