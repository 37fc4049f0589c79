/*
 * Feeds the navigation drawer's RecyclerView with rows of an icon and a bold label. The row count
 * comes from the supplied list, but each row's icon and text are chosen by its position alone.
 * onCreateViewHolder inflates a row, and its holder sizes the icon from the screen width.
 * onBindViewHolder then reads the stored language through Constant on every bind and applies the
 * matching typeface and string resource.
 */
package com.intuit.sdp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gujjuhindi.motivation.R;

import java.util.List;

public class NavigationDrawerAdapter extends RecyclerView.Adapter<NavigationDrawerAdapter.MyViewHolder> {

    int selectedItem = 0;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Only the size of this list is read; its items never reach the row views.
     */
    private List<NavDrawerItem> data;

    /**
     * The inflater is built once and reused for every row. The same context later supplies the
     * language and the display metrics.
     */
    NavigationDrawerAdapter(Context context, List<NavDrawerItem> data) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.nav_drawer_row, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // These are independent ifs, not else-if, so a language string that contains more than one
        // name ends with the last match. For example, one containing both "hindi" and "gujarati"
        // gets the Gujarati font. With no match, the TextView keeps whatever typeface it already
        // had, from the layout or from an earlier bind of this recycled holder.
        if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
            holder.txtName.setTypeface(Constant.font, Typeface.BOLD);
        }
        if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
            holder.txtName.setTypeface(Constant.fontHindi, Typeface.BOLD);
        }
        if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
            holder.txtName.setTypeface(Constant.fontGujarati, Typeface.BOLD);
        }
        // Positions map to fixed entries: 0 home, 1 share, 2 rate, 3 about, 4 language. Labels use
        // the same independent language checks as the typeface, so font and text always come from
        // the same language. A position above 4 matches no case and sets neither icon nor text.
        switch (position) {
            case 0:
                holder.ivIcon.setImageResource(R.drawable.iv_home);
                if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
                    holder.txtName.setText(R.string.english_home);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
                    holder.txtName.setText(R.string.hindi_home);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
                    holder.txtName.setText(R.string.gujarati_home);
                }
                break;
            case 1:
                holder.ivIcon.setImageResource(R.drawable.iv_share);
                if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
                    holder.txtName.setText(R.string.english_share);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
                    holder.txtName.setText(R.string.hindi_share);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
                    holder.txtName.setText(R.string.gujarati_share);
                }
                break;
            case 2:
                holder.ivIcon.setImageResource(R.drawable.iv_rate);
                if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
                    holder.txtName.setText(R.string.english_rate);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
                    holder.txtName.setText(R.string.hindi_rate);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
                    holder.txtName.setText(R.string.gujarati_rate);
                }
                break;
            case 3:
                holder.ivIcon.setImageResource(R.drawable.iv_about);
                if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
                    holder.txtName.setText(R.string.english_about);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
                    holder.txtName.setText(R.string.hindi_about);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
                    holder.txtName.setText(R.string.gujarati_about);
                }
                break;
            case 4:
                holder.ivIcon.setImageResource(R.drawable.iv_language);
                if (Constant.getLanguage(mContext).toLowerCase().contains("english")) {
                    holder.txtName.setText(R.string.english_language);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("hindi")) {
                    holder.txtName.setText(R.string.hindi_language);
                }
                if (Constant.getLanguage(mContext).toLowerCase().contains("gujarati")) {
                    holder.txtName.setText(R.string.gujarati_language);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Declared as an inner, non-static class so it can reach mContext for the display metrics.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtName;
        private ImageView ivIcon;

        MyViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            // The icon is a square whose side is one seventh of the screen width in pixels, using
            // integer division; on a 1080 px wide screen both sides become 154 px. The params are
            // changed before the row is first laid out, so the new size is used on that first
            // pass.
            ivIcon.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels / 7;
            ivIcon.getLayoutParams().height = mContext.getResources().getDisplayMetrics().widthPixels / 7;
        }
    }
}
