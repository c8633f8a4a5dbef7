/*
 * Provides a full-screen comment input bar with a send button and a like icon, all built in the
 * constructor. Typing enables send and hides the like icon, and clearing the text reverses both.
 * show(...) wires the caller's listeners and copies the typed text into the caller's own EditText
 * before send. It also opens the keyboard and watches the window layout, so the dialog closes when
 * the keyboard goes away while the dialog has focus. dismiss closes the keyboard before the
 * window.
 */
package com.yj.homework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;

public class DialogVideoComment extends Dialog {

    private EditText et_comment_content;
    private TextView tv_send;
    public ImageView iv_video_zan;
    /**
     * Updated by onWindowFocusChanged; the layout watcher closes the dialog only while this is
     * true.
     */
    private boolean hasFocus = false;


    public DialogVideoComment(@NonNull Context context) {
        super(context, R.style.DialogNature);
        setContentView(R.layout.dialog_video_comment);
        et_comment_content = ViewFinder.findViewById(getWindow().getDecorView(),R.id.et_comment_content);
        iv_video_zan = ViewFinder.findViewById(getWindow().getDecorView(),R.id.iv_video_zan);
        tv_send = ViewFinder.findViewById(getWindow().getDecorView(),R.id.tv_send);

        et_comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty treats null and zero-length text alike, so deleting the last
                // character disables send again.
                if (!TextUtils.isEmpty(s)) {
                    tv_send.setEnabled(true);
                    iv_video_zan.setVisibility(View.GONE);
                } else {
                    tv_send.setEnabled(false);
                    iv_video_zan.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    public void show(final TextView.OnEditorActionListener editorActionListener,final View.OnClickListener zanListener, final View.OnClickListener sendListener, final EditText et_origin) {
        iv_video_zan.setOnClickListener(zanListener);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's EditText receives the comment and is passed to sendListener as the
                // clicked view, so the send logic can read the text from the field it already
                // uses.
                et_origin.setText(et_comment_content.getText().toString());
                sendListener.onClick(et_origin);
            }
        });
        et_comment_content.setOnEditorActionListener(editorActionListener);
        View viewContent= getWindow().getDecorView().findViewById(R.id.fl_dialog_video_comment);
        show();
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager= (getWindow().getWindowManager());
        Display display=windowManager.getDefaultDisplay();
        display.getMetrics(metric);
        // After the window is shown, the content view is stretched to the display's full width and
        // height in pixels.
        ViewGroup.LayoutParams layoutParams=viewContent.getLayoutParams();
        ((FrameLayout.LayoutParams)layoutParams).width=metric.widthPixels;
        ((FrameLayout.LayoutParams)layoutParams).height=metric.heightPixels;
        ViewUtils.openKeyboard(et_comment_content, this.getContext());
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, final int bottom, int oldLeft, int oldTop, int oldRight, final int oldBottom) {
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // oldBottom > 0 skips the first layout, where the old bounds are 0. A
                            // later growth, for example bottom going from 1100 to 1920 as the
                            // closing keyboard lets the window expand, dismisses the dialog 200 ms
                            // after the change.
                            if (hasFocus&&bottom > oldBottom && oldBottom>0) {
                                dismiss();
                            }
                        } catch (Throwable e) {
                        }
                    }
                }, 200L);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Regaining focus puts the cursor back into the comment field.
        if(hasFocus){
            et_comment_content.requestFocus();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        //捕捉返回事件监听
        if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
            // Both key down and key up of back are consumed here, so the press never reaches the
            // default cancel handling.
            dismiss();
            return true;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void dismiss() {
        // The keyboard is closed before the window goes away, so it does not stay on screen
        // afterwards.
        ViewUtils.closeKeyboard(et_comment_content,this.getContext());
        super.dismiss();
    }

}
