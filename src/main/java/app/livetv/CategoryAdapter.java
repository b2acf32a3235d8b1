/*
 * Shows live TV categories in a RecyclerView, binding each Category's name into one row. The row
 * layout is chosen when a view holder is created. It uses the TV layout when
 * HomeActivity.isTvDevice reports a TV for the stored UiModeManager and layout mode, and the
 * standard layout otherwise. Binding reads straight from the list passed to the constructor, which
 * the adapter keeps as given.
 */
package app.livetv;

import android.app.UiModeManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

import app.handlers.AppConstants;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public List<Category> items;
    public Context context;
    public UiModeManager uiModeManager;
    public int layoutMode;

    /**
     * Looks up the row's views once per inflated layout. Both layouts must provide cat_name and
     * main_layout, or these fields are null and binding that row ends in its catch.
     */
    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;
        public TextView name;

        public CategoryViewHolder(View view) {
            super(view);
            this.name = (TextView) view.findViewById(R.id.cat_name);
            this.mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        }
    }

    public CategoryAdapter(Context context, List<Category> movieList, UiModeManager uiModeManager, int layoutMode) {
        this.items = movieList;
        this.context = context;
        this.uiModeManager = uiModeManager;
        this.layoutMode = layoutMode;
        context.getResources().getBoolean(R.bool.isTablet);
    }

    @Override
    public final int getItemCount() {
        // The list must not be null, since its current size is read on every call.
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        // Any failure while binding is printed, and the row keeps whatever the recycled view last
        // showed.
        try {
            categoryViewHolder.name.setText(this.items.get(position).name);
            categoryViewHolder.mainLayout.setBackgroundResource(R.drawable.list_selector_focused6);
            String theme = AppConstants.themeName;
            categoryViewHolder.mainLayout.setBackgroundResource(R.drawable.list_selector_focused6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflateView;
        if (HomeActivity.isTvDevice(this.uiModeManager, this.layoutMode)) {
            inflateView = LayoutInflater.from(this.context).inflate(R.layout.text_item_live_tv_cat_tv1, parent, false);
        } else {
            inflateView = LayoutInflater.from(this.context).inflate(R.layout.text_item_live_tv_cat, parent, false);
        }
        return new CategoryViewHolder(inflateView);
    }
}
