package org.ou.kosherproducts.ui.restaurants;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.managers.RestaurantsManager;
import org.ou.kosherproducts.utils.FontCache;
import org.ou.kosherproducts.utils.StringUtils;

/**
 * Fragment that shows the available filter options for restaurants.
 * The following filters are applied:
 *      Locations - Location selection to filter by.
 *      Establishments - Establishments filtering.
 *      DPM - Whether to filter by Meat, Dairy or Parve.
 *      Passover - whether or not to sort by kosher for passover.
 * Once filters are selected, they are applied by pressing on the save button. The new filter
 * settings are passed back to the activity using a RestaurantsFilterFragment.DialogClickListener.
 */

public class RestaurantsFilterFragment extends Fragment
        implements RestaurantsFilterAdapter.OnLocationClickListener {
    private static final String TAG = RestaurantsFilterFragment.class.getCanonicalName();
    private DialogClickListener mActivityCallback;
    private boolean[] mSelectedDpmItems;
    private boolean mIsPassover = false; // True to display passover establishments only
    private boolean[] mSelectedLocationsItems;
    private boolean[] mSelectedEstablishmentsItems;
    private CheckedTextView mCheckMeat;
    private CheckedTextView mCheckDairy;
    private CheckedTextView mCheckParve;
    private CheckedTextView mCheckPassover;
    private RestaurantsFilterAdapter mAdapterLocation;
    private RestaurantsFilterAdapter mAdapterEstablishment;
    private String mLocation = null; // location in format lat,lng

    /**
     * PubSub interface for registering a callback.
     * This callback returns to the base activity when dialog is dismissed.
     */
    public interface DialogClickListener {
        /**
         * refinedLocation is a "lat,lng" string, or null unless "near me" is selected and a
         * location was found.
         */
        void onApplyClick(boolean[] selectedDpmItems, boolean selectedPassover, boolean[] selectedLocationItems, boolean[] selectedEstablishmentItems, String refinedLocation);
    }

    // Pass param for displaying dialog
    public static RestaurantsFilterFragment createInstance(boolean[] selectedDpmItems,
                                                           boolean selectedPassover,
                                                           boolean[] selectedLocationItems,
                                                           boolean[] selectedEstablishmentItems) {
        RestaurantsFilterFragment frag = new RestaurantsFilterFragment();
        Bundle bundle = new Bundle();
        // The arrays are passed as arguments, and the adapters later edit the arrays they get back
        // from the arguments.
        bundle.putBooleanArray("restaurantDpm", selectedDpmItems);
        bundle.putBoolean("restaurantPassover", selectedPassover);
        bundle.putBooleanArray("restaurantLocation", selectedLocationItems);
        bundle.putBooleanArray("restaurantEstablishment", selectedEstablishmentItems);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DialogClickListener, or attaching throws. A
        // non-Activity context leaves the callback null, and saving would then fail.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                mActivityCallback = (RestaurantsFilterFragment.DialogClickListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString()
                        + " must implement OnItemSelectedListener");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivityCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.restaurants.RestaurantFilter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restaurants_filter_fragment, container, false);

        // Location and establishment names for their respective recycler views
        RestaurantsManager rm = KosherApplication.getInstance(getActivity()).getRestaurantsManager();
        // The fixed entries come first, so the adapter's special positions (0 = all, 1 = near me)
        // refer to them.
        List<String> locations = new ArrayList<String>(){{add("All Locations");add("Near Me");}}; // Fixed options first
        locations.addAll(rm.getLocationNamesList());
        // Position 0 is the "all" option that the ESTABLISHMENT adapter treats as special.
        List<String> establishments = new ArrayList<String>(){{add("All Establishments");}}; // Fixed option first
        establishments.addAll(rm.getEstablishmentNamesList());

        // Gets the current search parameters
        mSelectedDpmItems = getArguments().getBooleanArray("restaurantDpm");
        mIsPassover = getArguments().getBoolean("restaurantPassover");
        mSelectedLocationsItems = getArguments().getBooleanArray("restaurantLocation");
        mSelectedEstablishmentsItems = getArguments().getBooleanArray("restaurantEstablishment");

        // 1st recycler view for locations
        final RecyclerView rv1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        rv1.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapterLocation = new RestaurantsFilterAdapter(getContext(), this, locations, mSelectedLocationsItems, RestaurantsFilterAdapter.filterType.LOCATION, rv1);
        rv1.addItemDecoration(new DividerItemDecoration(getContext()));
        rv1.setAdapter(mAdapterLocation);

        // If a specific location (index 2 or later) is already chosen, the list starts expanded so
        // the choice is visible.
        if (StringUtils.isTrueValue(2, mSelectedLocationsItems)) {
            mAdapterLocation.setIsOpen(true);
        }

        // 2nd recycler view for establishments
        final RecyclerView rv2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        rv2.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapterEstablishment = new RestaurantsFilterAdapter(getContext(), this, establishments, mSelectedEstablishmentsItems, RestaurantsFilterAdapter.filterType.ESTABLISHMENT, rv2);
        rv2.addItemDecoration(new DividerItemDecoration(getContext()));
        rv2.setAdapter(mAdapterEstablishment);

        // If a specific establishment (index 1 or later) is already chosen, the list starts
        // expanded.
        if (StringUtils.isTrueValue(1, mSelectedEstablishmentsItems)) {
            mAdapterEstablishment.setIsOpen(true);
        }

        // Checkboxes dpm
        Typeface typeface = FontCache.getTypeface(getResources().getAssets(), "fonts/proximanovaregular.ttf");
        mCheckMeat = (CheckedTextView) view.findViewById(R.id.check_meat);
        styleCheckbox(mCheckMeat, 0, getResources().getString(R.string.title_meat), typeface);
        mCheckDairy = (CheckedTextView) view.findViewById(R.id.check_dairy);
        styleCheckbox(mCheckDairy, 1, getResources().getString(R.string.title_dairy), typeface);
        mCheckParve = (CheckedTextView) view.findViewById(R.id.check_parve);
        styleCheckbox(mCheckParve, 2, getResources().getString(R.string.title_parve), typeface);
        mCheckPassover = (CheckedTextView) view.findViewById(R.id.check_passover);
        styleCheckbox(mCheckPassover, 3, getResources().getString(R.string.title_kosher_passover), typeface);

        // Save button
        Button saveButton = view.findViewById(R.id.save_button);
        saveButton.setTypeface(typeface);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KosherApplication.getInstance(getContext()).trackEventButtonClick("save-filters");

                Log.d(TAG, "Save filters upon click");
                // The adapters return the same arrays that were passed in, so this reassignment
                // keeps the same references.
                mSelectedLocationsItems = mAdapterLocation.getLocationsChosen();
                mSelectedEstablishmentsItems = mAdapterEstablishment.getLocationsChosen();
                saveFilter();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCheckMeat = null;
        mCheckDairy = null;
        mCheckParve = null;
        mCheckPassover = null;
        mAdapterLocation = null;
        mAdapterEstablishment = null;
    }

    // Styles the shown checkboxes. The last element is for passover option.
    private void styleCheckbox(CheckedTextView checkedTextView, final int position, String text, Typeface typeface) {
        checkedTextView.setText(text);
        checkedTextView.setTypeface(typeface);
        // Positions 0 to 2 index mSelectedDpmItems (meat, dairy, parve); position 3 stands for
        // passover.
        checkTextView(checkedTextView, position < 3 ? mSelectedDpmItems[position] : mIsPassover);
        checkedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckedTextView ctv = (CheckedTextView) v;
                // The colour is picked from the state before toggle(), so a box that was checked
                // turns grey.
                if (ctv.isChecked()) {
                    ctv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                } else {
                    ctv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                }
                ctv.toggle();
                if (position < 3) { // Filter
                    mSelectedDpmItems[position] = !mSelectedDpmItems[position];
                } else { // Passover
                    mIsPassover = !mIsPassover;
                }
            }
        });
    }

    // Checks the display items
    private void checkTextView(CheckedTextView ctv, boolean value) {
        ctv.setChecked(value);
        ctv.setTextColor(ContextCompat.getColor(getActivity(), value ? R.color.colorPrimary : R.color.colorDarkGrey));
    }

    // Returns the selected values to the activity callback
    private void saveFilter() {
        // The location is only passed on when 'near me' is selected
        if (!mSelectedLocationsItems[1]) mLocation = null;
        mActivityCallback.onApplyClick(mSelectedDpmItems, mIsPassover, mSelectedLocationsItems,
                    mSelectedEstablishmentsItems, mLocation);
    }

    /**
     * Callback to the adapter - show location. The location must be obtained to complete.
     */
    @Override
    public void onLocationClick() {
        getLocation();
    }

    /**
     * Gets the current location. This has several steps in case the user needs to go and
     * turn on the permissions on the Settings.
     * These steps are:
     *      1. Check if we have permission to get the location.
     *      2. If we don't have permission, request for it.
     *      3. If permission has been denied, show a message saying so and follow with step 2.
     *      4. Get the location when permissions are set.
     */
    private void getLocation() {
        // Only coarse location is requested. The result comes back asynchronously through
        // onRequestPermissionsResult, so mLocation may still be unset when the user saves.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            Log.d(TAG, "getLocation - permissions not granted");
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)){
                showMessageOKCancel(getString(R.string.allow_access_location),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissionsGetLocation();
                            }
                        });
                return;
            }
            // all before this was just showing info on why you need permission, this will show the actual dialog
            requestPermissionsGetLocation();
        } else {
            getLastKnownLocation(true);
        }
    }

    private void requestPermissionsGetLocation() {
        // Request code 1 must match the case in onRequestPermissionsResult.
        requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION},
                1);
    }

    // Utility to show an alert dialog
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // A denied or cancelled request clears mLocation, so no old coordinate is sent.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getLastKnownLocation(true);
                } else {
                    // permission denied, boo! Disable the
                    // functionality that depends on this permission.
                    Log.d(TAG, "permission denied, boo!");
                    mLocation = null;
                }
            }
        }
    }

    /**
     * Gets the last location which can be used for the center of the current search. The order
     * where the location is decided is as follows:
     *      1. If GPS location is available, then it's used.
     *      2. If GPS is not available and the network is, it uses the network location.
     *      3. If no location is available a dialog will offer to take the user to settings to enable.
     *
     * @param showAlert whether to show a dialog in case location has not been set on device
     * @throws SecurityException can happen if the user has set permissions to never allow
     */
    private void getLastKnownLocation(boolean showAlert) throws SecurityException {
        Location location = null;
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isGPS = false;
        boolean isNetwork = false;
        if (lm != null) {
            isNetwork = lm
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            isGPS = lm
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!isGPS && !isNetwork) {
                Log.d(TAG, "Location not available.");
                mLocation = null;
                if (showAlert) showSettingsAlert();
                return;
            } else {
                // GPS takes priority. The network provider is only asked when GPS is off or has no
                // cached fix. Either can return null, since these are last-known values and no new
                // fix is requested.
                if (isGPS) {
                    // Older Android versions give the GPS provider only with fine location, which
                    // is not asked for, so there the network provider is asked instead.
                    try {
                        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    } catch (SecurityException e) {
                    }
                    if (location != null) {
                        Log.d(TAG, "Provider GPS_PROVIDER has been selected. Location lat=" + location.getLatitude() + " lon=" + location.getLongitude());
                        // The string uses Java's default double formatting, for example
                        // "40.7128,-74.006".
                        mLocation = new String(location.getLatitude() + "," + location.getLongitude());
                    }
                }
                if (isNetwork && location == null) {
                    location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        Log.d(TAG, "Provider NETWORK_PROVIDER has been selected. Location lat=" + location.getLatitude() + " lon=" + location.getLongitude());
                        mLocation = new String(location.getLatitude() + "," + location.getLongitude());
                    }
                }
            }
        } else {
            Log.d(TAG, "Location not available.");
            mLocation = null;
            return;
        }


        if (location == null) {
            Log.d(TAG, "Location not available.");
            mLocation = null;
            return;
        }
    }

    /**
     * Dialog showing if location has not been set.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
        alertDialog.setTitle(getString(R.string.require_location_title));
        alertDialog.setMessage(getString(R.string.require_location));
        alertDialog.setPositiveButton("Settings",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    Log.d(TAG, "startActivityForResult called");
                    // Request code 10 must match onActivityResult. When the user returns from
                    // settings, the location is read again without prompting a second time.
                    startActivityForResult(intent, 10);
                }
            });
        alertDialog.setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        alertDialog.show();
    }

    /**
     * Called on activity result when a dialog to set the location has returned.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult called, requestCode="+requestCode+" resultCode="+resultCode);
        switch (requestCode) {
            case 10:
                // There is no break here, so the code falls through to default, which only breaks.
                getLastKnownLocation(false);
            default:
                break;
        }
    }

    // Resets the state of the filter menu.
    public void resetFilters() {
        // The arrays are shared with the adapters, so the adapters' reset calls below change the
        // same data. Calling this after onDestroyView would hit null views and adapters.
        Arrays.fill(mSelectedDpmItems, false);
        Arrays.fill(mSelectedLocationsItems, false);
        // By default, all all-locations option is selected in this case.
        mSelectedLocationsItems[0] = true;
        Arrays.fill(mSelectedEstablishmentsItems, false);
        mSelectedEstablishmentsItems[0] = true;
        mIsPassover = false;

        checkTextView(mCheckMeat, false);
        checkTextView(mCheckDairy, false);
        checkTextView(mCheckParve, false);
        checkTextView(mCheckPassover, false);
        mAdapterLocation.reset();
        mAdapterEstablishment.reset();
    }
}
