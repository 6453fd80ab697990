package org.ou.kosherproducts.ui.restaurants;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ou.kosherproducts.R;
import org.ou.kosherproducts.utils.FontCache;

/**
 * Restaurants Filter Adapter that shows the available filter options.
 */

public class RestaurantsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = RestaurantsFilterAdapter.class.getCanonicalName();
    private List<String> mLocations;
    private boolean mIsOpen;
    /**
     * The adapter writes selections straight into this array, so the caller who passed it sees
     * every change; its length must be at least the number of labels shown.
     */
    private boolean[] mSelectedItems;
    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; the two must
     * stay distinct.
     */
    private final int VIEW_LOCATION = 1;
    private final int VIEW_SHOW_MORE = 2;
    private RecyclerView mRecyclerView;
    private final OnLocationClickListener listener;
    /**
     * Every row is taken to be this tall; setIsOpen multiplies it by the visible row count to size
     * the list.
     */
    private int mPixelSize; // Height of View in pixels
    private int mColorSelected;
    private int mColorDeselected;
    public enum filterType {LOCATION, ESTABLISHMENT};
    private filterType mType;
    public interface OnLocationClickListener { // Call back for location (only used for location type)
        void onLocationClick();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private CheckedTextView textView;

        public LocationViewHolder(View v) {
            super(v);
            textView = (CheckedTextView) v.findViewById(R.id.text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOnCheckedView((CheckedTextView)v, getLayoutPosition());
                }
            });
        }
    }

    public class ShowMoreViewHolder extends RecyclerView.ViewHolder {
        public ShowMoreViewHolder(View v) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsOpen(true);
                }
            });
        }
    }

    /**
     * Constructor
     * @param context the application context
     * @param listener specific listener for location (only set for location type)
     * @param locations the list of locations to display
     * @param selectedLocations list of selected locations (same array as passed)
     * @param type the type of this filter (LOCATION, ESTABLISHMENT)
     * @param recyclerView the parent recycler view
     */
    public RestaurantsFilterAdapter(Context context,
                                    OnLocationClickListener listener,
                                    List<String> locations,
                                    boolean[] selectedLocations,
                                    filterType type, RecyclerView recyclerView) {
        this.listener = listener;
        // The labels are copied, so later changes to the caller's list are not shown, but the
        // selection array is kept by reference.
        this.mLocations = new ArrayList<>(locations);
        this.mSelectedItems = selectedLocations;
        this.mType = type;
        this.mRecyclerView = recyclerView;
        mColorSelected = ContextCompat.getColor(context, R.color.colorPrimary);
        mColorDeselected = ContextCompat.getColor(context, R.color.colorDarkGrey);
        // getDimension returns a float in pixels, and the cast truncates it, so a 48.7 px line
        // counts as 48.
        mPixelSize = (int) context.getResources().getDimension(R.dimen.filter_line_height);
    }

    /**
     * @return the number of filter items to display and notify to adapter
     */
    @Override
    public int getItemCount() {
        // Collapsed, the last position is the "show more" row, not a label. For LOCATION, 3 means
        // rows 0 and 1 plus the show-more row; for ESTABLISHMENT, 2 means row 0 plus it. These
        // counts must match getItemViewType and setIsOpen.
        if (mIsOpen)
            return mLocations.size();
        else if (mType == filterType.LOCATION)
            return 3; // For location we also show near me option (2 options + show more item)
        else
            return 2; // For establishment there's only one more option for now
    }

    /**
     * Override to display either the default item or show more item.
     * @param position the position to check against (based on position in list)
     * @return the value VIEW_LOCATION or VIEW_SHOW_MORE
     */
    @Override
    public int getItemViewType(int position) {
        // When open, every position is a label row, so the show-more row disappears and cannot be
        // used to collapse the list again.
        if (mIsOpen)
            return VIEW_LOCATION;
        else {
            if (mType == filterType.LOCATION) {
                if (position==0 || position==1) { // 0 & 1 are all and near me options
                    return VIEW_LOCATION;
                } else {
                    return VIEW_SHOW_MORE;
                }
            } else { // Establishment only shows the 'all' option before show more
                if (position==0) { // 0 is all option
                    return VIEW_LOCATION;
                } else {
                    return VIEW_SHOW_MORE;
                }
            }
        }
    }

    /**
     * Create the viewholder of type
     * @param parent the view group parent
     * @param viewType the view type
     * @return the viewholder to display
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_LOCATION) {
            View view;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            view = inflater.inflate(R.layout.restaurants_filter_item, parent, false);

            CheckedTextView ctv = view.findViewById(R.id.text);
            ctv.setTypeface(FontCache.getTypeface(parent.getResources().getAssets(), "fonts/proximanovaregular.ttf"));
            return new LocationViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.show_more_layout, parent, false);
            return new ShowMoreViewHolder(view);
        }
    }

    /**
     * Set the text content of the view
     * @param holder view holder
     * @param position the position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Show-more rows have nothing to bind; only label rows index mLocations and mSelectedItems
        // by adapter position.
        if (holder instanceof LocationViewHolder) {
            LocationViewHolder viewHolder = (LocationViewHolder) holder;
            viewHolder.textView.setText(mLocations.get(position));
            viewHolder.textView.setChecked(mSelectedItems[position]);
            viewHolder.textView.setTextColor(mSelectedItems[position] ? mColorSelected : mColorDeselected);
        }
    }

    // Returns which locations have been chosen
    public boolean[] getLocationsChosen() {
        return mSelectedItems;
    }

    /**
     * Change state of view to open/closed - gimmick that we use to simulate an expandable view
     * @param open whether this item is open (all the simulated items are shown)
     */
    public void setIsOpen(boolean open) {
        mIsOpen = open;
        // The row counts must match getItemCount, or the list is sized for the wrong number of
        // rows. For example, 12 locations at 50 px each give a height of 600.
        int nlocations = open?mLocations.size():
                (mType == filterType.LOCATION?3:2);
        int height = nlocations * mPixelSize;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        // Setting an exact height lets the list take its full size inside its parent instead of
        // scrolling; the new LinearLayout params assume that parent is a LinearLayout.
        mRecyclerView.setLayoutParams(lp);
        // The item count and view types both depend on mIsOpen, so the whole data set has to be
        // refreshed.
        notifyDataSetChanged();
    }

    /**
     * Click listener for a specific view holder
     * @param textView text view that has been pressed
     * @param location the placement of the view
     */
    private void clickOnCheckedView(CheckedTextView textView, int location) {
        Log.d(TAG, "clicked on checkbox location="+location+" current chosen situation is="+mLocations.get(location)+" mLocations.size="+mLocations.size());
        // When collapsed, only the fixed rows can be clicked; show-more rows have their own
        // handler. Clicking a fixed row always selects it, since one of them must stay chosen.
        if (!mIsOpen) {
            setTextViewState(textView, location, true);
            if (mType == filterType.LOCATION) {
                if (location == 0) {
                    // getChildAt takes the index among laid-out children, which here is the same
                    // as the adapter position only because the list is sized to show every row
                    // without scrolling. If the child is missing, setTextViewState still updates
                    // the array.
                    setTextViewState((CheckedTextView)mRecyclerView.getChildAt(1), 1, false); // near me
                } else { // must be location 1
                    setTextViewState((CheckedTextView)mRecyclerView.getChildAt(0), 0, false);
                    getLocation();
                }
            }
        } else {
            if (mType == filterType.LOCATION) {
                // "All" and "near me" exclude each other and every specific location, so choosing
                // one clears all the rest.
                if (location == 0 || location == 1) { // 0 is all locations, 1 is near me
                    setTextViewState(textView, location, true);
                    if (location == 0) {
                        setTextViewState((CheckedTextView)mRecyclerView.getChildAt(1), 1, false); // near me
                    } else { // must be location 1
                        setTextViewState((CheckedTextView)mRecyclerView.getChildAt(0), 0, false); // all locations
                        getLocation();
                    }
                    for (int i=2; i<mSelectedItems.length; i++) { // Reset all selected locations
                        setTextViewState((CheckedTextView)mRecyclerView.getChildAt(i), i, false);
                    }
                } else {
                    // Specific entries toggle freely, but any specific choice turns off the fixed
                    // options at positions 0 and 1.
                    setTextViewState(textView, location, !mSelectedItems[location]);
                    for (int i = 0; i < 2; i++) { // 1st item is 'all options' and second is near me
                        setTextViewState((CheckedTextView) mRecyclerView.getChildAt(i), i, false);
                    }
                }
            } else { // Establishments does not have near me so only option 0 is special (all establishments)
                if (location == 0) {
                    setTextViewState(textView, location, true);
                    for (int i = 1; i < mSelectedItems.length; i++) { // Reset all selected establishments
                        setTextViewState((CheckedTextView)mRecyclerView.getChildAt(i), i, false);
                    }
                } else {
                    setTextViewState(textView, location, !mSelectedItems[location]);
                    setTextViewState((CheckedTextView) mRecyclerView.getChildAt(0), 0, false);
                }
            }
        }
    }

    // Sets the state in the display
    private void setTextViewState(CheckedTextView textView, int location, boolean checked) {
        // The array is updated even when the view is null, so the state is never lost for rows
        // that are not laid out; binding reads it back later.
        mSelectedItems[location] = checked;
        if (textView != null) {
            textView.setChecked(checked);
            textView.setTextColor(mSelectedItems[location] ? mColorSelected : mColorDeselected);
        }
    }

    // Callback to location implementation when it's called
    private void getLocation() {
        // A null listener would throw here; it is only reached for LOCATION adapters.
        listener.onLocationClick();
    }

    // Resets the adapter filter
    public void reset() {
        // The array is cleared and only "all" is set, so after a reset exactly the first option is
        // selected.
        Arrays.fill(mSelectedItems, false);
        mSelectedItems[0] = true;
        setTextViewState((CheckedTextView)mRecyclerView.getChildAt(0), 0, true);

        if (mIsOpen) {
            for (int i=1; i<mSelectedItems.length; i++) { // Reset all selected locations
                setTextViewState((CheckedTextView)mRecyclerView.getChildAt(i), i, false);
            }
            // Collapsing happens after the views have been updated; notifyDataSetChanged then
            // rebinds the rows from the array.
            setIsOpen(false);
        } else { // Closed state
            if (mType == filterType.LOCATION) {
                setTextViewState((CheckedTextView)mRecyclerView.getChildAt(1), 1, false);
            }
        }
    }
}
