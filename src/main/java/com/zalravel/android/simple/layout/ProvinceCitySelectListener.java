/*
 * Refills the city spinner from cityMap whenever a province is chosen.
 */
package com.zalravel.android.simple.layout;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.HashMap;

/**
 * The province and city choice fields of PersonalInfoView: picking a province lists that
 * province's cities (its entries in cityMap) in the city field; picking a city changes nothing.
 */
class ProvinceCitySelectListener implements AdapterView.OnItemSelectedListener {
	final PersonalInfoView page;

	ProvinceCitySelectListener(PersonalInfoView page) {
		this.page = page;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both spinners share this listener, and only a change of province does anything.
		if (parent != page.provinceSpinner)
			return;
		// The chosen item is the key into cityMap. The city list is cleared either way, so a
		// province with no entry leaves the city field empty. Its cities follow HashMap order,
		// which is not set.
		HashMap cityhashMap = (HashMap) page.cityMap.get(parent.getItemAtPosition(position));
		page.cities.clear();
		if (cityhashMap != null)
			page.cities.addAll(cityhashMap.values());
		// The city adapter is told of the change only when one is attached.
		if (page.citySpinner.getAdapter() != null)
			((ArrayAdapter) page.citySpinner.getAdapter()).notifyDataSetChanged();
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
