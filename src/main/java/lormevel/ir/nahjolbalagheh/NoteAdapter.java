/*
 * Binds three parallel string lists (title, text and path) to note card views. Each card uses the
 * font and size chosen in the default shared preferences, and its digits are shown in Persian
 * form. getCount follows the title list, so the text and path lists must be at least as long. The
 * constructor keeps the caller's lists by reference, so any change made to them shows at the next
 * refresh.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class NoteAdapter extends BaseAdapter 
{
	/**
	 * The typeface is kept between getView calls. If setting_font holds a value other than 0 to 3,
	 * the typeface from the last call is used again.
	 */
	Typeface tf;
	Context context;
	private ArrayList<String> arrayTitle = new ArrayList<>();
	private ArrayList<String> arrayText = new ArrayList<>();
	private ArrayList<String> arrayPath = new ArrayList<>();

	public NoteAdapter(Context context, ArrayList<String> arrayTitle, ArrayList<String> arrayText, ArrayList<String> arrayPath) 
	{
		this.context = context;
		this.arrayTitle = arrayTitle;
		this.arrayText = arrayText;
		this.arrayPath = arrayPath;
	}

	@Override
	public int getCount() {
		return arrayTitle.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayTitle.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder viewHolder;

		// A recycled view brings back its holder from the tag. The child views are still looked up
		// on every call.
		if (convertView == null) 
		{
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.note_card_layout, null);
			convertView.setTag(viewHolder);
		} 
		else 
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// setting_font defaults to 1. The values 0 to 3 each load one of four font files from
		// assets on every call.
		if (sharedPreferences.getInt("setting_font", 1) == 0) {
			tf = Typeface.createFromAsset(context.getAssets(), "font/AdobeArabic.ttf");
		}
		else if (sharedPreferences.getInt("setting_font", 1) == 1) {
			tf = Typeface.createFromAsset(context.getAssets(), "font/Gandom.ttf");
		}
		else if (sharedPreferences.getInt("setting_font", 1) == 2) {
			tf = Typeface.createFromAsset(context.getAssets(), "font/Samim.ttf");
		}
		else if (sharedPreferences.getInt("setting_font", 1) == 3) {
			tf = Typeface.createFromAsset(context.getAssets(), "font/Shabnam.ttf");
		}

		viewHolder.txtTitle = convertView.findViewById(R.id.txtTitle);
		viewHolder.txtTitle.setText(ConvertNumeric(arrayTitle.get(position)));
		viewHolder.txtTitle.setTypeface(tf);
		// Sizes come from setting_font_size, which defaults to 20. The title gets 4 more and the
		// path 2 less, so by default they are 24, 20 and 18 sp.
		viewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, sharedPreferences.getInt("setting_font_size", 20) + 4);

		viewHolder.txtText = convertView.findViewById(R.id.txtText);
		viewHolder.txtText.setText(ConvertNumeric(arrayText.get(position)));
		viewHolder.txtText.setTypeface(tf);
		viewHolder.txtText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sharedPreferences.getInt("setting_font_size", 20));

		viewHolder.txtPath = convertView.findViewById(R.id.txtPath);
		viewHolder.txtPath.setText(ConvertNumeric(arrayPath.get(position)));
		viewHolder.txtPath.setTypeface(tf);
		viewHolder.txtPath.setTextSize(TypedValue.COMPLEX_UNIT_SP, sharedPreferences.getInt("setting_font_size", 20) -2);

		viewHolder.llList = convertView.findViewById(R.id.llList);

		viewHolder.llList.setBackgroundColor(Color.WHITE);

		return convertView;
	}

	public static class ViewHolder {
		public LinearLayout llList;
		public TextView txtTitle;
		public TextView txtText;
		public TextView txtPath;
	}

	/**
	 * Replaces each ASCII digit with its Persian digit and leaves every other character as it is.
	 * For example, "Note 12" becomes "Note ۱۲". A null item throws.
	 */
	public static String ConvertNumeric(String item) 
	{
		return item
				.replace("0", "۰")
				.replace("1", "۱")
				.replace("2", "۲")
				.replace("3", "۳")
				.replace("4", "۴")
				.replace("5", "۵")
				.replace("6", "۶")
				.replace("7", "۷")
				.replace("8", "۸")
				.replace("9", "۹");
	}
}
