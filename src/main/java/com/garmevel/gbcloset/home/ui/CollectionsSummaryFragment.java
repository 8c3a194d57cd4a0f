/*
 * Shows a vertical list of collection images built from the CollectionType list that newInstance
 * puts in the arguments bundle. With no connectivity it shows a toast and attaches no adapter, so
 * the list stays empty. Row taps go to the host activity, which onAttach requires to implement
 * ICollectionsSummaryFragmentListener. Settling flings log analytics and, inside
 * CollectionsActivity, show or hide its header and footer. A subscribe button is hidden for
 * subscribers, visitors and users in the bottom-navigation variation; for everyone else it opens
 * the subscribe screen through GBActivity.
 */
package com.garmevel.gbcloset.home.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.collections.objects.CollectionType;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.ui.RecyclerItemClickListener;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.adapters.CollectionsSummaryAdapter;

import java.util.ArrayList;

public class CollectionsSummaryFragment extends GBFragment {

    private static final String TAG = "CollectionsSummaryFragment";

    /**
     * Key under which newInstance stores the list and onViewCreated reads it back.
     */
    private static final String BUNDULE_COLLECTION_TYPE_LIST = "COLLECTION_TYPE_LIST";

    private RecyclerView mCollectionsListRecyclerView;
    private ICollectionsSummaryFragmentListener mCallback;

    private ProgressDialog mLoadingDialog;

    private ImageButton mSubscriberButton;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Interface for listener.
     */
    public interface ICollectionsSummaryFragmentListener {
        void onCollectionHandleSelected(int position);
    }

    /**
     * The list goes into the arguments rather than a field, so it survives the framework
     * recreating the fragment. ArrayList is Serializable, which putSerializable requires.
     */
    public static CollectionsSummaryFragment newInstance(ArrayList<CollectionType> collectionTypeList) {
        CollectionsSummaryFragment f = new CollectionsSummaryFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDULE_COLLECTION_TYPE_LIST, collectionTypeList);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.collections_summary_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unchecked cast back from the bundle. A null list passed to newInstance yields an adapter
        // with zero rows.
        ArrayList<CollectionType> collectionTypeList = (ArrayList<CollectionType>) getArguments().getSerializable(BUNDULE_COLLECTION_TYPE_LIST);

        mCollectionsListRecyclerView = view.findViewById(R.id.collections_summary_recycler_view);
        mSubscriberButton = view.findViewById(R.id.fab_subscribe);

        LinearLayoutManager llmanager = new LinearLayoutManager(getActivity());
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);

        mCollectionsListRecyclerView.setLayoutManager(llmanager);
        mCollectionsListRecyclerView.setHasFixedSize(true);

        mCollectionsListRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), "CollectionsSummaryFragment",
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(String collectionCount, View view, int position) {
                        // mCallback is set in onAttach. The reported position comes from the
                        // tapped child view, not from the listener's own position argument.
                        if (mCallback != null) {
                            mCallback.onCollectionHandleSelected(mCollectionsListRecyclerView.getChildAdapterPosition(view));
                        }
                    }
                }));

        // Connectivity is checked only here. When offline no adapter is ever attached in this
        // view, and nothing in the fragment retries.
        if (!NetworkService.getConnectivityInfo().isConnected(getActivity())) {
            // Skips the toast when the fragment has no activity or the activity is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast.makeText(getActivity(), getString(R.string.please_connect_to_internet), Toast.LENGTH_SHORT).show();
            }

        } else {
            mCollectionsListRecyclerView.setAdapter(new CollectionsSummaryAdapter(getActivity(), collectionTypeList));
        }

        mCollectionsListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last vertical delta from onScrolled, kept so onScrollStateChanged can tell the fling
            // direction. It shares a name with the onScrolled parameter, hence this.dy below.
            int dy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                this.dy = dy;
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the settling state after a fling acts. A negative dy (scrolling toward the
                // top) shows the header and footer; a positive dy hides them; zero does nothing.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    if (dy < 0) {
                        GBGoogleAnalytics.pushCustomEvent("Collection of Collections", "Collection of Collections", "ScrollCollectionsUp", "");

                        final FragmentActivity act = getActivity();

                        // The header and footer toggle applies only when the host is
                        // CollectionsActivity; other hosts get just the analytics event.
                        if (act instanceof CollectionsActivity) {
                            ((CollectionsActivity) act).showHeaderFooter(true);
                        }
                    } else if (dy > 0) {
                        GBGoogleAnalytics.pushCustomEvent("Collection of Collections", "Collection of Collections", "ScrollCollectionsDown", "");
                        final FragmentActivity act = getActivity();
                        if (act instanceof CollectionsActivity) {
                            ((CollectionsActivity) act).showHeaderFooter(false);
                        }
                    }
                } else {
                    // Any other state clears the delta, so an old direction is not reused by the
                    // next settle.
                    dy = 0;
                }
            }
        });

        bindSubscriberButtonClick();
    }

    private void bindSubscriberButtonClick() {
        // The A/B check runs first and hides the button whatever the user's status or state.
        if (GBServices.Companion.getAbTestingService().
                isVariationActive("BottomNavigationMenuV2",
                        "BottomNavigationMenuVisible")) {
            mSubscriberButton.setVisibility(View.GONE);
            return;
        }
        // Subscriber status is compared case-insensitively with a string resource, while the
        // visitor test is an exact match on a literal.
        if (getString(R.string.subscriber).equalsIgnoreCase(GBAppConfig.getUserStatus())) {
            mSubscriberButton.setVisibility(View.GONE);
        } else if ("VISITOR".equals(GBAppConfig.getUserState())) {
            mSubscriberButton.setVisibility(View.GONE);
        } else {
            // Only non-subscribers who are not visitors get a click handler. The cast requires the
            // host activity to be a GBActivity.
            mSubscriberButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((GBActivity) getActivity()).launchSubscribeFragment();
                }
            });
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host without the listener interface fails here with a descriptive message rather
            // than later at the first row tap.
            mCallback = (ICollectionsSummaryFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ICollectionsSummaryFragmentListener");
        }
    }

}
