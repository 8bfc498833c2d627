/*
 * Renders a list of title strings as cards, converting digits and applying the user's font and
 * size preferences on every row. It keeps the caller's list by reference, so items added to that
 * list later appear once the view refreshes. Rows are recycled through a ViewHolder stored as each
 * row's tag.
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

public class ListAdapter extends BaseAdapter
{
	/**
	 * The initial empty list is replaced by the constructor's argument.
	 */
	private ArrayList<String> arrayTitle = new ArrayList<>();
	ListAdapter.ViewHolder holder;
	Context context;
	Typeface tf;
	
	public ListAdapter(Context context, ArrayList<String> arrayTitle)
	{
		this.context = context;
		this.arrayTitle = arrayTitle;
	}
	
	@Override
	public int getCount()
	{
		return arrayTitle.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return arrayTitle.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// Item ids are positions, not database ids; callers map positions to ids through their own
		// parallel lists.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null)
		{
			holder = new ListAdapter.ViewHolder();
			row = inflater.inflate(R.layout.card_layout, null);
			row.setTag(holder);
		} else
		{
			holder = (ListAdapter.ViewHolder) convertView.getTag();
			row = convertView;
		}
		
		// Preferences and the typeface are read again for each row, so a font change applies as
		// soon as rows are redrawn. An out-of-range setting_font keeps the previous row's
		// typeface, or none at all.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		if (preferences.getInt("setting_font", 1) == 0)
			tf = Typeface.createFromAsset(context.getAssets(), "font/AdobeArabic.ttf");
		else if (preferences.getInt("setting_font", 1) == 1)
			tf = Typeface.createFromAsset(context.getAssets(), "font/Gandom.ttf");
		else if (preferences.getInt("setting_font", 1) == 2)
			tf = Typeface.createFromAsset(context.getAssets(), "font/Samim.ttf");
		else if (preferences.getInt("setting_font", 1) == 3)
			tf = Typeface.createFromAsset(context.getAssets(), "font/Shabnam.ttf");
		
		
		// Views are looked up again on every call, including for reused rows, before the holder is
		// filled.
		holder.txtTitle = row.findViewById(R.id.txtTitle);
		holder.txtTitle.setText(ConvertNumeric(arrayTitle.get(position)));
		holder.txtTitle.setTypeface(tf);
		holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getInt("setting_font_size", 20));
		holder.llList = row.findViewById(R.id.llList);
		holder.llList.setBackgroundColor(Color.WHITE);
		return row;
	}
	
	/**
	 * Same digit conversion as List.ConvertNumeric: each ASCII digit 0–9 becomes its Extended
	 * Arabic-Indic form, so "Sermon 7" becomes "Sermon ۷".
	 */
	public static String ConvertNumeric(String num)
	{
		String ConvertedNumeric = num;
		ConvertedNumeric = ConvertedNumeric.replace("0", "۰");
		ConvertedNumeric = ConvertedNumeric.replace("1", "۱");
		ConvertedNumeric = ConvertedNumeric.replace("2", "۲");
		ConvertedNumeric = ConvertedNumeric.replace("3", "۳");
		ConvertedNumeric = ConvertedNumeric.replace("4", "۴");
		ConvertedNumeric = ConvertedNumeric.replace("5", "۵");
		ConvertedNumeric = ConvertedNumeric.replace("6", "۶");
		ConvertedNumeric = ConvertedNumeric.replace("7", "۷");
		ConvertedNumeric = ConvertedNumeric.replace("8", "۸");
		ConvertedNumeric = ConvertedNumeric.replace("9", "۹");
		return ConvertedNumeric;
	}
	
	/**
	 * Per-row cache of the title text view and its container, attached as the row's tag.
	 */
	public static class ViewHolder
	{
		public TextView    txtTitle;
		public LinearLayout llList;
	}
	
}
