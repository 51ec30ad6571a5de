/*
 * Wraps the views of the activity_dispatch_list layout in one object, so callers reach them as
 * typed final fields instead of repeated lookups. inflate builds the view tree from the layout
 * resource and passes it to bind, and bind can also be called on a tree that already exists. bind
 * fails fast on the first required id it cannot find, so every field of a returned binding is set.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.selvevik.welririx.R;
import com.google.android.material.tabs.TabLayout;

public final class ActivityDispatchListBinding implements ViewBinding
{
	@NonNull
	private final RelativeLayout rootView;
	
	@NonNull
	public final ImageView       back;
	@NonNull
	public final ViewPager2      pager;
	@NonNull
	public final RelativeLayout  rl;
	@NonNull
	public final TabLayout       tab;
	@NonNull
	public final FrameLayout     titleBar;
	
	private ActivityDispatchListBinding(
			@NonNull
					RelativeLayout rootView,
			@NonNull
					ImageView back,
			@NonNull
					ViewPager2 pager,
			@NonNull
					RelativeLayout rl,
			@NonNull
					TabLayout tab,
			@NonNull
					FrameLayout titleBar)
	{
		this.rootView = rootView;
		this.back = back;
		this.pager = pager;
		this.rl = rl;
		this.tab = tab;
		this.titleBar = titleBar;
	}
	
	@Override
	@NonNull
	public RelativeLayout getRoot()
	{
		return rootView;
	}
	
	@NonNull
	public static ActivityDispatchListBinding inflate(@NonNull LayoutInflater inflater)
	{
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static ActivityDispatchListBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable
					ViewGroup parent,
			boolean attachToParent)
	{
		// The view is always inflated unattached and attached below through addView, because
		// passing the flag to the inflater would make it return the parent instead of the inflated
		// root.
		View view = inflater.inflate(R.layout.activity_dispatch_list, parent, false);
		if(attachToParent)
		{
			// When attachToParent is true, parent must be non-null or this call throws.
			parent.addView(view);
		}
		return bind(view);
	}
	
	@NonNull
	public static ActivityDispatchListBinding bind(@NonNull View rootView)
	{
		int id;
		// Each failed lookup breaks out of this block while id still holds the id that was not
		// found.
		missingId:
		{
			id = R.id.back;
			ImageView back = rootView.findViewById(id);
			if(back == null)
			{
				break missingId;
			}
			
			id = R.id.pager;
			ViewPager2 pager = rootView.findViewById(id);
			if(pager == null)
			{
				break missingId;
			}
			
			id = R.id.rl;
			RelativeLayout rl = rootView.findViewById(id);
			if(rl == null)
			{
				break missingId;
			}
			
			id = R.id.tab;
			TabLayout tab = rootView.findViewById(id);
			if(tab == null)
			{
				break missingId;
			}
			
			id = R.id.title_bar;
			FrameLayout titleBar = rootView.findViewById(id);
			if(titleBar == null)
			{
				break missingId;
			}
			
			// The cast requires the layout's root to be a RelativeLayout; any other root type
			// throws ClassCastException here.
			return new ActivityDispatchListBinding((RelativeLayout) rootView, back, pager, rl,
					tab, titleBar);
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
