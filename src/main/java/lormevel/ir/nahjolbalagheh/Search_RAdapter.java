/*
 * RecyclerView adapter that binds parallel title and titr lists into search_card_layout rows. The
 * title is rendered from HTML, and the titr is shown with Persian digits. Both use the AdobeArabic
 * asset font, and neither highlights a match nor reads a font preference.
 */
package lormevel.ir.nahjolbalagheh;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class Search_RAdapter extends RecyclerView.Adapter<Search_RAdapter.ViewHolder> {

    private ArrayList<String> arrayTitle = new ArrayList<String>();
    private ArrayList<String> arrayTitr = new ArrayList<String>();
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public TextView txtTitr;

        public ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder and then reused on every bind of that
            // holder.
            txtTitle = view.findViewById(R.id.txtTitle);
            txtTitr = view.findViewById(R.id.txtTitr);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public Search_RAdapter(Context context, ArrayList<String> arrayTitle, ArrayList<String> arrayTitr) {
        this.context = context;
        this.arrayTitle = arrayTitle;
        this.arrayTitr = arrayTitr;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_card_layout, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Html.fromHtml turns stored markup into styled text, so tags are not shown literally.
        holder.txtTitle.setText(Html.fromHtml(arrayTitle.get(position)));
        holder.txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AdobeArabic.ttf"));
        holder.txtTitr.setText(ConvertNumeric(arrayTitr.get(position)));
        holder.txtTitr.setTypeface(Typeface.createFromAsset(context.getAssets(), "font/AdobeArabic.ttf"));
    }

    @Override
    public int getItemCount() {
        // The count follows arrayTitle, so arrayTitr needs an entry at every position.
        return arrayTitle.size();
    }

    /**
     * Replaces each ASCII digit with the matching Persian digit and leaves other characters alone.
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
}
