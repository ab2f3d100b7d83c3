/*
 * Shows a swipeable pager of product pages supplied by RgbPagerAdapter and opens it at the page
 * named in the fragment arguments. It keeps the activity title in step with the current page. The
 * title first takes the passed tag. After that, every pager event and each resume reset it to the
 * Name of the Config.prod entry at the current position.
 */
package com.jalnelin.mylibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnelin.mylibrary.R;
import com.jalnelin.mylibrary.lib.GlobalVar;

public class FragmentRGB extends Fragment {

	ViewPager mViewPager; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.horaire_pager, container, false);

		this.mViewPager = view.findViewById(R.id.pager);
		this.mViewPager.setAdapter(new RgbPagerAdapter(getChildFragmentManager()));

		// récupère la page de départ
		Bundle args = this.getArguments();
		String tag = args.getString("tag");
		// The argument is 1-based while pager positions start at 0, so an index of 3 opens
		// position 2.
		int index = args.getInt("index")-1;
		
		this.mViewPager.setCurrentItem(index);
		getActivity().setTitle(tag);

		this.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				TitleFragment();
			}
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				TitleFragment();
			}
			public void onPageScrollStateChanged(int arg0) {
				TitleFragment();
			}
		});

		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}	

	@Override
	public void onResume() {
		super.onResume();
		TitleFragment();
	}
	
	private void TitleFragment()
	{
		int index = this.mViewPager.getCurrentItem();
		getActivity().setTitle(GlobalVar.Config.prod.get(index).Name);
	}
}
