/*
 * Shows search hits in a ListView. Each row holds a snippet and a title. In type 0 the first match
 * of the search subject in the snippet gets a yellow background. Every row uses the font face and
 * text size from the default shared preferences. Titles are shown with Persian digits through
 * ConvertNumeric.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

    private ArrayList<String> arrayTitle = new ArrayList<String>();
    private ArrayList<String> arrayTitr = new ArrayList<String>();
    Context context;
    Typeface tf;
    /**
     * The text to highlight in each snippet. SearchResult passes its "subject" extra here.
     */
    String subject;
    /**
     * With 0, getView highlights subject inside the snippet. With any other value, the snippet is
     * shown without highlighting.
     */
    int type;


    public SearchAdapter(Context context, ArrayList<String> arrayTitle, ArrayList<String> arrayTitr, String subject, int type) {
        this.context = context;
        this.arrayTitle = arrayTitle;
        this.arrayTitr = arrayTitr;
        this.subject = subject;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The row count follows arrayTitle. arrayTitr must be at least as long, because getView
        // reads it at the same index.
        return arrayTitle.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayTitle.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        LayoutInflater lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        View v;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new view is inflated only when convertView is null. A recycled row is reused, and
            // its holder travels with it as the view tag.
            v = lInflater.inflate(R.layout.search_card_layout, null);
            v.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        // The font setting is read again on every call, so a changed preference applies to rows
        // bound after the change. A value outside 0–3 leaves tf as an earlier call set it, which
        // is null on the first call.
        SharedPreferences Pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        if (Pref.getInt("setting_font", 1) == 0) {
            tf = Typeface.createFromAsset(context.getAssets(), "font/AdobeArabic.ttf");
        } else if (Pref.getInt("setting_font", 1) == 1) {
            tf = Typeface.createFromAsset(context.getAssets(), "font/Gandom.ttf");
        } else if (Pref.getInt("setting_font", 1) == 2) {
            tf = Typeface.createFromAsset(context.getAssets(), "font/Samim.ttf");
        } else if (Pref.getInt("setting_font", 1) == 3) {
            tf = Typeface.createFromAsset(context.getAssets(), "font/Shabnam.ttf");
        }

        holder.txtTitle = v.findViewById(R.id.txtTitle);
        if (type == 0) {
            // indexOf finds only the first occurrence. For example, a subject of length 3 found at
            // index 20 is highlighted over characters 20 to 22. With no match (-1), no span is
            // set.
            int start = arrayTitle.get(i).indexOf(subject);
            Spannable WordtoSpan = new SpannableString(arrayTitle.get(i));
            // the snippet may not contain the whole search term
            if (start >= 0) {
                WordtoSpan.setSpan(new BackgroundColorSpan(Color.YELLOW), start, start + (subject.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.txtTitle.setText(WordtoSpan, TextView.BufferType.SPANNABLE);
        } else {
            holder.txtTitle.setText(arrayTitle.get(i));
        }
        holder.txtTitle.setTypeface(tf);
        holder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Pref.getInt("setting_font_size", 20));
        holder.txtTitr = v.findViewById(R.id.txtTitr);
        holder.txtTitr.setText(ConvertNumeric(arrayTitr.get(i)));
        holder.txtTitr.setTypeface(tf);
        holder.txtTitr.setTextSize(TypedValue.COMPLEX_UNIT_SP, Pref.getInt("setting_font_size", 20));
        holder.llList = v.findViewById(R.id.llList);
        // The background is set to white on every bind, whether the row is new or recycled.
        holder.llList.setBackgroundColor(Color.WHITE);
        return v;
    }

    /**
     * Replaces each ASCII digit with the matching Persian digit, for example "12" becomes "۱۲".
     * All other characters pass through unchanged.
     */
    public static String ConvertNumeric(String Number) {
        return Number.replace("0", "۰")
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

    public static class ViewHolder {
        public LinearLayout llList;
        public TextView txtTitle;
        public TextView txtTitr;
    }
}
