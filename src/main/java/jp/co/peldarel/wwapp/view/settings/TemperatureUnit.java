/*
 * Keeps two radio buttons in step with the temperature unit stored by the DKNet manager. At
 * creation it reads the stored unit: Fahrenheit checks that button, and any other value checks
 * Celsius. Checking either button writes its unit back and unchecks the other one by hand.
 */
package jp.co.peldarel.wwapp.view.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import ch.peldarel.remoapp.R;

import eu.peldarel.remoapp.MainActivity;

import jp.co.peldarel.dknetlib.core.data.TemperatureUnitType;

public class TemperatureUnit extends Fragment implements CompoundButton.OnCheckedChangeListener{

	private RadioButton mCelsius, mFahrenheit;
	private TemperatureUnitType mSettings;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.temperature_unit, container, false);
		mCelsius = (RadioButton) view.findViewById(R.id.radioButton);
		mCelsius.setOnCheckedChangeListener(this);
		mFahrenheit = (RadioButton) view.findViewById(R.id.radioButton2);
		mFahrenheit.setOnCheckedChangeListener(this);
		
		// Both listeners are attached before setChecked is called, so this initial check also
		// fires onCheckedChanged and writes the same unit back to the manager.
		mSettings = ((MainActivity) getActivity()).getDKNetManager().getTemperatureUnit();
		if(mSettings == TemperatureUnitType.Fahrenheit){
			mFahrenheit.setChecked(true);
		} else {
			mCelsius.setChecked(true);
		}
		((MainActivity) getActivity()).setActionBarSettings(getString(R.string.wording_none), 2);
		return view;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.radioButton:
			// Unchecking the partner button fires this listener again with isChecked false, which
			// is ignored, so one user tap produces one write.
			if(isChecked) {
				((MainActivity) getActivity()).getDKNetManager().setTemperatureUnit(TemperatureUnitType.Celsius);
				mFahrenheit.setChecked(false);
			}
			break;
			
		case R.id.radioButton2:
			if(isChecked) {
				((MainActivity) getActivity()).getDKNetManager().setTemperatureUnit(TemperatureUnitType.Fahrenheit);
				mCelsius.setChecked(false);
			}
			break;

		default:
			break;
		}			
	}

}
