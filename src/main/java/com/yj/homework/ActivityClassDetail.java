/*
 * Shows one class from the "class_detail" JSON extra: a header with avatar, grade plus class name
 * and group number, a gallery of teachers, and a list of students. onCreateStart parses ClassInfo
 * and loads the subject names. onCreateContentView binds the header and attaches two inner
 * adapters. Both adapters read classInfo's lists directly and reuse row views through a view
 * holder stored in each row's tag.
 */
package com.yj.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yj.homework.model.ClassInfo;
import com.yj.homework.model.StudentInfo;
import com.yj.homework.model.TeacherInfo;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.network.RequestManager;
import com.yj.homework.ui.CircleNetworkImageView;

public class ActivityClassDetail extends BackableActivity {
	Gallery teacherGallery;
	ListView studentList;
	TextView classInfoText;
	TextView classNumText;
	CircleNetworkImageView avatarImage;

	private static int[] iconResIds = new int[] { 
		R.drawable.icon_math, 
		R.drawable.icon_math,
		R.drawable.icon_math, 
		R.drawable.icon_math, 
		R.drawable.icon_math,
		R.drawable.icon_math 
		};
	/**
	 * Static, so it is loaded from resources on the first onCreateStart and reused by later
	 * instances in the same process.
	 */
	private static String[] subjectNames = null;
	BaseAdapter teacherAdapter;
	BaseAdapter studentAdapter;
	private ClassInfo classInfo;

	@Override
	protected boolean onCreateStart(Bundle args) {
		super.onCreateStart(args);
		String json = getIntent().getStringExtra("class_detail");
		if (TextUtils.isEmpty(json)) {
			ToastManager.getInstance(this).show("NO RTClassInfoDetail");
			return false;
		}
		// A parse exception or a null result makes onCreateStart return false.
		try {
			classInfo = JSON.parseObject(json,ClassInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if(subjectNames==null)
			subjectNames = getResources().getStringArray(R.array.subject_list);
		
		return classInfo != null;
	}

	@Override
	protected View onCreateContentView(Bundle args) {
		View rootView = getLayoutInflater().inflate(R.layout.activity_class_detail, null);
		teacherGallery = (Gallery) ViewFinder.findViewById(rootView, R.id.gl_teachers);	
		studentList = (ListView) ViewFinder.findViewById(rootView, R.id.lt_students);
		classInfoText = (TextView) ViewFinder.findViewById(rootView, R.id.tv_class_info);
		classNumText = (TextView) ViewFinder.findViewById(rootView, R.id.tv_class_num);
		avatarImage = (CircleNetworkImageView) ViewFinder.findViewById(rootView, R.id.iv_icon);
		avatarImage.setDefaultImageResId(R.drawable.portrait_default);
		avatarImage.setErrorImageResId(R.drawable.portrait_default);
		// Reads classInfo without a null check, so it relies on onCreateStart having parsed it.
		avatarImage.setImageUrl(classInfo.iconUrl, RequestManager.getInstance(getApplication()).getImageLoader());
		
		// Grade and class names are joined with no separator.
		classInfoText.setText(classInfo.gradeName+classInfo.className);
		classNumText.setText(getString(R.string.class_qun_num, classInfo.qunNum));
		
		teacherAdapter=new TeacherAdapter();
		studentAdapter=new StudentAdapter();
		teacherGallery.setAdapter(teacherAdapter);
		studentList.setAdapter(studentAdapter);
		// With two or more teachers the gallery opens on index 1; with three teachers that is the
		// middle one.
		if(teacherAdapter.getCount()>1){
			teacherGallery.setSelection(1, true);
		}
		return rootView;
	}

	public class TeacherAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null teacher list counts as 0, so getItem and getView are never asked for rows.
			return classInfo.teachers==null?0:classInfo.teachers.size();
		}

		@Override
		public Object getItem(int position) {
			return classInfo.teachers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its holder in the tag, so the finds and default images run only
			// when a row is first inflated.
			TeacherHolder holder = null;
			if (convertView == null) {
				convertView=getLayoutInflater().inflate(R.layout.list_item_class_teacher, null);
				holder = new TeacherHolder();
				holder.avatar = (CircleNetworkImageView) ViewFinder.findViewById(convertView, R.id.iv_avtar_teacher);
				holder.name = (TextView) ViewFinder.findViewById(convertView, R.id.tv_teacher_name);
				holder.subject = (TextView) ViewFinder.findViewById(convertView, R.id.tv_subject);
				holder.avatar.setDefaultImageResId(R.drawable.portrait_default);
				holder.avatar.setErrorImageResId(R.drawable.portrait_default);
				convertView.setTag(holder);
			} else {
				holder = (TeacherHolder) convertView.getTag();
			}
			TeacherInfo item=classInfo.teachers.get(position);
			// The name is formatted into the teacher string resource rather than shown as it is.
			holder.name.setText(getString(R.string.teacher, item.name));
			// subject is 1-based: subject 1 maps to subjectNames[0]. Values below 1 or past the
			// array end show an empty subject.
			holder.subject.setText(item.subject>=1&&item.subject<=subjectNames.length?subjectNames[item.subject-1]:"");
			// The default image shows until the load finishes, and the error image shows if it
			// fails.
			holder.avatar.setImageUrl(item.avatarUrl, RequestManager.getInstance(getApplication()).getImageLoader());
			return convertView;
		}
		private class TeacherHolder {
			CircleNetworkImageView avatar; 
			TextView name;
			TextView subject;
		}
		
	}
	
	public class StudentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null student list counts as 0, the same as the teacher adapter.
			return classInfo.students==null?0:classInfo.students.size();
		}

		@Override
		public Object getItem(int position) {
			return classInfo.students.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the same view holder pattern as TeacherAdapter, with the holder stored in the
			// row's tag.
			StudentHolder holder = null;
			if (convertView == null) {
				convertView=getLayoutInflater().inflate(R.layout.list_item_class_student, null);
				holder = new StudentHolder();
				holder.avatar = (CircleNetworkImageView) ViewFinder.findViewById(convertView, R.id.iv_avatar_student);
				holder.name = (TextView) ViewFinder.findViewById(convertView, R.id.tv_student_name);
				holder.zanCount = (TextView) ViewFinder.findViewById(convertView, R.id.tv_zan);
				holder.zanIcon = (ImageView) ViewFinder.findViewById(convertView, R.id.iv_zan);
				holder.avatar.setDefaultImageResId(R.drawable.portrait_default);
				holder.avatar.setErrorImageResId(R.drawable.portrait_default);
				convertView.setTag(holder);
			} else {
				holder = (StudentHolder) convertView.getTag();
			}
			StudentInfo item=classInfo.students.get(position);
			holder.name.setText(item.name);
			// Converted to a String because setText with an int would be taken as a resource id.
			holder.zanCount.setText(String.valueOf(item.zanCount));
			// Every row reloads its avatar, because a recycled row may still hold another
			// student's image.
			holder.avatar.setImageUrl(item.avatarUrl, RequestManager.getInstance(getApplication()).getImageLoader());
			return convertView;
		}
		private class StudentHolder {
			CircleNetworkImageView avatar; 
			TextView name;
			TextView zanCount;
			ImageView zanIcon;
		}
		
	}
}
