/*
 * Builds the screen from the garments, skus and user-added flag read from its arguments: a count
 * message and one image per garment in a row. When the flag is false and skus are given, it sends
 * them to the add-to-closet endpoint, but only on the fragment's first creation. The start button
 * opens the home activity, and onBackPressed returns true on every call.
 */
package com.garmevel.gbcloset.guestonboard.endtour;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.GBImageLoader;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.ImageUtils;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.product.objects.request.ClosetOperationPostData;
import com.garmevel.gbcloset.product.objects.response.ClosetOperationResponse;
import com.garmevel.gbcloset.recommendations.objects.response.Recommendation;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

/**
 * Last step of the guest onboarding: shows the garments the style quiz leaves in the closet. When
 * the user liked none, the garments are the quiz's own picks and are put on the rack here. "Start"
 * goes to the home screen.
 */
public class EndTourFragment extends GBFragment {

    private static final String ARG_GARMENTS = "end_tour_garments";
    private static final String ARG_USER_ADDED = "end_tour_user_added";
    private static final String ARG_SKUS = "end_tour_skus";

    private ArrayList<Recommendation.Garment> mGarments;
    private boolean mUserAddedGarments;
    private ArrayList<String> mSkus;

    /**
     * @param garments          the garments to show
     * @param userAddedGarments true when the user liked them in the quiz (they are in the closet
     *                          already), false when they are the quiz's picks
     * @param skus              the garments' skus
     */
    @SuppressWarnings("unchecked")
    public static EndTourFragment newInstance(ArrayList<Recommendation.Garment> garments, boolean userAddedGarments,
                                              ArrayList<String> skus) {
        // Kept in the arguments so that the lists survive re-creation; the garment list is
        // serialized with them.
        EndTourFragment fragment = new EndTourFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_GARMENTS, garments);
        args.putBoolean(ARG_USER_ADDED, userAddedGarments);
        args.putStringArrayList(ARG_SKUS, skus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments or keys leave nulls, which become empty lists below so later code
            // can loop without checks; the flag then defaults to false.
            mGarments = (ArrayList<Recommendation.Garment>) args.getSerializable(ARG_GARMENTS);
            mUserAddedGarments = args.getBoolean(ARG_USER_ADDED);
            mSkus = args.getStringArrayList(ARG_SKUS);
        }
        if (mGarments == null) {
            mGarments = new ArrayList<>();
        }
        if (mSkus == null) {
            mSkus = new ArrayList<>();
        }
        // A re-created fragment has a saved state and skips this, so the same skus are not posted
        // twice. No request goes out when there are no skus or when the user added the garments.
        if (savedInstanceState == null && !mUserAddedGarments && !mSkus.isEmpty()) {
            addPicksToCloset();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guest_onboarding_end_tour_fragment, container, false);
        TextView message = view.findViewById(R.id.end_tour_message);
        // The plural form is chosen by the garment count, and the count is also formatted into the
        // text.
        message.setText(getResources().getQuantityString(mUserAddedGarments ? R.plurals.end_tour_items_added
                : R.plurals.end_tour_items_picked, mGarments.size(), mGarments.size()));
        LinearLayout garmentsLayout = view.findViewById(R.id.end_tour_garments);
        int size = getResources().getDimensionPixelSize(R.dimen.end_tour_garment_width);
        for (Recommendation.Garment garment : mGarments) {
            ImageView imageView = new ImageView(getContext());
            // Width from the dimension and height half again as much: 200 px gives a 200 × 300
            // image with a 20 px end margin.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size * 3 / 2);
            params.setMarginEnd(size / 10);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setContentDescription(garment.getTitle());
            garmentsLayout.addView(imageView);
            // A garment without a medium image still takes an empty slot in the row.
            if (garment.getImageMedium() != null) {
                GBImageLoader.get(getContext()).setImage(imageView, ImageUtils.addHttpsToUrl(garment.getImageMedium()), getContext());
            }
        }
        Button start = view.findViewById(R.id.end_tour_start_button);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click after the fragment is detached does nothing. The host activity must be a
                // GBActivity for the cast to hold.
                if (isAdded()) {
                    ((GBActivity) getActivity()).startActivity(getContext(), new Intent(getActivity(), HomeActivityV1.class), true);
                }
            }
        });
        return view;
    }

    /**
     * Puts the quiz's picks on the user's rack, as a like in the quiz does.
     */
    private void addPicksToCloset() {
        GBNetworkRequest request = new GBNetworkRequest();
        // The {UUID} placeholder in the endpoint template is replaced by the app's UUID.
        request.setBaseUrl(GBEndpointConfig.getAddToClosetURL().replace("{UUID}", GBAppConfig.getUUID()));
        request.setType(GBHttpClient.GBRequestType.POST);
        request.setContentType("application/json");
        // HTML escaping is off, so characters such as '<' or '=' in skus go out as they are. The
        // list is copied so that later changes to mSkus can't alter the request.
        request.setPostData(new GsonBuilder().disableHtmlEscaping().create()
                .toJson(new ClosetOperationPostData("onRack", new ArrayList<>(mSkus))));
        // Nothing waits for the reply; the screen and the start button work whether or not the
        // request succeeds.
        NetworkService.getDownloader().executeRequest(request, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes status, Object data) {
                // Nothing to show: the garments are on screen either way, and the closet shows
                // what the server holds.
            }
        }, ClosetOperationResponse.class);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }
}
