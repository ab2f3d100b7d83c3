/*
 * Supplies the pages of the product pager, one page per entry in GlobalVar.Config.prod, each
 * titled with that entry's Name. Positions 0 to 4 each build a fresh fragment of a fixed type and
 * pass it a current_page argument. The page count follows the config list, while the fragment type
 * depends only on the position.
 */
package com.jalnelin.mylibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalnelin.mylibrary.data.ServerConfig;
import com.jalnelin.mylibrary.lib.GlobalVar;

import java.util.List;

public class RgbPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Read once when the adapter is built; getCount and getPageTitle both use this list.
	 */
	private List<ServerConfig.Produk> prod = GlobalVar.Config.prod;
	
	public RgbPagerAdapter(FragmentManager fm) {
	    super(fm);
	}
	    
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		Bundle bundle = new Bundle();
		// The argument counts pages from 1, so position 0 passes current_page 1.
		bundle.putInt("current_page", position+1);

		switch (position) {
			case 0:
				FragmentData fragmentData = new FragmentData();
				fragment = fragmentData;
				fragmentData.setArguments(bundle);
				break;
		    case 1:
		    	FragmentReload fragmentPulsa = new FragmentReload();
		    	fragmentPulsa.setArguments(bundle);
		    	fragment = fragmentPulsa;
		    	break;
		    case 2:
		    	FragmentPayment fragmentPpob = new FragmentPayment();
		    	fragmentPpob.setArguments(bundle);
		    	fragment = fragmentPpob;
		    	break;
		    case 3:
		    	FragmentGame fragmentVoucher = new FragmentGame();
		    	fragmentVoucher.setArguments(bundle);
		    	fragment = fragmentVoucher;
		    	break;
		    case 4:
		    	FragmentTicket fragmentTiket = new FragmentTicket();
		    	fragmentTiket.setArguments(bundle);
		    	fragment = fragmentTiket;
		    	break;
		}
	    return fragment;
	}
	    
	@Override
	public int getCount() { return prod.size(); }
	    
	@Override
	public CharSequence getPageTitle(int position) {
	    return prod.get(position).Name;
	}
}
