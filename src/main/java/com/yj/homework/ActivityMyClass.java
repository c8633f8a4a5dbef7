/*
 * Shows the classes the signed-in student belongs to, one at a time, with a header for the
 * selected class and a list of its classmates. getClassInfo posts to
 * "Account/Class/StudentClassList". The reply is parsed into mClassList. The first class is
 * selected, and its stulist is published through stuList, which ClassMateAdapter reads directly.
 * When there is more than one class, tapping the subtitle opens a popup that switches the
 * selection. The quit button posts "Account/Class/QuitClass" and then drops the selected entry
 * locally. A MINE_MY_CLASS notification, registered in onCreateFinish and removed in onDestroy,
 * triggers a full refetch.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yj.homework.bean.RTClassInfoDetail;
import com.yj.homework.bean.RTClassMateInfo;
import com.yj.homework.bean.base.RTTeacherInfo;
import com.yj.homework.bean.utils.RTResponse;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMyClass extends BaseLoadingActivity implements CommonEmptyView.EmptyRefreshListener {

    private ListView refresh_content;

    private TextView tv_subTitle, tv_logout_class;

    private CircleNetworkImageView iv_class_avatar;

    private TextView tv_class_name, tv_class_num, tv_teacher_name, tv_stu_counts, tv_class_desc, tv_myclassmates;

    private ImageView iv_menu;

    public List<RTClassInfoDetail> mClassList;

    private FrameLayout fl_root;

    private CommonEmptyView frame_empty;

    private View view_shade;

    /**
     * Index into mClassList of the class on screen. It is -1 until the first successful load, then
     * 0 after each load or removal. The quit request and deleteCurrent both act on this index.
     */
    private int mCurrentClass = -1;

    private ClassMateAdapter mAdapter;
    /**
     * Classmates of the selected class. It is replaced on every selection change and followed by
     * notifyDataSetChanged so the list redraws from the new reference.
     */
    public List<RTClassMateInfo> stuList;
    /**
     * Holds the single RTTeacherInfo of the selected class. updateHeader also reassigns it.
     */
    public RTTeacherInfo teacherList;

    /**
     * Rebuilt each time the subtitle is tapped, then dismissed by mMenuClick after a selection.
     */
    PopupWindow popWindow;

    public Sync.IOnNotifications mReceiver;
    /**
     * Leaves the loading state first, then replaces the content with the network error view for
     * the given code.
     */
    ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            showNetErrorView(errorCode);
        }
    };
    /**
     * Code 0 means success, and the "Data" array becomes the class list. optInt yields 0 when
     * "Code" is absent, so such a reply is also treated as success. Any other code goes to
     * onRemoteServerError with the reply's "Msg".
     */
    ServerUtil.IServerOK mListenerData = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                JSONArray jArray = response.optJSONArray("Data");
                onRemoteOK(parseClassDetailList(jArray));
            } else {
                String resMsg = response.optString("Msg");
                onRemoteServerError(resCode, resMsg);
            }
        }
    };

    /**
     * Called only after the server confirms a quit. It removes the selected class and falls back
     * to index 0. For example, with 3 classes and mCurrentClass 2, index 2 is removed and 2
     * classes remain. Index 0 is shown and the menu stays enabled. When the last class is removed,
     * classInfo stays null, and updateHeader(null) switches to the empty view.
     */
    private void deleteCurrent() {
        if (mCurrentClass >= 0 && mCurrentClass < mClassList.size()) {
            mClassList.remove(mCurrentClass);
            stuList = null;
            teacherList = null;
            mCurrentClass = 0;
            RTClassInfoDetail classInfo = null;
            if (mClassList.size() > 0) {
                classInfo = mClassList.get(mCurrentClass);
            }
            // The class-switch arrow and menu are kept only while more than one class remains.
            enableTitleMenu(!(mClassList == null || mClassList.size() <= 1));
            stuList = classInfo == null ? null : classInfo.stulist;
            teacherList = classInfo == null ? null : classInfo.teacherlist;
            updateHeader(classInfo);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The tag is the list position that initPopupWindow stored on each row. The listener switches
     * stuList and teacherList to that class, redraws the header and the list, and closes the
     * popup.
     */
    private View.OnClickListener mMenuClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer i = (Integer) v.getTag();
            mCurrentClass = i;
            RTClassInfoDetail classInfo = mClassList.get(i);
            stuList = classInfo.stulist;
            teacherList = classInfo.teacherlist;
            updateHeader(classInfo);
            mAdapter.notifyDataSetChanged();
            popWindow.dismiss();
        }
    };

    /**
     * isDown true shows the close arrow while the popup is open. Bounds are set because
     * setCompoundDrawables draws a drawable only at its existing bounds.
     */
    private void changeMenuState(boolean isDown) {
        Drawable drawable = null;
        if (isDown) {
            drawable = getResources().getDrawable(R.drawable.bk_menu_close);
        } else {
            drawable = getResources().getDrawable(R.drawable.bk_menu_open);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_subTitle.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Enabling shows the open arrow and makes the subtitle a trigger: flip the arrow, build and
     * show the popup under it, and dim the content. Disabling removes both the listener and the
     * arrow.
     */
    private void enableTitleMenu(boolean isEnable) {
        if (isEnable) {
            changeMenuState(false);
            tv_subTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeMenuState(true);
                    initPopupWindow(v);
                    showShade(true);
                }
            });
        } else {
            tv_subTitle.setOnClickListener(null);
            tv_subTitle.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Guests get a login prompt and an empty class list shows the empty view; otherwise a
     * confirmation dialog is shown. On confirmation the code posts the quit request for the
     * selected class. A successful quit shows a toast, removes the class locally and posts
     * CLASS_EXIT so other screens can react.
     */
    private View.OnClickListener mExitClass = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isGuestUser()) {
                showDialogAlertLogin();
            } else {
                if (mClassList == null || mClassList.size() == 0) {
                    showEmptyView();
                } else {
                    DialogBase db = new DialogBase(ActivityMyClass.this);
                    db.setYJTitleRes(R.string.make_sure_quit_class);
                    db.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
                        @Override
                        public boolean onYJDialogDismiss(boolean clickOK) {
                            // The list is checked again here because a refetch may have emptied or
                            // replaced it while the dialog was open.
                            if (clickOK && mClassList != null && mClassList.size() != 0) {
                                // ClassID is read from mClassList at the moment the request is
                                // built, so it names whichever class was selected when OK was
                                // tapped.
                                new RTResponse.Handler<Integer>(ActivityMyClass.this) {

                                    @Override
                                    public void onResponse(RTResponse<Integer> response) {
                                        if (response.getCode() == 0) {
                                            ToastManager.getInstance(ActivityMyClass.this).show(R.string.msg_exit_class_scuessful);
                                            deleteCurrent();
                                            Sync.postEvent(Sync.Event.CLASS_EXIT);
                                        } else {
                                            ToastManager.getInstance(ActivityMyClass.this).show(response.getMsg());
                                        }
                                    }
                                }.create("Account/Class/QuitClass", null).addPara("ClassID", mClassList.get(mCurrentClass).classid).addProgress().postRequest();
                            }
                            return true;
                        }
                    });
                    db.show();
                }
            }
        }
    };

    /**
     * Inflates the layout, binds header and list views, and wires the quit button and the adapter.
     * The adapter starts with a count of 0 because stuList is still null. The join-class menu icon
     * opens ActivityJointCode with origin 1, or a login prompt for guests.
     */
    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_myclass, null);
        tv_subTitle = getSubTitleView();
        iv_menu = getMenuView();
        if (iv_menu != null) {
            iv_menu.setVisibility(View.VISIBLE);
            setMenuSrc(R.drawable.icon_joinclass);
            iv_menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isGuestUser()) {
                        showDialogAlertLogin();
                    } else {
                        Intent intent = new Intent(ActivityMyClass.this, ActivityJointCode.class);
                        intent.putExtra("origin", 1);
                        startActivity(intent);
                    }
                }
            });
        }

        // The title is blanked and the subtitle carries the label, since the subtitle also acts as
        // the class-switch trigger.
        setTitle("");
        setSubTitle(R.string.str_mine_my_class);

        fl_root = (FrameLayout) ViewFinder.findViewById(vRes, R.id.fl_root);
        frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);
        view_shade = ViewFinder.findViewById(vRes, R.id.view_shade);

        iv_class_avatar = (CircleNetworkImageView) ViewFinder.findViewById(vRes, R.id.iv_class_avatar);
        tv_class_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_class_name);
        tv_class_num = (TextView) ViewFinder.findViewById(vRes, R.id.tv_class_num);
        tv_teacher_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_teacher_name);
        tv_stu_counts = (TextView)ViewFinder.findViewById(vRes, R.id.tv_stu_counts);
        tv_class_desc = (TextView) ViewFinder.findViewById(vRes, R.id.tv_class_desc);
        tv_logout_class = (TextView) ViewFinder.findViewById(vRes, R.id.tv_logout_class);

        tv_logout_class.setOnClickListener(mExitClass);

        refresh_content = (ListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        mAdapter = new ClassMateAdapter();
        refresh_content.setAdapter(mAdapter);


        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Every MINE_MY_CLASS notification reloads the whole list. The receiver is kept in a field
        // so onDestroy can unregister it.
        mReceiver = new Sync.IOnNotifications() {
            @Override
            public void onNotify(Sync.Notification event) {
                manualRefresh();
            }
        };
        Sync.regNotification(mReceiver, Sync.Notification.MINE_MY_CLASS);

        getClassInfo();
    }

    public void showShade(boolean isShowShade) {
        if (isShowShade) {
            view_shade.setVisibility(View.VISIBLE);
        } else {
            view_shade.setVisibility(View.GONE);
        }
    }

    /**
     * Hides any empty or error view and shows the loading state. Both listeners above restore the
     * normal state when the reply arrives.
     */
    private void getClassInfo() {
        frame_empty.setVisibility(View.GONE);
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("LoadStudent", "1");

        setLoadingType(TYPE.TYPE_LOADING);

        ServerUtil.postRequest("Account/Class/StudentClassList", mListenerError, mListenerData, paras, null);
    }

    /**
     * Swaps only the right-hand compound drawable, index 2 in left, top, right, bottom order, for
     * the selected icon. The other three are kept.
     */
    private void selectMenuItem(TextView tv) {
        Drawable drawable = getResources().getDrawable(R.drawable.icon_menu_selected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        Drawable[] drawables = tv.getCompoundDrawables();
        drawables[2] = drawable;
        tv.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    //初始化popupWindow
    private void initPopupWindow(final View v) {
        // The pop_classlist_item layout is inflated once as the container and emptied, then
        // inflated again per class. The first child of each copy is used as the row. A row is
        // marked selected when its class's stulist is the same object as stuList.
        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_classlist_item, null);
        view.removeAllViews();
        if (mClassList != null) {
            for (int i = 0; i < mClassList.size(); i++) {
                RTClassInfoDetail classInfo = mClassList.get(i);
                ViewGroup vRoot = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.pop_classlist_item, null);
                TextView vMenuItem = (TextView) vRoot.getChildAt(0);
                vMenuItem.setVisibility(View.VISIBLE);
                vMenuItem.setText(classInfo.gradename + classInfo.classname);
                vMenuItem.setTag(i);
                vMenuItem.setOnClickListener(mMenuClick);
                vMenuItem.setClickable(true);
                if (classInfo.stulist == stuList) {
                    selectMenuItem(vMenuItem);
                }
                view.addView(vRoot);
            }
        }
        // The last argument makes the popup focusable. A non-null background, set below, lets the
        // popup dismiss on outside touches and on back.
        popWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popWindow.setTouchable(true);
        // Any touch on the popup resets the arrow. Returning false leaves the touch to normal
        // handling, so row clicks still work.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                changeMenuState(false);
                return false;
            }
        });
        // Dismissal, by selection or by an outside touch, removes the shade and restores the open
        // arrow.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showShade(false);
                changeMenuState(false);
            }
        });

        popWindow.setBackgroundDrawable(new ColorDrawable(0));

        // Measuring with UNSPECIFIED gives the popup's natural width before it is shown, so it can
        // be centred under the anchor. For example, a 300px subtitle and a 200px popup give an x
        // offset of (300 - 200) / 2 = 50.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popWindow.showAsDropDown(v, (v.getWidth() - view.getMeasuredWidth()) / 2, 0);

    }

    /**
     * Used when there are no classes. It also disables the switch menu so a stale popup cannot be
     * opened.
     */
    private void showEmptyView() {
        enableTitleMenu(false);
        tv_subTitle.setClickable(false);
        fl_root.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.join_class, R.string.none_class, R.string.none_class2);
    }


    /**
     * Unlike showEmptyView, it leaves the title menu as it is and only swaps content for the error
     * view.
     */
    private void showNetErrorView(int errorCode) {
        fl_root.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setCommonNetErr(errorCode);
    }

    public void manualRefresh() {
        getClassInfo();
    }

    @Override
    protected void onDestroy() {
        Sync.unRegNotification(mReceiver);
        super.onDestroy();
    }

    /**
     * remote server returned an error code
     */
    private void onRemoteServerError(int code, String msg) {
        // The server message is always shown, whatever state the screen is in.
        ToastManager.getInstance(this).show(msg);
        // A server error keeps classes already shown and falls back to the empty view when
        // nothing has been loaded or the classes are hidden.
        if (mClassList == null || mClassList.size() < 1 || fl_root.getVisibility() != View.VISIBLE) {
            showEmptyView();
        }
    }

    /**
     * A null list (no "Data" array) or an empty one shows the empty view. Otherwise the first
     * class is selected and content replaces any empty or error view.
     */
    private void onRemoteOK(List<RTClassInfoDetail> classDetail) {
        if (classDetail == null || classDetail.size() < 1) {
            showEmptyView();
        } else {
            enableTitleMenu(!(classDetail == null || classDetail.size() <= 1));
            fl_root.setVisibility(View.VISIBLE);
            frame_empty.setVisibility(View.GONE);
            mClassList = classDetail;
            stuList = mClassList.get(0).stulist;
            updateHeader(mClassList.get(0));
            mAdapter.notifyDataSetChanged();
            mCurrentClass = 0;
        }
    }

    /**
     * With null it clears the header and shows the empty view. Otherwise it also sets teacherList,
     * which mExitClass and popup selection rely on. The avatar and teacher name appear only when
     * the class has a teacher. The class number text is built from classid.
     */
    public void updateHeader(RTClassInfoDetail classInfoDetail) {
        if (classInfoDetail == null) {
            iv_class_avatar.setVisibility(View.INVISIBLE);
            tv_class_name.setText("");
            tv_class_num.setText("");
            tv_teacher_name.setText("");
            showEmptyView();
        } else {
            teacherList = classInfoDetail.teacherlist;
            if (teacherList != null) {
                iv_class_avatar.setVisibility(View.VISIBLE);
                iv_class_avatar.setImageUrl(classInfoDetail.classpic, iv_class_avatar);
                tv_teacher_name.setText(getString(R.string.teacher, teacherList.RealName));
            } else {
                iv_class_avatar.setVisibility(View.INVISIBLE);
                tv_teacher_name.setText("");
            }
            tv_class_name.setText(classInfoDetail.gradename + classInfoDetail.classname);
            tv_class_desc.setText(classInfoDetail.Des);
            tv_class_num.setText(getString(R.string.class_qun_num, String.valueOf(classInfoDetail.classid)));
        }
    }

    /**
     * A null array returns null, which onRemoteOK treats as no classes. Entries that fail to parse
     * are skipped, so 3 entries with one unparsable give a list of 2.
     */
    private List<RTClassInfoDetail> parseClassDetailList(JSONArray jArray) {
        if (jArray == null) return null;
        List<RTClassInfoDetail> res = new ArrayList<RTClassInfoDetail>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObj = jArray.optJSONObject(i);
            RTClassInfoDetail detail = RTClassInfoDetail.parseFromJSONObj(jObj);
            if (detail != null) {
                res.add(detail);
            }
        }
        return res;
    }

    /**
     * The retry action of the empty or error view does a full reload.
     */
    @Override
    public void onEmptyRefresh() {
        this.manualRefresh();
    }

    /**
     * Caches a row's child views so recycled rows skip the view lookups.
     */
    public class ViewHolder {
        CircleNetworkImageView iv_avatar_student;

        TextView tv_student_name, tv_zan, tv_zan_iden;
    }

    /**
     * Reads the outer stuList on every call. getItem and getView never see null, because a null
     * list gives a count of 0 and then ListView requests no rows.
     */
    public class ClassMateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return stuList == null ? 0 : stuList.size();
        }

        @Override
        public Object getItem(int position) {
            return stuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View vRes = convertView;

            ViewHolder holder;
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // stored in its tag is reused and simply rebound below.
            if (vRes == null) {
                holder = new ViewHolder();
                vRes = getLayoutInflater().inflate(R.layout.list_item_myclass, null);
                holder.iv_avatar_student = (CircleNetworkImageView) ViewFinder.findViewById(vRes, R.id.iv_avatar_student);
                holder.tv_student_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_student_name);
                holder.tv_zan = (TextView) ViewFinder.findViewById(vRes, R.id.tv_zan);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }
            RTClassMateInfo mateInfo = stuList.get(position);
            holder.iv_avatar_student.setImageUrl(mateInfo.HeadPic, holder.iv_avatar_student);
            holder.tv_student_name.setText(mateInfo.TureName);
            // The like count is formatted through the zan_num string resource.
            holder.tv_zan.setText(getString(R.string.zan_num, mateInfo.LikeCount));

            return vRes;
        }
    }
}
