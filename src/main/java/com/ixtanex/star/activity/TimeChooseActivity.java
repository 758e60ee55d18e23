/*
 * Shows a bottom dialog for choosing a province and a city. onCreate loads both arrays from the
 * raw JSON once through readCities, fills the first wheel and calls updateCities, which the first
 * wheel's change listener calls again, so the second wheel lists the current province's cities.
 * provinces and cities are parallel: cities[i] belongs to provinces[i]. onClick reads both wheels
 * and hands the names to the listener.
 */
package com.ixtanex.star.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtanex.star.R;
import com.ixtanex.star.wheelview.OnWheelChangedListener;
import com.ixtanex.star.wheelview.WheelView;
import com.ixtanex.star.wheelview.adapter.ArrayWheelAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 地区选择: a bottom dialog with a province wheel (R.id.year) and a city wheel (R.id.month) read from
 * raw/city, a JSON array of {"name": province, "city": [cities]}. tv_sure hands the chosen
 * province and city to setTimer(province, city, "") and closes.
 */
public class TimeChooseActivity extends Dialog implements View.OnClickListener {

	public interface DialogListeren {
		/**
		 * The only call in this dialog passes "" as data.
		 */
		void setTimer(String province, String city, String data);
	}

	private Context mContext;
	private DialogListeren dialogListeren;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private TextView tv_sure;
	/**
	 * Start empty rather than null, so the wheels and onClick still work when readCities fails
	 * before assigning them.
	 */
	private String[] provinces = new String[0];
	private String[][] cities = new String[0][];

	public TimeChooseActivity(Context context, DialogListeren dialogListeren) {
		super(context, R.style.DialogStyleBottom);
		this.mContext = context;
		this.dialogListeren = dialogListeren;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_choose);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		provinceWheel = (WheelView) findViewById(R.id.year);
		cityWheel = (WheelView) findViewById(R.id.month);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(this);
		readCities();
		provinceWheel.setVisibleItems(5);
		cityWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, provinces));
		provinceWheel.setCurrentItem(0);
		updateCities();
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});
	}

	/** The city wheel shows the cities of the current province, from the first one. */
	private void updateCities() {
		int pos = provinceWheel.getCurrentItem();
		String[] list = pos < cities.length ? cities[pos] : new String[0];
		cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, list));
		// Each province change resets the city wheel to its first entry. Example: city 7 of a
		// province with 10 cities, then a switch to a province with 3 cities, gives city 0.
		cityWheel.setCurrentItem(0);
	}

	private void readCities() {
		try {
			InputStream in = mContext.getResources().openRawResource(R.raw.city);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The whole resource is gathered as bytes and decoded once as UTF-8, so a multi-byte
			// character split across two 4096-byte reads is still decoded correctly.
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Expects an array of objects with a name string and a city array; a missing key
			// throws, and the exception is only printed.
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			provinces = new String[array.length()];
			cities = new String[array.length()][];
			for (int i = 0; i < array.length(); i++) {
				JSONObject province = array.getJSONObject(i);
				provinces[i] = province.getString("name");
				JSONArray cityArray = province.getJSONArray("city");
				cities[i] = new String[cityArray.length()];
				for (int j = 0; j < cityArray.length(); j++) {
					cities[i][j] = cityArray.getString(j);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			String province = null;
			String city = null;
			int pos = provinceWheel.getCurrentItem();
			// Both indexes are bounds-checked; with no data loaded, province and city both reach
			// the listener as null.
			if (pos < provinces.length) {
				province = provinces[pos];
				int cityPos = cityWheel.getCurrentItem();
				if (cityPos < cities[pos].length) {
					city = cities[pos][cityPos];
				}
			}
			if (dialogListeren != null) {
				// The listener gets the choice before the dialog closes.
				dialogListeren.setTimer(province, city, "");
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
