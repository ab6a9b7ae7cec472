/*
 * Returns the manual_page3 layout, inflated without a parent, as the view. Root layout parameters
 * from the XML are not applied here.
 */
package com.cyrador.roadappmain.fragment.other.manual;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrador.roadappmain.R;

public class ManualPage3Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.manual_page3, null);
	}
}
