/*
 * Wraps content views in a frame that switches between them and a built-in placeholder panel with
 * an image, two text lines and a button. The placeholder is inflated in the constructor, and any
 * other child added later is hidden until showContentView(true). changeStatus records the state
 * and, when a handler is set, calls its matching callback. DefaultHandler fills the panel for each
 * state and turns a tap on the panel into Loading followed by doLoadData.
 */
package com.yj.homework.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;

public class CommonEmptyViewEx extends FrameLayout implements View.OnClickListener
{
    private LinearLayout ll_common_empty_view;
    private ImageView iv_common_empty;
    private TextView tv_common_empty;
    private TextView tv_common_empty2;
    private Button btn_common_empty;
    private Context mContext;
    /**
     * Same view as ll_common_empty_view; showContentView compares children against it to tell the
     * placeholder from content.
     */
    private View view_empty;
    public EmptyRefreshListener emptyRefreshListener;
    public EmptyButtonClickListener emptyButtonClickListener;
    /**
     * Read only by DefaultHandler.onError, which shows it in the network error message, so
     * setErrCode must run before changeStatus(Error).
     */
    private int errCode;
    /**
     * Drawable shown while Loading; it is 0 when the attribute is absent, and then the loading
     * state shows no image.
     */
    private int loadingResource;

    /**
     * Last status passed to changeStatus, null before the first call; DefaultHandler reads it to
     * ignore refresh taps while loading.
     */
    private Status emptyStatus;

    private StatusHandler statusHandler;

    public CommonEmptyViewEx(Context context)
    {
        this(context, null);
    }

    public CommonEmptyViewEx(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CommonEmptyViewEx(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.mContext = context;
        if (attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonEmptyViewEx);
            try
            {
                // Index 0 is the first attribute in the CommonEmptyViewEx styleable; getResourceId
                // returns the default 0 when it is not set.
                loadingResource = a.getResourceId(0, 0);
            }
            catch (Exception e)
            {
                // the loading resource is optional
            }
            finally
            {
                a.recycle();
            }
        }
        initView();
    }

    private void initView()
    {
        // Inflating with this as root attaches the layout to this frame, so the lookups below
        // search this frame's own tree.
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.common_empty_view, this);
        view_empty = ll_common_empty_view = (LinearLayout) vRes.findViewById(R.id.ll_common_empty_view);
        iv_common_empty = (ImageView) vRes.findViewById(R.id.iv_common_empty);
        tv_common_empty = (TextView) vRes.findViewById(R.id.tv_common_empty);
        tv_common_empty2 = (TextView) vRes.findViewById(R.id.tv_common_empty2);
        btn_common_empty = (Button) vRes.findViewById(R.id.btn_common_empty);
        btn_common_empty.setOnClickListener(this);
        ll_common_empty_view.setOnClickListener(this);
        view_empty.setBackground(null);
        view_empty.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onViewAdded(View child)
    {
        super.onViewAdded(child);
        // Any child other than the placeholder switches the frame to the empty state, so content
        // added in XML or code stays hidden until showContentView(true); edit mode skips this.
        if (isInEditMode() || child == view_empty)
        {
            return;
        }
        showContentView(false);
    }

    /**
     * Tops this frame in a FrameLayout parent when content is shown and centers it otherwise, then
     * makes the placeholder and the other children exclusive: show=true hides the placeholder and
     * shows all content, show=false the reverse.
     */
    public void showContentView(boolean show)
    {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams)
        {
            if (show)
            {
                ((LayoutParams) layoutParams).gravity = Gravity.TOP;
            }
            else
            {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            }
            this.setLayoutParams(layoutParams);
        }
        for (int i = 0; i < getChildCount(); i++)
        {
            View child = this.getChildAt(i);
            if (child == view_empty)
            {
                getChildAt(i).setVisibility(show ? View.GONE : View.VISIBLE);
            }
            else
            {
                getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
            }

        }
    }

    public void setImage(Drawable drawable)
    {
        iv_common_empty.setImageDrawable(drawable);
    }

    public void setImage(int resId)
    {
        iv_common_empty.setImageResource(resId);
    }

    public void setText(String str)
    {
        tv_common_empty.setText(str);
    }

    public void setText(int resId)
    {
        tv_common_empty.setText(resId);
    }

    public void setButtonText(String str)
    {
        btn_common_empty.setText(str);
    }

    public void setButtonText(int resId)
    {
        btn_common_empty.setText(resId);
    }

    /**
     * Goes through setEmptyImage, so an animated image is started; the second text line keeps its
     * old text.
     */
    public void setResource(int imgId, int txtId)
    {
        setEmptyImage(imgId);
        tv_common_empty.setText(txtId);
    }

    public void setResource(int imgId, String textStr)
    {
        setEmptyImage(imgId);
        if (!TextUtils.isEmpty(textStr))
        {
            tv_common_empty.setText(textStr);
        }
        else
        {
            tv_common_empty.setText("");
        }
        tv_common_empty2.setText("");
    }

    /**
     * A 0 id clears the image, an AnimationDrawable goes into the background and is started, and
     * any other drawable replaces the image and drops an earlier animated background.
     */
    private void setEmptyImage(int imgId)
    {
        if (imgId == 0)
        {
            iv_common_empty.setImageDrawable(null);
            iv_common_empty.setImageResource(0);
        }
        else
        {
            final Drawable drawable = ContextCompat.getDrawable(getContext(), imgId);
            if (drawable != null)
            {
                if (drawable instanceof AnimationDrawable)
                {
                    // animations are shown as background and started once attached
                    iv_common_empty.setImageDrawable(null);
                    iv_common_empty.setBackground(drawable);
                    // Starting is deferred with post, so it runs from the view's message queue
                    // after the current work.
                    iv_common_empty.post(new Runnable()
                    {
                        public void run()
                        {
                            Drawable drawable = iv_common_empty.getBackground();
                            // The background is read again because a later setEmptyImage call may
                            // have replaced it before this runs; only an animation still in place
                            // is started.
                            if (drawable != null && drawable instanceof AnimationDrawable)
                            {
                                AnimationDrawable adraw = (AnimationDrawable) drawable;
                                adraw.start();
                            }
                        }
                    });
                }
                else
                {
                    iv_common_empty.setBackground(null);
                    iv_common_empty.setImageDrawable(drawable);
                }
            }
        }
    }

    /**
     * Unlike the other setResource forms, these two set the image directly, so an
     * AnimationDrawable is not started and an earlier background stays.
     */
    public void setResource(int imgId, int txtId, int btnText)
    {
        iv_common_empty.setImageResource(imgId);
        tv_common_empty.setText(txtId);
        btn_common_empty.setText(btnText);
    }

    public void setResource(int imgId, String textStr, String btnStr)
    {
        iv_common_empty.setImageResource(imgId);
        if (!TextUtils.isEmpty(textStr))
        {
            tv_common_empty.setText(textStr);
        }
        else
        {
            tv_common_empty.setText("");
        }
        // An empty button text hides the button instead of showing a blank one.
        if (!TextUtils.isEmpty(btnStr))
        {
            btn_common_empty.setVisibility(View.VISIBLE);
            btn_common_empty.setText(btnStr);
        }
        else
        {
            btn_common_empty.setVisibility(View.GONE);
            btn_common_empty.setText("");
        }
    }

    public void setResource(int imgId, String txtId, int txtId2)
    {
        setEmptyImage(imgId);
        tv_common_empty.setText(txtId);
        tv_common_empty2.setText(txtId2);
    }

    public void setCommonNetErr(int errorCode)
    {
        // errorCode is the single format argument of the data_err string, so the message carries
        // the numeric code.
        String errStr = mContext.getString(R.string.data_err, errorCode);
        setResource(R.drawable.common_net_error, errStr, R.string.reload);
    }

    public void setOnEmptyRefreshListener(EmptyRefreshListener emptyRefreshListener)
    {
        this.emptyRefreshListener = emptyRefreshListener;
    }

    public void setOnEmptyButtonClickListener(EmptyButtonClickListener emptyButtonClickListener)
    {
        this.emptyButtonClickListener = emptyButtonClickListener;
    }

    @Override
    public void onClick(View v)
    {
        // Only the panel and its button are registered for clicks; each forwards to its own
        // listener and does nothing when that listener is unset.
        switch (v.getId())
        {
        case R.id.ll_common_empty_view:
            if (emptyRefreshListener != null)
            {
                emptyRefreshListener.onEmptyRefresh();
            }
            break;
        case R.id.btn_common_empty:
            if (emptyButtonClickListener != null)
            {
                emptyButtonClickListener.onEmptyButtonClick();
            }
            break;
        }
    }

    public interface EmptyRefreshListener
    {
        void onEmptyRefresh();
    }

    public interface EmptyButtonClickListener
    {
        void onEmptyButtonClick();
    }

    public void setErrCode(int errCode)
    {
        this.errCode = errCode;
    }

    /**
     * The status is stored even when no handler is set, so a handler added later still sees the
     * current state.
     */
    public void changeStatus(Status status)
    {
        emptyStatus = status;
        if (statusHandler != null)
        {
            switch (status)
            {
            case Loading:
                statusHandler.onLoading(this);
                break;
            case HasData:
                statusHandler.onData(this);
                break;
            case Error:
                statusHandler.onError(this);
                break;
            case Empty:
                statusHandler.onEmpty(this);
                break;
            }
        }
    }

    /**
     * Registering the handler as the refresh listener too is what routes panel taps into
     * onEmptyRefresh; a later setOnEmptyRefreshListener call replaces that route.
     */
    public void setStatusHandler(DefaultHandler defaultHandler)
    {
        this.statusHandler = defaultHandler;
        setOnEmptyRefreshListener(defaultHandler);
    }

    /**
     * Non-static inner class: it is created through a view instance and reads that instance's
     * errCode, loadingResource and emptyStatus, not those of the view passed to each callback.
     * Subclasses supply only doLoadData.
     */
    public abstract class DefaultHandler implements StatusHandler, EmptyRefreshListener
    {
        @Override
        public void onEmpty(CommonEmptyViewEx view)
        {
            view.showContentView(false);
            view.setResource(R.drawable.common_empty_view, "");
        }

        @Override
        public void onError(CommonEmptyViewEx view)
        {
            view.showContentView(false);
            view.setCommonNetErr(errCode);
        }

        @Override
        public void onData(CommonEmptyViewEx view)
        {
            view.showContentView(true);
        }

        @Override
        public void onLoading(CommonEmptyViewEx view)
        {
            view.showContentView(false);
            view.setResource(loadingResource, "");

        }

        @Override
        public final void onEmptyRefresh()
        {
            /**
             * 避免重复刷新
             */
            if (emptyStatus == Status.Loading)
            {
                return;
            }
            // The status moves to Loading before doLoadData so the loading panel shows and further
            // taps are ignored; the load must end with changeStatus to HasData, Empty or Error, or
            // taps stay ignored.
            changeStatus(Status.Loading);
            doLoadData();
        }

        public abstract void doLoadData();
    }

    /**
     * Package-private, so outside code plugs in through DefaultHandler, the only type
     * setStatusHandler accepts.
     */
    interface StatusHandler
    {
        void onEmpty(CommonEmptyViewEx view);

        void onError(CommonEmptyViewEx view);

        void onData(CommonEmptyViewEx view);

        void onLoading(CommonEmptyViewEx view);
    }

    public enum Status
    {
        Loading,
        HasData,
        Error,
        Empty
    }
}
