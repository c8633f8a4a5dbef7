/*
 * Base for tab pages that are plain objects rather than platform fragments, with methods named
 * after fragment lifecycle callbacks. Every default here does nothing or returns null. It keeps
 * the host activity, the tab index, a selected flag updated by onSelection, a notification count
 * and a cached content view for subclasses.
 */
package com.yj.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.yj.homework.BackableActivity;

public class FragBase
{
	/**
	 * getNotiCount returns this value, which stays 0 unless a subclass changes it.
	 */
	protected int mNotiCount = 0;
	protected BackableActivity mActivity;
	protected boolean mIsSelected;
	protected View mCacheView;
	protected int mTabIndex;

	public FragBase(BackableActivity activity, int tabIndex)
	{
		mActivity = activity;
		mTabIndex = tabIndex;
	}

	 public void onCreate(Bundle savedInstanceState)
	 {
	
	 }

	public View onCreateContentView(LayoutInflater inflater)
	{
		return null;
	}

	public void onDestoryContentView()
	{

	}

	public void onPause()
	{

	}

	public void onResume()
	{

	}

	public void onDestroy()
	{

	}
	
	public void onDataChange( int mask )
	{
		
	}

	public int getNotiCount()
	{
		return mNotiCount;
	}

	public void onSelection(boolean selected)
	{
		mIsSelected = selected;
	}

	public boolean isSelected()
	{
		return mIsSelected;
	}

	public int getTabIndex()
	{
		return mTabIndex;
	}

	public void onSaveInstanceState(Bundle outState)
	{

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

	}
}
