/*
 * Feeds a RecyclerView of keyboard themes from a caller-supplied list of ThemeModel and puts
 * native ad rows at fixed positions. onCreateViewHolder passes the view type to buildViewHolder,
 * which builds either a ThemeItemView or an empty container that later receives an ad view.
 * onBindViewHolder binds theme rows through ThemeItemView.bind and records each bound root view in
 * itemViews. Rows call back into removeTheme to edit the shared list, and each successful ad load
 * triggers a full refresh through the shared listener.
 */
package com.obdarel.eazytype.spanish.themes;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.obdarel.eazytype.spanish.free.R;
import com.obdarel.eazytype.util.ThemeModel;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ThemeModel> themes = new ArrayList<ThemeModel>();
    /**
     * Root views recorded by onBindViewHolder; public so other code can reach the bound rows.
     */
    public List<View> itemViews = new ArrayList<View>();
    /**
     * One listener is shared by every ad view built in buildViewHolder, so any ad that finishes
     * loading rebinds all visible rows, theme rows included.
     */
    AdListener adListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            ThemeAdapter.this.notifyDataSetChanged();  // refresh the list once an ad has loaded
        }
    };

    public ThemeAdapter(Context context, ArrayList<ThemeModel> themes)
    {
        this.context = context;
        // The caller's list is kept by reference, not copied, so addTheme, removeTheme and
        // updateTheme change the caller's list as well.
        this.themes  = themes;
    }

    @Override
    public int getItemCount() {
        // Ad rows are not added to the count but take indices 1, 3 and 5 of this same list; 4
        // themes give 4 rows, two of them ads.
        return themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0; // 0 - normal theme layout, 1 - native ad view
        // Only indices 1, 3 and 5 are ad slots; the theme stored at an ad index is not passed to
        // bind by this adapter.
        if(position == 1 || position == 3 || position == 5){
            type = 1;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try {
            int viewType = getItemViewType(position);
            // Appends when the last stored index is at or below position, otherwise overwrites the
            // slot at position; with 3 stored views, binding position 1 overwrites index 1 while
            // binding position 2 appends a fourth.
            if(itemViews.size() - 1<= position){
                itemViews.add(holder.itemView);
            }else if (itemViews.size()-1 > position){
                itemViews.set(position, holder.itemView);
            }
            switch (viewType) {
                case 0:
                    ((ThemeItemView)holder.itemView).bind(getTheme(position), position);
                    break;
                default:
                    // native ad rows need no binding
                    break;
            }
        }catch (Exception e){
            // A failure while binding one row is printed and leaves that row showing its previous
            // content.
            e.printStackTrace();
        }
    }

    public void addTheme(ThemeModel item){
        themes.add(item);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry whose theme id equals the given one, in place and without notifying
     * observers, so the caller has to refresh the row.
     */
    public int updateTheme(ThemeModel theme){
        int position = 0;
        for(int i=0; i< themes.size(); i++){
            ThemeModel t = themes.get(i);
            if(t.getThemeId() == theme.getThemeId()){
                themes.set(i, theme);
                position = i;
                break;
            }
        }
        // Returns 0 both for a match at index 0 and when no id matches.
        return position;
    }

    public ThemeViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        ThemeViewHolder holder = null;
        if(viewType == 1){
            // Ad rows start as an empty container inflated without a parent; the ad view is added
            // to it later.
            final LinearLayout container= (LinearLayout)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_item_parent, null);
            holder = new ThemeViewHolder(container);
            // Posting defers ad creation to a queued message, which runs after onCreateViewHolder
            // has returned the holder.
            container.post(new Runnable() {
                @Override
                public void run() {
                    NativeExpressAdView mAdView = new NativeExpressAdView(context);
                    mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                    int width = container.getWidth()-container.getPaddingLeft()-container.getPaddingRight();
                    mAdView.setAdSize(AdSize.FLUID);
                    mAdView.setAdListener(adListener);
                    container.addView(mAdView);

                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Loading is asynchronous; on success adListener refreshes the whole list.
                    mAdView.loadAd(adRequest);
                }
            });
        }else{
            // The row gets the adapter so its remove button can call removeTheme and its clicks
            // can refresh the list.
            ThemeItemView myView = new ThemeItemView(context, this);
            holder = new ThemeViewHolder(myView);
        }
        return holder;
    }

    public ThemeModel getTheme(int position)
    {
        // position must be a valid index of the theme list, otherwise List.get throws.
        return themes.get(position);
    }

    public List<ThemeModel> getThemes()
    {
        // Returns the live list, not a copy.
        return this.themes;
    }

    public void removeTheme(int position)
    {
        // The full refresh rebinds every row, which renews the position tags of rows that moved
        // up.
        themes.remove(position);
        notifyDataSetChanged();
    }
}
