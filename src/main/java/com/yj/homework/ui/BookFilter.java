/*
 * Builds a popup filter of three single-choice check-box rows (grade, subject and version) from
 * the JSON asset named by the static JSON_FILE_NAME, which must be set before construction.
 * Checking a grade rebuilds the subject row, whose default check rebuilds the version row, and a
 * checked version runs mOnChange. Each rebuilt row checks the box matching lastSelectID, else its
 * 全部 box (ID -1). The constructor can restore lastSelectID from a per-user cache, and dismissal
 * runs mOnFinish and can write getSelectID back to that cache.
 */
package com.yj.homework.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTBookFilterGrade;
import com.yj.homework.bean.RTBookFilterSubject;
import com.yj.homework.bean.RTBookFilterVersion;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ViewFinder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 年级/科目/版本 过滤器
 * 
 */
public class BookFilter implements View.OnClickListener {

	/**
	 * Row positions shared by CHECK_BOX_GRIDE, lastSelectID and the array getSelectID returns;
	 * ID_COUNT is the number of rows.
	 */
	public final static int INDEX_GRADE = 0;
	public final static int INDEX_COURSE = 1;
	public final static int INDEX_VERSION = 2;
	public final static int ID_COUNT = 3;

	/**
	 * Starting value of lastSelectID: -1 in each row, the ID every 全部 box carries.
	 */
	public final static Integer[] DEFAULT_SELECT = { -1, -1, -1 };

	public final static String JSON_SP = "book_filter_sp.json";
	public final static String JSON_WT = "book_filter_wt.json";
	public final static String JSON_YX_SX = "book_filter_yx_sx.json";
	public final static String JSON_YX_YY = "book_filter_yx_yy.json";
	public final static String JSON_YX_YW = "book_filter_yx_yw.json";
	public final static String JSON_YX_DM = "book_filter_yx_dm.json";
	public final static String JSON_YX_ZSDWK = "book_filter_yx_zsdwk.json";
	public final static String JSON_YX_KWCYTX = "book_filter_yx_kwcytx.json";
	public final static String JSON_YX_DCTBX = "book_filter_yx_dctbx.json";

	/**
	 * Shared by all instances: it names both the asset loadData reads and the cache key. Changing
	 * it after construction does not reload rows, but later cache writes use the new name.
	 */
	private static String JSON_FILE_NAME = "";

	public static void setJsonFile(String filename) {
		JSON_FILE_NAME = filename;
	}

	/**
	 * IDs 2 to 8 each pick an asset; any other ID is only logged and the previous file name stays
	 * in effect.
	 */
	public static void setJsonFileByCourse(int courseID) {
		switch (courseID) {
		case 2:
			setJsonFile(JSON_YX_SX);
			break;
		case 3:
			setJsonFile(JSON_YX_YY);
			break;
		case 4:
			setJsonFile(JSON_YX_YW);
			break;
		case 5:
			setJsonFile(JSON_YX_DM);
			break;
		case 6:
			setJsonFile(JSON_YX_ZSDWK);
			break;
		case 7:
			setJsonFile(JSON_YX_KWCYTX);
			break;
		case 8:
			setJsonFile(JSON_YX_DCTBX);
			break;
		default:
			MyDebug.e("bad CSID " + courseID);
			break;
		}
	}

	private View mViewRoot = null;
	private PopupWindow mPopWindow;
	private Activity mActivity;
	private List<RTBookFilterGrade> bookDataList;
	private TextView tv_title;
	private String mTheSubject;// 学科强制过滤

	/**
	 * mLoadDefault gates reading the cached selection at construction and writing it back later;
	 * hasLoadDefault records that a cached selection was actually found.
	 */
	private boolean mLoadDefault = true;
	private boolean hasLoadDefault = false;

	/**
	 * 初始化
	 * 
	 * @param activity
	 * @param needDefaultSelect
	 *            是否需要读取上次的选择 true 需要 false 第一次加载也是默认
	 */
	public BookFilter(Activity activity, boolean needDefaultSelect) {
		mActivity = activity;
		mLoadDefault = needDefaultSelect;
		// Must precede building the rows, whose defaults come from lastSelectID; field
		// initializers have already run by now, so this restored value is not overwritten.
		if (mLoadDefault)
			loadDefault();
		// 加载数据
		bookDataList = RTBookFilterGrade.parse(loadData());

		final View vFliter;

		// 缓存视图
		if (mViewRoot != null) {
			vFliter = mViewRoot;
			// 填充年级列表
			fillBookGrade(vFliter);
		} else {
			// 创建视图
			vFliter = activity.getLayoutInflater().inflate(R.layout.menu_book_filter, null);
			// Assigned before fillBookGrade because the cascade started by its default checks
			// rebuilds the lower rows through mViewRoot.
			mViewRoot = vFliter;
			// 填充年级列表
			fillBookGrade(vFliter);
			// 创建弹出窗口
			mPopWindow = new PopupWindow(vFliter, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			mPopWindow.setAnimationStyle(R.style.popwin_anim);
			mPopWindow.setTouchable(true);// 设置flase时，不可以被触摸、弹框外的不会dismiss
			mPopWindow.setOutsideTouchable(false);

			mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
			mPopWindow.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// Each dismissal restores the header title; the callback and the cache write need
			// mOnFinish, and the write also needs mLoadDefault and a logged-in user.
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					tv_title.setText(R.string.menu_book_filter);
					if (mOnFinish != null) {
						mOnFinish.run();

						// 缓存选择
						if (mLoadDefault) {
							List<Integer> list = new ArrayList<Integer>();
							Integer[] ids = getSelectID();
							for (Integer id : ids)
								list.add(id);

							YJUserInfo ui = AuthManager.getInstance(mActivity).getLoginUser();
							if (ui != null)
								YJStorage.getInstance(mActivity).cacheFilterArray(JSON_FILE_NAME, ui.mID, list);
						}
					}
				}
			});

			// Each construction appends one header item whose title opens the popup, and makes the
			// container visible.
			LinearLayout ll = (LinearLayout) ViewFinder.findViewById(activity, R.id.action_menu_container);
			ll.setVisibility(View.VISIBLE);

			View vMenu = activity.getLayoutInflater().inflate(R.layout.head_menu_item_filter, null);
			tv_title = (TextView) ViewFinder.findViewById(vMenu, R.id.tv_title);
			tv_title.setText(R.string.menu_book_filter);

			tv_title.setOnClickListener(this);

			ll.addView(vMenu);
		}
	}

	private Runnable mOnFinish;
	private Runnable mOnChange;

	public void setOnFinish(Runnable onFinish) {
		this.mOnFinish = onFinish;

	}

	/**
	 * While mOnChange is null, version changes are neither reported nor cached; it is null
	 * throughout construction, so the initial cascade does neither.
	 */
	public void setOnChange(Runnable onChange) {
		this.mOnChange = onChange;

	}

	/**
	 * Keeps only subjects whose name equals this value, null or empty meaning no limit. A change
	 * rebuilds every row, taking defaults from lastSelectID rather than the boxes currently
	 * checked.
	 */
	public void setForceSubject(String subject) {
		if (!TextUtils.equals(subject, mTheSubject)) {
			mTheSubject = subject;
			// 填充年级列表
			fillBookGrade(mViewRoot);
		}
	}

	/**
	 * 初始化
	 * 
	 * @param activity
	 */
	public BookFilter(Activity activity) {
		this(activity, true);
	}

	/**
	 * One check-box list per row, indexed by INDEX_*, with the 全部 box at position 0 once the row
	 * is built; fillBookGrade replaces the whole array, so the lower rows stay null until the
	 * cascade fills them.
	 */
	private List<CheckBox>[] CHECK_BOX_GRIDE;

	/**
	 * Any failure, such as a missing asset, returns the empty JSON array "[]"; bytes are decoded
	 * with the platform default charset.
	 */
	private String loadData() {
		String jsonString = "[]";
		InputStream inputStream = null;
		try {
			inputStream = mActivity.getAssets().open(JSON_FILE_NAME);

			ByteArrayOutputStream oStream = new ByteArrayOutputStream();
			int byteRead;

			while ((byteRead = inputStream.read()) != -1) {
				// write it out
				oStream.write((byte) byteRead);
			}
			jsonString = oStream.toString();
			inputStream.close();
		} catch (Exception e) {
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
		}
		return jsonString;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title:
			// Only opens the popup below the action bar frame and shows the finish label;
			// dismissal restores the original title.
			if (!mPopWindow.isShowing()) {
				mPopWindow.showAsDropDown(mActivity.findViewById(R.id.frame_action_bar));
				tv_title.setText(R.string.menu_book_finish);
			}
			break;
		}
	}

	/**
	 * Makes each row a single choice that can't be left empty and drives the cascade downward. Its
	 * own setChecked calls re-enter it; those nested calls return early because another box in the
	 * row is still checked.
	 */
	CompoundButton.OnCheckedChangeListener mOnCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// 根据勾选框实例查找对应行index
			int index;
			// Any box found in neither the grade nor the subject list counts as a version box.
			if (CHECK_BOX_GRIDE[0].contains(buttonView))
				index = 0;
			else if (CHECK_BOX_GRIDE[1].contains(buttonView))
				index = 1;
			else
				index = 2;
			if (!isChecked) {
				// 如果有一个已勾选 就不改变状态，否则返回原状态
				boolean hasChecked = false;
				for (int i = 0; i < CHECK_BOX_GRIDE[index].size(); i++) {
					if (CHECK_BOX_GRIDE[index].get(i).isChecked()) {
						hasChecked = true;
						break;
					}
				}
				if (hasChecked)
					return;
				// The row's last checked box was unchecked, so it is checked again and the nested
				// call handles it as a new choice.
				buttonView.setChecked(true);
			} else {
				// 其他不勾选
				for (int i = 0; i < CHECK_BOX_GRIDE[index].size(); i++) {
					if (buttonView == CHECK_BOX_GRIDE[index].get(i))
						continue;
					CHECK_BOX_GRIDE[index].get(i).setChecked(false);
				}
				// A grade change rebuilds subjects, whose default check then rebuilds versions; a
				// version change rebuilds nothing.
				Integer[] IDS = getSelectID();
				if (index == INDEX_GRADE) {
					fillBookSubject(mViewRoot, IDS[INDEX_GRADE]);
				} else if (index == INDEX_COURSE) {
					fillBookVersion(mViewRoot, IDS[INDEX_GRADE], IDS[INDEX_COURSE]);
				}

			}

			// 当版本选择变化时，回调并缓存选择
			if (index == INDEX_VERSION && mOnChange != null) {
				// A grade or subject change also ends up here, through the nested call for the
				// version box the rebuilt row checks.
				mOnChange.run();

				if (mLoadDefault) {
					List<Integer> list = new ArrayList<Integer>();
					Integer[] ids = getSelectID();
					for (Integer id : ids)
						list.add(id);

					YJUserInfo ui = AuthManager.getInstance(mActivity).getLoginUser();
					if (ui != null)
						YJStorage.getInstance(mActivity).cacheFilterArray(JSON_FILE_NAME, ui.mID, list);
				}
			}
		}
	};

	/**
	 * 创建选择框
	 * 
	 * @param ll_content
	 *            放载体
	 * @param name
	 * @param id
	 * @param pos
	 *            -1 追加 其他 插入指定位置
	 */
	private CheckBox makeItem(LinearLayout ll_content, String name, Integer id, int pos) {
		// Tags the box with the ID getSelectID returns; pos -1 appends, any other pos inserts at
		// that index. Callers attach mOnCheck before any setChecked so the cascade sees the
		// change.
		View vItem = mActivity.getLayoutInflater().inflate(R.layout.list_item_book_filter_item, null);
		CheckBox cbItem = (CheckBox) ViewFinder.findViewById(vItem, R.id.cb_item);
		cbItem.setText(name);
		cbItem.setTag(id);
		if (pos < 0)
			ll_content.addView(vItem);
		else {
			ll_content.addView(vItem, pos);
		}
		return cbItem;
	}

	/**
	 * 填充年级列表
	 * 
	 * @param vRes
	 */
	private void fillBookGrade(View vRes) {
		// 初始化管理勾选框的列表
		CHECK_BOX_GRIDE = new List[ID_COUNT];
		if (CHECK_BOX_GRIDE[INDEX_GRADE] == null)
			CHECK_BOX_GRIDE[INDEX_GRADE] = new ArrayList<CheckBox>();
		else
			CHECK_BOX_GRIDE[INDEX_GRADE].clear();

		// 创建全部选择框
		LinearLayout ll_content = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_bf_grade_all);
		ll_content.removeAllViews();
		CheckBox cbx = makeItem(ll_content, "全部", -1, -1);
		cbx.setOnCheckedChangeListener(mOnCheck);
		CHECK_BOX_GRIDE[INDEX_GRADE].add(cbx);

		// 创建填入年级选择位置
		LinearLayout ll_content1 = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_bf_grade);
		ll_content1.removeAllViews();

		boolean isChecked = false;
		for (int i = 0; i < bookDataList.size(); i++) {
			RTBookFilterGrade grade = bookDataList.get(i);
			Integer id = grade.GradeID;
			String name = grade.GradeName;

			CheckBox cbItem = makeItem(ll_content1, name, id, -1);
			CHECK_BOX_GRIDE[INDEX_GRADE].add(cbItem);

			cbItem.setOnCheckedChangeListener(mOnCheck);

			// 默认选中
			if (id != null && id.equals(lastSelectID[INDEX_GRADE])) {
				// Fires mOnCheck at once, rebuilding subjects and versions before later grades are
				// added.
				cbItem.setChecked(true);
				isChecked = true;
			}
		}

		// 如果所有都没选中，默认选中全部
		if (!isChecked)
			CHECK_BOX_GRIDE[INDEX_GRADE].get(0).setChecked(true);
	}

	/**
	 * 填充科目列表
	 * 
	 * @param vRes
	 */
	private void fillBookSubject(View vRes, int idGrade) {
		// 清空列表
		if (CHECK_BOX_GRIDE[INDEX_COURSE] != null)
			CHECK_BOX_GRIDE[INDEX_COURSE].clear();
		else
			CHECK_BOX_GRIDE[INDEX_COURSE] = new ArrayList<CheckBox>();

		// Lists each subject ID once, from the chosen grade or from all grades when idGrade is -1;
		// the first name seen for an ID wins.
		LinearLayout ll_content = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_bf_subject);
		ll_content.removeAllViews();

		Set<Integer> set = new HashSet<Integer>();
		boolean isChecked = false;
		for (int i = 0; i < bookDataList.size(); i++) {
			RTBookFilterGrade grade = bookDataList.get(i);
			Integer id = grade.GradeID;

			if (idGrade != -1 && id != idGrade)
				continue;

			for (int j = 0; j < grade.Subject.size(); j++) {
				RTBookFilterSubject subject = grade.Subject.get(j);
				id = subject.SubjectID;
				String name = subject.SubjectName;

				if (set.contains(id))
					continue;

				// 强制过滤学科
				if (!TextUtils.isEmpty(mTheSubject) && !TextUtils.equals(mTheSubject, name))
					continue;

				// 添加进滤重
				set.add(id);

				View vItem = mActivity.getLayoutInflater().inflate(R.layout.list_item_book_filter_item, null);
				CheckBox cbItem = (CheckBox) ViewFinder.findViewById(vItem, R.id.cb_item);
				cbItem.setText(name);
				cbItem.setTag(id);

				GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
				lp.columnSpec = GridLayout.spec(i / 2);
				lp.rowSpec = GridLayout.spec(1);

				ll_content.addView(vItem, lp);
				// Added to the row list before it can be checked, so mOnCheck can find its row.
				CHECK_BOX_GRIDE[INDEX_COURSE].add(cbItem);

				cbItem.setOnCheckedChangeListener(mOnCheck);

				if (id != null && id.equals(lastSelectID[INDEX_COURSE])) {
					isChecked = true;
					cbItem.setChecked(true);
				}
			}
		}

		// 创建全部选择框
		LinearLayout ll_content1 = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_bf_subject_all);
		ll_content1.removeAllViews();

		if (CHECK_BOX_GRIDE[INDEX_COURSE].size() > 0) {
			CheckBox cbx = makeItem(ll_content1, "全部", -1, 0);
			cbx.setOnCheckedChangeListener(mOnCheck);
			CHECK_BOX_GRIDE[INDEX_COURSE].add(0, cbx);
		}

		// 默认选中
		if (CHECK_BOX_GRIDE[INDEX_COURSE].size() > 0) {
			if (!isChecked) {
				CHECK_BOX_GRIDE[INDEX_COURSE].get(0).setChecked(true);
			}
		} else {
			// No subjects: -2 is not the all marker -1, so only a subject with ID -2 could pass;
			// otherwise the version row is left with no boxes and nothing checked.
			fillBookVersion(vRes, idGrade, -2);
		}

	}

	/**
	 * 填充版本列表
	 * 
	 * @param vRes
	 */
	private void fillBookVersion(View vRes, int idGrade, int idSubject) {
		// 清空列表
		if (CHECK_BOX_GRIDE[INDEX_VERSION] != null)
			CHECK_BOX_GRIDE[INDEX_VERSION].clear();
		else
			CHECK_BOX_GRIDE[INDEX_VERSION] = new ArrayList<CheckBox>();

		// Lists each version ID once across the matching grades and subjects, -1 meaning all for
		// either.
		LinearLayout ll_content = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_bf_version);
		ll_content.removeAllViews();

		Set<Integer> set = new HashSet<Integer>();
		boolean isChecked = false;
		for (int i = 0; i < bookDataList.size(); i++) {
			RTBookFilterGrade grade = bookDataList.get(i);
			Integer id = grade.GradeID;

			if (idGrade != -1 && id != idGrade)
				continue;

			for (int j = 0; j < grade.Subject.size(); j++) {
				RTBookFilterSubject subject = grade.Subject.get(j);
				id = subject.SubjectID;

				if (idSubject != -1 && id != idSubject)
					continue;

				for (int k = 0; k < subject.Version.size(); k++) {

					RTBookFilterVersion version = subject.Version.get(k);
					id = version.VID;

					if (set.contains(id))
						continue;

					set.add(id);

					String name = version.VName;

					View vItem = mActivity.getLayoutInflater().inflate(R.layout.list_item_book_filter_item, null);
					CheckBox cbItem = (CheckBox) ViewFinder.findViewById(vItem, R.id.cb_item);
					cbItem.setText(name);

					cbItem.setTag(id);

					GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
					lp.columnSpec = GridLayout.spec(i / 2);
					lp.rowSpec = GridLayout.spec(2);

					ll_content.addView(vItem, lp);
					CHECK_BOX_GRIDE[INDEX_VERSION].add(cbItem);

					cbItem.setOnCheckedChangeListener(mOnCheck);

					// When mOnChange is set it fires here, while the row is still being built and
					// before its 全部 box exists.
					if (id != null && id.equals(lastSelectID[INDEX_VERSION])) {
						cbItem.setChecked(true);
						isChecked = true;
					}
				}
			}
		}

		// 创建全部选择框
		LinearLayout ll_content1 = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_bf_version_all);
		ll_content1.removeAllViews();

		if (CHECK_BOX_GRIDE[INDEX_VERSION].size() > 0) {
			CheckBox cbx = makeItem(ll_content1, "全部", -1, 0);
			cbx.setOnCheckedChangeListener(mOnCheck);
			CHECK_BOX_GRIDE[INDEX_VERSION].add(0, cbx);
		}

		// 默认选中
		if (CHECK_BOX_GRIDE[INDEX_VERSION].size() > 0) {
			if (!isChecked)
				CHECK_BOX_GRIDE[INDEX_VERSION].get(0).setChecked(true);
		}

	}

	/*** 缓存选择的ID ***/
	private Integer[] lastSelectID = DEFAULT_SELECT;

	/**
	 * Takes each row's first checked box tag; a null row or one with nothing checked gives -1, as
	 * 全部 does. Example: grade 全部, subject 5 and an empty version row give {-1, 5, -1}.
	 */
	public Integer[] getSelectID() {
		Integer[] idAry = new Integer[ID_COUNT];
		for (int i = 0; i < ID_COUNT; i++) {
			if (CHECK_BOX_GRIDE[i] != null) {
				for (CheckBox cbItem : CHECK_BOX_GRIDE[i]) {
					if (cbItem.isChecked()) {
						idAry[i] = (Integer) cbItem.getTag();
						break;
					}
				}
			}
			if (idAry[i] == null)
				idAry[i] = -1;
		}
		return idAry;
	}

	/**
	 * A wrong length is only logged. Rows already built keep their checks; only later rebuilds use
	 * these IDs as defaults.
	 */
	public void setSelectID(Integer[] idAry) {
		if (idAry.length != ID_COUNT)
			Log.e("setSelectID", "idAry not " + ID_COUNT);
		lastSelectID = idAry;
	}

	/**
	 * 加载缓存的选择
	 */
	public void loadDefault() {
		YJUserInfo ui = AuthManager.getInstance(mActivity).getLoginUser();
		if (ui != null) {
			List<Integer> data = YJStorage.getInstance(mActivity).getCacheFilterArray(JSON_FILE_NAME, ui.mID);
			if (data != null) {
				// A cached list shorter than three leaves trailing slots null; null matches no
				// box, so those rows default to 全部.
				setSelectID(data.toArray(new Integer[ID_COUNT]));
				hasLoadDefault = true;
			}
		}
	}

	public boolean isHasLoadDefault() {
		return hasLoadDefault;
	}

}
