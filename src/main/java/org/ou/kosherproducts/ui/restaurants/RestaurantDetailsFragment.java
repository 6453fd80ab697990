/*
 * Shows one Restaurant's details: name, location, address, website, phone, type, establishment and
 * a terminated label. newInstance puts the restaurant in the fragment arguments, and onCreateView
 * reads it back from there. The website and phone rows are shown only when their strings are
 * non-empty, and tapping them opens the browser or the dialer. Tapping the address opens the
 * Google Maps app at the restaurant's coordinates. Each tap and each resume is reported through
 * KosherApplication, and the open helpers show a toast when the intent can't be started.
 */
package org.ou.kosherproducts.ui.restaurants;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import org.ou.kosherproducts.KosherApplication;
import org.ou.kosherproducts.R;
import org.ou.kosherproducts.model.restaurants.Restaurant;
import org.ou.kosherproducts.model.restaurants.RestaurantJson;
import org.ou.kosherproducts.utils.StringUtils;

public class RestaurantDetailsFragment extends Fragment {
    private static final String TAG = RestaurantDetailsFragment.class.getCanonicalName();

    private Restaurant mRestaurant;

    /**
     * Despite its key name, "restaurantId" holds the whole serialized Restaurant, and onCreateView
     * must read it under the same key.
     */
    public static RestaurantDetailsFragment newInstance(Restaurant restaurant) {
        RestaurantDetailsFragment f = new RestaurantDetailsFragment();

        Bundle args = new Bundle();
        args.putSerializable("restaurantId", restaurant);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is kept across configuration changes, but the view is still rebuilt each
        // time, so onCreateView reads the restaurant again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.restaurant_details_fragment, container, false);

        // This needs the fragment to have been built with newInstance: without arguments
        // getArguments returns null and this line throws.
        mRestaurant = (Restaurant) this.getArguments().getSerializable("restaurantId");

        String title = getResources().getString(R.string.title_restaurant);
        this.getActivity().setTitle(StringUtils.getTitleFont(title));

        TextView restaurantName = v.findViewById(R.id.restaurant_name);
        restaurantName.setText(mRestaurant.name);

        TextView restaurantLocation = v.findViewById(R.id.restaurant_location);
        // The location list is shown as a single comma-joined string, in the same way as the
        // adapter rows.
        restaurantLocation.setText(RestaurantJson.joinListWithComma(mRestaurant.location));

        TextView restaurantAddress = v.findViewById(R.id.address);
        restaurantAddress.setText(mRestaurant.address);

        LinearLayout restaurantAddressSection = v.findViewById(R.id.address_section);
        restaurantAddressSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KosherApplication.getInstance(getContext()).trackEventButtonClick("map");
                openMap();
            }
        });

        TextView restaurantDetailsWebsite = v.findViewById(R.id.website);
        // website must be non-null for isEmpty. Only a non-empty value gets a click listener, so
        // the browser is never started with an empty URL.
        if (!mRestaurant.website.isEmpty()) {
            restaurantDetailsWebsite.setText(mRestaurant.website);
            restaurantDetailsWebsite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KosherApplication.getInstance(getContext()).trackEventButtonClick("website");
                    openBrowser(mRestaurant.website);
                }
            });
        } else {
            // hide website header, line and section
            TextView websiteHeader = v.findViewById(R.id.heading_website);
            websiteHeader.setVisibility(View.GONE);
            View websiteLine = v.findViewById(R.id.line_website);
            websiteLine.setVisibility(View.GONE);
            restaurantDetailsWebsite.setVisibility(View.GONE);
        }

        TextView restaurantDetailsPhone = v.findViewById(R.id.phone);
        // The same rule holds for phone: a null value would throw here, and an empty one hides the
        // row instead of opening a dialer with no number.
        if (!mRestaurant.phone.isEmpty()) {
            restaurantDetailsPhone.setText(mRestaurant.phone);
            restaurantDetailsPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KosherApplication.getInstance(getContext()).trackEventButtonClick("phone");
                    openDialer(mRestaurant.phone);
                }
            });
        } else {
            // hide phone header, line and section
            TextView phoneHeader = v.findViewById(R.id.heading_phone);
            phoneHeader.setVisibility(View.GONE);
            View phoneLine = v.findViewById(R.id.line_phone);
            phoneLine.setVisibility(View.GONE);
            restaurantDetailsPhone.setVisibility(View.GONE);
        }

        TextView restaurantType = v.findViewById(R.id.type);
        restaurantType.setText(mRestaurant.mdp);

        TextView restaurantEstablishment = v.findViewById(R.id.establishment);
        restaurantEstablishment.setText(RestaurantJson.joinListWithComma(mRestaurant.establishment));

        // Only a terminated company changes this label's visibility. Any other restaurant leaves
        // it as the layout defines it.
        if (mRestaurant.company_terminated) {
            TextView restaurantDetailsTerminated = v.findViewById(R.id.restaurant_terminated);
            restaurantDetailsTerminated.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from maps, the browser or the dialer records
        // the screen view again.
        KosherApplication.getInstance(getContext()).trackScreenView("org.ou.kosherproducts.restaurants.RestaurantDetails");
    }

    private void openMap() {
        // An empty geo shows the toast without trying an intent. geo must be non-null here.
        if (mRestaurant.geo.isEmpty()) {
            Log.d(TAG, "openMap, no geo ");
            Toast.makeText(getContext(), "Couldn't open maps.", Toast.LENGTH_LONG).show();
        } else {
            Log.d(TAG, "openMap, geo=" + mRestaurant.geo + " address=" + mRestaurant.address);
            // Builds a URI such as "geo:40.7,-74.0?q=40.7,-74.0(address)". Because of the q
            // parameter the map shows a pin labelled with the address, encoded so that a "#" or "&"
            // in it stays in the label.
            Uri gmmIntentUri = Uri.parse("geo:" + mRestaurant.geo + "?q=" + mRestaurant.geo + "(" + Uri.encode(mRestaurant.address) + ")");

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // The intent is limited to the Google Maps package. If that app is missing,
            // startActivity throws ActivityNotFoundException, and the catch below shows the same
            // toast as an empty geo.
            mapIntent.setPackage("com.google.android.apps.maps");
            try {
                startActivity(mapIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getContext(), "Couldn't open maps.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openBrowser(String url) {
        String error = null;
        // The website string goes to Uri.parse unchanged. Only ActivityNotFoundException is caught
        // here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), "No browser installed.", Toast.LENGTH_LONG).show();
            error = e.toString();
        } finally {
            // The finally block reports the event whether the start worked or not. The label is
            // "failed" only when the catch set error.
            KosherApplication.getInstance(getContext()).trackEvent("webpage", "show", error != null ? "failed" : "success", null);
        }
    }

    private void openDialer(String phone) {
        String error = null;
        // ACTION_DIAL opens the dialer with the number filled in and doesn't place the call. Any
        // Exception is caught here, which is wider than in openBrowser.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "Your call has failed...", Toast.LENGTH_LONG).show();
            error = e.toString();
            Log.d(TAG, "openDialer error=" + error + "phone URI=" + Uri.parse(phone));
        } finally {
            // As in openBrowser, the result label depends only on whether the catch ran.
            KosherApplication.getInstance(getContext()).trackEvent("phone", "call", error == null ? "success" : "failed", null);
        }
    }
}
