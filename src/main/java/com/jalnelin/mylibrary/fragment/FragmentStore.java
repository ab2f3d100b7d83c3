/*
 * Shows the store screen by inflating its layout alone, with no data or listeners attached.
 */
package com.jalnelin.mylibrary.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnelin.mylibrary.R;

public class FragmentStore extends Fragment {
	 TextView tjour;
	 
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Passing false returns the view unattached, because the fragment host attaches it itself.
		return inflater.inflate(R.layout.horaire_store, container, false);
	 }
}
