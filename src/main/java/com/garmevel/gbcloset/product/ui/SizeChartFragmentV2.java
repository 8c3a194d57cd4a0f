/*
 * Shows a size-chart table for the ProductInfo passed in the fragment arguments and highlights the
 * row matching an advisor-recommended size. onCreateView reads the product and shows a message for
 * open-size products. Otherwise it starts a product-detail request, whose success leads to a
 * size-advisor request, and it separately downloads the size chart. The chart response is grouped
 * by type into sizeChartMap, and makeTable then rebuilds the whole TableLayout from that map.
 * makeTable reads the highlighted size and type from the host activity, which must be a
 * SizeGuideActivity, and those two fields are kept across recreation through the saved-state
 * bundle.
 */
package com.garmevel.gbcloset.product.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.ui.GBFragment;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.product.objects.ProductSizeChartInfo;
import com.garmevel.gbcloset.product.objects.TargetSizeCharts;
import com.garmevel.gbcloset.product.objects.response.InitialQueryParameters;
import com.garmevel.gbcloset.product.objects.response.ProductContainerNodeResponse;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SizeAdvisorQueryParameter;
import com.garmevel.gbcloset.product.ui.sizeguide.SizeGuideActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import platform.nordatix.com.caastleinfa.config.NordatixConfig;
import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class SizeChartFragmentV2 extends GBFragment {

    private static final Logger LOG = LoggerFactory.getLogger(SizeChartFragmentV2.class);

    /**
     * Argument key for a serializable ProductInfo; onCreateView casts and dereferences it without
     * a null check, so the arguments must hold it.
     */
    public static final String BUNDLE_PRODUCT_NODE_RESPONSE = "product_info";

    /**
     * The typefaces are loaded in onCreateView, and the cell formatters below read them, so tables
     * can only be built after the view is created.
     */
    private Typeface typeFaceProximaBold;

    private Typeface typeFaceProximaSemiBold;

    private Typeface typeFaceProximaRegular;

    /**
     * Gets the product type and vendor from onCreateView before buidUrl reads them to build the
     * chart query.
     */
    InitialQueryParameters initialQuery = new InitialQueryParameters();

    private ProgressBar progressBar;

    private TextView mSizeChartNotFoundTextView;

    /**
     * Chart entries grouped by their type string, filled by setupSizeChartData and walked by
     * makeTable; as a HashMap, the order of the groups in the table is not defined.
     */
    HashMap<String, ArrayList<TargetSizeCharts>> sizeChartMap = new HashMap<String, ArrayList<TargetSizeCharts>>();

    /**
     * Header row built by initializingTableHeader; makeTable uses its own local row variable for
     * data rows.
     */
    private TableRow row;

    private TableLayout tableLayout;

    /**
     * Size of the row to highlight, paired with typeFromSizeAdvisor; it is restored from saved
     * state, set by the advisor callback, overwritten from the host activity in makeTable, and
     * saved in onSaveInstanceState.
     */
    public String sizeFromSizeAdvisor;

    public String typeFromSizeAdvisor;

    private int hashMapSize;

    /**
     * Recomputed for every data row in makeTable and passed to the cell and dash formatters of
     * that row.
     */
    private boolean isMatchedSize;

    private CustomLruCache mCache;

    private String productType;

    private String brand;

    /**
     * Size string of the row makeTable is currently building.
     */
    private String chartSize;

    GBHttpClient gbHttpClient = NetworkService.getHttpClient();

    /**
     * Created in onCreateView; getQueryParameterFromCache looks entries up in it by product type.
     */
    private CustomLruCache customLruCache;

    private int statusCode;

    /**
     * Product vendor, used as the prefix of every group title in makeTable.
     */
    private String brandName;

    ProductInfo mResponse;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores the advisor pair saved by onSaveInstanceState before any request can replace
        // it.
        if (savedInstanceState != null) {
            sizeFromSizeAdvisor = savedInstanceState.getString("sizeFromSizeAdvisor", null);
            typeFromSizeAdvisor = savedInstanceState.getString("typeFromSizeAdvisor", null);
        }
        LOG.debug("onCreateView() called, savedInstanceState : " + savedInstanceState);

        String screenTraceTag = getScreenTraceTag(LOAD_TIME_TRACE);
        // The trace is stopped in the chart callback when the download status is SUCCESS, whether
        // the table or the not-found message is shown.
        GBServices.Companion.getGbPerformanceService().startPerformanceTracing(screenTraceTag);

        View view = inflater.inflate(R.layout.sizetablechart_v2, container, false);
        tableLayout = view.findViewById(R.id.size_chart_table);

        progressBar = view.findViewById(R.id.load_size_chart_progress_bar);
        mSizeChartNotFoundTextView = view.findViewById(R.id.size_chart_alternate_text_view);

        typeFaceProximaBold = CustomFonts.proximaNovaBold(getContext());
        typeFaceProximaSemiBold = CustomFonts.proximaNovaSemiBold(getContext());
        typeFaceProximaRegular = CustomFonts.proximaNovaRegular(getContext());

        Bundle bundle = getArguments();
        customLruCache = CustomLruCache.createInstance(getActivity().getApplicationContext());

        // The ClassCastException or NullPointerException from a missing or wrong argument surfaces
        // here, before any request is made.
        mResponse = (ProductInfo) bundle.getSerializable(BUNDLE_PRODUCT_NODE_RESPONSE);
        brandName = mResponse.getProductVendor();

        // Open-size products get only a text message: the progress bar is hidden, the table is
        // hidden by onFailureMessage, and no request is sent.
        if (mResponse.getOpenSize()) {
            progressBar.setVisibility(View.GONE);
            onFailureMessage(mSizeChartNotFoundTextView, getActivity().getResources().getString(R.string.size_chart_open_size_text));
            return view;
        }
        // initialQuery must be filled before buidUrl runs a few lines below, because buidUrl reads
        // brand and type from it.
        initialQuery.setProductType(mResponse.getProductType());

        initialQuery.setTargetBrand(mResponse.getProductVendor());

        // The product-detail request is sent before the connectivity check and runs alongside the
        // chart request; its result only feeds the advisor highlight.
        productDetailInitializeCall(mResponse);

        if (NetworkService.getConnectivityInfo().isConnected(getContext())) {
            progressBar.setVisibility(View.VISIBLE);
            NetworkService.getDownloader().executeRequest(buidUrl(), new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes downloadStatus, Object responseObject) {
                    // The callback can arrive after the fragment has left its activity, and
                    // touching views or getActivity then would fail, so it only logs.
                    if (isAdded() && !isDetached() && !isRemoving()) {
                        progressBar.setVisibility(View.GONE);

                        // For any other download status, the progress bar is hidden and nothing
                        // else changes.
                        if (downloadStatus == GBDownloaderStatusCodes.SUCCESS) {
                            ProductSizeChartInfo sizeChartInfo = (ProductSizeChartInfo) responseObject;
                            // Only application status codes 0 and 7 produce a table; any other
                            // code clears the table to its header and shows the not-found message,
                            // which also hides the table.
                            if (downloadStatus == GBDownloaderStatusCodes.SUCCESS && sizeChartInfo != null && (sizeChartInfo.getStatus().getStatusCode() == 0||
                                    sizeChartInfo.getStatus().getStatusCode() == 7) ) {
                                GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                                // Order matters: setupSizeChartData must fill sizeChartMap before
                                // makeTable reads it.
                                setupSizeChartData(sizeChartInfo);
                                makeTable();
                            } else {
                                GBServices.Companion.getGbPerformanceService().stopPerformanceTracing(getScreenTraceTag(LOAD_TIME_TRACE));
                                if (tableLayout != null) {
                                    tableLayout.removeAllViews();
                                    initializingTableHeader();
                                    onFailureMessage(mSizeChartNotFoundTextView, getActivity().getResources().getString(R.string.size_chart_not_found));
                                }
                            }
                        }

                    }

                    else {
                        LOG.debug("isAdded() :" + isAdded() + ", isDetached():" + isDetached() + ", isRemoving():" + isRemoving());
                    }

                }
            }, ProductSizeChartInfo.class);

        } else {
            // Offline, only a toast is shown, and the product-detail request already sent above is
            // not cancelled.
            Toast.makeText(getContext(), getContext().getString(R.string.no_network_msg), Toast.LENGTH_SHORT).show();
        }

        return view;

    }

    /*
     * Call after getting the response from size advisor from anywhere.. To update the query with target info..
     */
    private void updateQueryForTargetProduct(SizeAdvisorQueryParameter query, ProductInfo productInfo) {
        query.setProductType(productInfo.getProductType());
        query.setTargetBrand(productInfo.getProductVendor());
        query.setTargetSubVendor(productInfo.getProductVendor());

        List<ProductInfo.SKU> skuList = productInfo.getSkus();
        if (skuList != null) {
            for (int i = 0; i < skuList.size(); i++) {
                query.addTargetSkus(skuList.get(i).getSku());
            }
        }
    }

    /**
     * Returns null when the cache has no entry for the product type; otherwise it returns the
     * cached object itself, updated for this product.
     */
    private SizeAdvisorQueryParameter getQueryParameterFromCache(ProductInfo productInfo) {
        SizeAdvisorQueryParameter query = null;
        Object object = customLruCache.getObjectFromMemCache(productInfo.getProductType());
        if (object != null) {
            query = (SizeAdvisorQueryParameter) object;
            updateQueryForTargetProduct(query, productInfo);
        }
        return query;
    }

    /**
     * Fills the product id into the product-info URL template; on SUCCESS with application status
     * 0, the returned ProductInfo goes to getRecommendedSize.
     */
    private void productDetailInitializeCall(ProductInfo productInfo) {
        String productInfoUrl = GBEndpointConfig.getProductInfoURL().replace("{id}", productInfo.getProductId() + "");
        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(productInfoUrl);

        NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
            @Override
            public void onDownloaded(GBDownloaderStatusCodes downloadStatus, Object responseObject) {
                ProductContainerNodeResponse productContainerNodeResponse = (ProductContainerNodeResponse) responseObject;
                // The status is read only after the download status check, but a null response
                // with SUCCESS would still throw here.
                if (downloadStatus == GBDownloaderStatusCodes.SUCCESS && productContainerNodeResponse.getStatus().getStatusCode() == 0) {
                    getRecommendedSize(productContainerNodeResponse.getProductInfo());
                }
            }
        }, ProductContainerNodeResponse.class);
    }

    /**
     * Substitutes the user UUID and the product style into the advisor URL. A null uuid or style
     * makes String.replace throw, and the catch logs it, so the table just shows no
     * highlighted row.
     */
    public void getRecommendedSize(ProductInfo productInfo) {
        try {
            String uuid = NordatixConfig.userConfig.getUuid();
            String sizeAdvisorUrl = GBEndpointConfig.getsizeAdvisorNewUrl().replace("{UUID}", uuid);
            GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(sizeAdvisorUrl.replace("{style}", productInfo.getProductStyle()));
            // High thread priority, plus the cluster and source-event parameters sent with the
            // advisor request.
            gbNetworkRequest.setRequestThreadPriority(GBNetworkRequest.RequestThreadPriority.HIGH);
            gbNetworkRequest.addParameter("cluster", "app.android");
            gbNetworkRequest.addParameter("sourceEventId", NordatixConfig.appConfig.currentSourceEventId);

            NetworkService.getDownloader().executeRequest(gbNetworkRequest, new IDownloadCompletedListener() {
                @Override
                public void onDownloaded(GBDownloaderStatusCodes downloadStatus, Object responseObject) {
                    ProductSizeChartInfo sizeChartInfo = (ProductSizeChartInfo) responseObject;
                    // Same lifecycle guard as the chart callback, since makeTable below touches
                    // views and the activity.
                    if (!isDetached() && isAdded() && !isRemoving()) {
                        if (downloadStatus == GBDownloaderStatusCodes.SUCCESS && sizeChartInfo != null && (sizeChartInfo.getStatus().getStatusCode() == 0||
                                sizeChartInfo.getStatus().getStatusCode() == 7)) {
                            // Status 7 passes the check above but leaves the highlight unchanged;
                            // only status 0 takes the first target chart entry as the
                            // recommendation, and an empty list would throw inside the callback.
                            if (sizeChartInfo.getStatus().getStatusCode() == 0) {

                                sizeFromSizeAdvisor = sizeChartInfo.getTargetSizeChart().get(0).getSizeChartSize();
                                typeFromSizeAdvisor = sizeChartInfo.getTargetSizeChart().get(0).getType();
                                makeTable();
                            }

                        }
                    }
                }
            }, ProductSizeChartInfo.class);

        } catch (Exception e) {
            LOG.error("Unable to request recommended size", e);
        }
    }

    /**
     * Adds one header row to tableLayout: the first label, then a white dash spacer and a label
     * for each further entry of the measurement array. Four labels give seven cells. The array
     * must not be empty, because element 0 is read unconditionally.
     */
    public void initializingTableHeader() {

        row = new TableRow(getActivity());
        row.setBackgroundColor(Color.WHITE);
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        row.setLayoutParams(tableRowParams);
        TextView cell1 = new TextView(getActivity());
        String[] measArray = getResources().getStringArray(R.array.measurementarray);
        cell1.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_add_to_closet_button_color));
        cell1.setTypeface(typeFaceProximaBold);
        setTextAttribute(cell1, measArray[0]);

        tableLayout.addView(row);
        row.addView(cell1);

        // Runs length minus one times, so each dash is followed by label i+1 and the last label is
        // never followed by a dash.
        for (int i = 0; i < (measArray.length - 1); i++) {
            TextView dash = new TextView(getActivity());
            dash.setTextColor(Color.WHITE);
            setDashAttribute(dash);
            row.addView(dash);
            TextView cell = new TextView(getActivity());
            cell.setTextColor(ContextCompat.getColor(getActivity(), R.color.product_add_to_closet_button_color));
            cell.setTypeface(typeFaceProximaBold);
            setTextAttribute(cell, measArray[i + 1]);

            row.addView(cell);

        }
    }

    /**
     * Clears the table and rebuilds it from sizeChartMap: the header, then for each group a title
     * line and one row per entry. Each row holds size, dash, bust, dash, waist, dash and hip. The
     * columns line up with the header only when the measurement array has four labels.
     */
    public void makeTable() {
        // Each call replaces both advisor fields with the host activity's values, so whatever the
        // activity holds decides the highlight; a host that is not a SizeGuideActivity throws
        // ClassCastException.
        sizeFromSizeAdvisor = ((SizeGuideActivity) getActivity()).getSizeChartSize();
        typeFromSizeAdvisor = ((SizeGuideActivity) getActivity()).getSizeChartType();

        if (tableLayout != null) {
            tableLayout.removeAllViews();
            initializingTableHeader();
            Iterator iterator = sizeChartMap.entrySet().iterator();
            hashMapSize = sizeChartMap.size();
            while (iterator.hasNext()) {
                Map.Entry mapElement = (Map.Entry) iterator.next();
                ArrayList<TargetSizeCharts> singleArrayList = (ArrayList<TargetSizeCharts>) mapElement.getValue();
                ListIterator<TargetSizeCharts> chartIterator = singleArrayList.listIterator();

                // The title is brand plus type in upper case, e.g. brand Label with type dresses
                // gives "LABEL DRESSES"; a type equal to defaultcategory, ignoring case, shows the
                // brand alone.
                String key = brandName + " " + (String) mapElement.getKey();
                if (!key.equalsIgnoreCase(brandName + " defaultcategory")) {
                    TextView columnforType = new TextView(getActivity());
                    fillColumnForType(columnforType, key.toUpperCase());
                    tableLayout.addView(columnforType);
                } else {
                    TextView columnforType = new TextView(getActivity());
                    fillColumnForType(columnforType, brandName.toUpperCase());
                    tableLayout.addView(columnforType);
                }
                while (chartIterator.hasNext()) {
                    // The index is read before next() is called at the end of the loop body, so
                    // get(index) addresses the current entry; removing that final next() would
                    // loop forever.
                    int index = chartIterator.nextIndex();

                    TableRow row = new TableRow(getActivity());

                    // The index restarts at 0 in each group, so the first row of every group is
                    // tinted and rows alternate from there.
                    if (index % 2 == 0) {
                        row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.size_chart_table_click));
                        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

                        row.setLayoutParams(tableRowParams);
                    }
                    TextView sizeCell = new TextView(getActivity());
                    chartSize = singleArrayList.get(index).getSizeChartSize();

                    LOG.debug("Size From Size Advisor" + sizeFromSizeAdvisor + "" + "Type From Size Advisor" + typeFromSizeAdvisor);

                    // A row matches only when its size equals the advisor size and its group's type
                    // equals the advisor type, both compared case-sensitively. chartSize must not
                    // be null.
                    if (chartSize.equals(sizeFromSizeAdvisor) && mapElement.getKey().equals(typeFromSizeAdvisor)) {
                        isMatchedSize = true;
                    } else {
                        isMatchedSize = false;
                    }

                    // The size cell shows the size with its qualifier in parentheses when the
                    // qualifier is not empty.
                    fillTextFields(sizeCell, makeStringForSize(chartSize, singleArrayList.get(index).getSizeQualifier()), isMatchedSize);

                    row.addView(sizeCell);
                    TextView dash1 = new TextView(getActivity());

                    // Called after the size cell is filled: for the matched row it paints the
                    // whole row purple and turns this cell's text white over the purple set by
                    // fillTextFields.
                    fillDashLineColumn(sizeCell, row, dash1, index, isMatchedSize);
                    row.addView(dash1);
                    TextView bustcell = new TextView(getActivity());
                    fillTextFields(bustcell, stringAfterCompare(singleArrayList.get(index).getSizeMeasure().getBustMin(), singleArrayList.get(index).getSizeMeasure().getBustMax()),
                            isMatchedSize);
                    row.addView(bustcell);

                    TextView dash2 = new TextView(getActivity());
                    fillDashLineColumn(bustcell, row, dash2, index, isMatchedSize);
                    row.addView(dash2);
                    TextView waistcell = new TextView(getActivity());
                    fillTextFields(waistcell, stringAfterCompare(singleArrayList.get(index).getSizeMeasure().getWaistMin(), singleArrayList.get(index).getSizeMeasure().getWaistMax()),
                            isMatchedSize);
                    row.addView(waistcell);
                    TextView dash3 = new TextView(getActivity());

                    fillDashLineColumn(waistcell, row, dash3, index, isMatchedSize);
                    row.addView(dash3);
                    TextView hipcell = new TextView(getActivity());
                    fillTextFields(hipcell, stringAfterCompare(singleArrayList.get(index).getSizeMeasure().getHipMin(), singleArrayList.get(index).getSizeMeasure().getHipMax()), isMatchedSize);
                    row.addView(hipcell);

                    // The hip cell has no dash after it, so fillDashLineColumn never whitens it;
                    // the matched row does that here instead.
                    if (isMatchedSize) {

                        hipcell.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                    }

                    TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
                    tableLayout.addView(row, tableRowParams);

                    chartIterator.next();

                }

            }

        }
    }

    /**
     * On API 23 and up, delegates to ContextCompat; below that, it uses Resources.getColor without
     * a theme.
     */
    public static final int getColor(Context context, int id) {
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.M) {
            return ContextCompat.getColor(context, id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    /**
     * Copies the host SizeGuideActivity's chart size and type into the advisor fields; nothing is
     * redrawn until makeTable runs.
     */
    public void dataFromAdvisor(String size, String type) {
        sizeFromSizeAdvisor = ((SizeGuideActivity) getActivity()).getSizeChartSize();
        typeFromSizeAdvisor = ((SizeGuideActivity) getActivity()).getSizeChartType();
    }

    /**
     * Stores the advisor pair under the same keys that onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("sizeFromSizeAdvisor", sizeFromSizeAdvisor);
        outState.putString("typeFromSizeAdvisor", typeFromSizeAdvisor);
        super.onSaveInstanceState(outState);
    }

    // Groups the size charts by type: each key is a type with the list of its TargetSizeCharts.
    public void setupSizeChartData(ProductSizeChartInfo sizeChartInfo) {
        // The map is cleared so that a second chart response replaces the groups rather than
        // adding to them.
        if (sizeChartMap != null && sizeChartMap.size() > 0) {
            sizeChartMap.clear();
        }
        // Entries keep their response order inside each group, e.g. types A, B, A give A with
        // entries 0 and 2, and B with entry 1.
        ListIterator<TargetSizeCharts> listIterator = sizeChartInfo.getTargetSizeChart().listIterator();
        while (listIterator.hasNext()) {
            int index = listIterator.nextIndex();

            if (sizeChartMap.get((sizeChartInfo.getTargetSizeChart().get(index)).getType()) != null) {
                ArrayList<TargetSizeCharts> arrayList = sizeChartMap.get((sizeChartInfo.getTargetSizeChart().get(index)).getType());
                arrayList.add(sizeChartInfo.getTargetSizeChart().get(index));
                sizeChartMap.put((sizeChartInfo.getTargetSizeChart().get(index)).getType(), arrayList);
            } else {
                ArrayList<TargetSizeCharts> arrayList = new ArrayList<TargetSizeCharts>();
                arrayList.add(sizeChartInfo.getTargetSizeChart().get(index));
                sizeChartMap.put((sizeChartInfo.getTargetSizeChart().get(index)).getType(), arrayList);

            }

            // The index is taken before this advance, matching the loop pattern used in makeTable.
            listIterator.next();
        }

    }

    /**
     * For an unmatched row, the dash takes the even-row tint on even indices and white on odd
     * ones, so it blends with the row. For the matched row, it paints the row purple and turns
     * both the dash and the preceding cell white.
     */
    public void fillDashLineColumn(TextView cell, View row, TextView dash, int i, boolean isMatched) {
        setDashAttribute(dash);
        if (!isMatched) {

            if (i % 2 == 0) {

                dash.setTextColor(ContextCompat.getColor(getContext(), R.color.size_chart_table_click));
            } else {

                dash.setTextColor(Color.WHITE);
            }

        } else {
            row.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.purple));

            dash.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            cell.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    /**
     * Em-dash spacer with the attribute text size and fixed 20 px padding on every side, not
     * converted from dp.
     */
    public void setDashAttribute(TextView dash) {
        dash.setText("\u2014");
        dash.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.product_size_chart_attribute_value_text_size));
        dash.setTypeface(typeFaceProximaSemiBold);
        dash.setGravity(Gravity.CENTER);
        dash.setPadding(20, 20, 20, 20);

    }

    /**
     * "M" with qualifier "Petite" gives "M (Petite)", and an empty qualifier returns the size
     * unchanged; a null qualifier throws on equals.
     */
    public String makeStringForSize(String chartSize, String sizeQuantifier) {
        if (sizeQuantifier.equals("")) {
            return chartSize;
        } else {
            return chartSize + " " + "(" + sizeQuantifier + ")";
        }

    }

    /**
     * Unmatched cells are black and matched cells purple; in the matched row, the later dash or
     * hip step turns them white over the purple background.
     */
    public void fillTextFields(TextView cellTobeFilled, String toBeFilled, boolean isMatched) {
        setTextAttribute(cellTobeFilled, toBeFilled);
        if (!isMatched) {
            cellTobeFilled.setTextColor(Color.BLACK);
        } else {
            cellTobeFilled.setTextColor(ContextCompat.getColor(getContext(), R.color.purple));
        }

    }

    /**
     * Vertical padding of 16.35 dp is converted to whole pixels by truncation, and there is no
     * horizontal padding.
     */
    public void setTextAttribute(TextView cellTobeFilled, String toBeFilled) {
        cellTobeFilled.setText(toBeFilled);
        cellTobeFilled.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.product_size_chart_attribute_value_text_size));
        cellTobeFilled.setGravity(Gravity.CENTER);
        int paddingInPixels = (int) PixelConverterUtils.convertDpToPixel(16.35f, getContext());

        cellTobeFilled.setPadding(0, paddingInPixels, 0, paddingInPixels);
        cellTobeFilled.setTypeface(typeFaceProximaSemiBold);

    }

    /**
     * Equal bounds print one value, e.g. 34 and 34 give "34"; unequal bounds print a range, e.g.
     * 34.5 and 36 give "34.5-36". DecimalFormat "0.##" keeps at most two decimals and drops
     * trailing zeros. A null bound throws when it is unboxed.
     */
    public String stringAfterCompare(Float min, Float max) {
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String returnString = "-";
        if (Float.compare(min, max) == 0) {

            String formattedMax = decimalFormat.format(max);
            // A value of -1 means no measurement, shown as "-"
            if (!(formattedMax.equals("-1"))) {
                returnString = formattedMax;
            }

        } else {

            String formattedMax = decimalFormat.format(max);

            returnString = decimalFormat.format(min) + "-" + formattedMax;

        }
        return returnString;

    }

    /**
     * Group title line: bold, left-aligned, black, with 16.65 dp vertical padding converted to
     * pixels.
     */
    public void fillColumnForType(TextView columnForType, String title) {
        columnForType.setText(title);
        columnForType.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.product_size_chart_column_for_type_text_size));
        columnForType.setTypeface(typeFaceProximaBold);
        columnForType.setGravity(Gravity.LEFT);
        int paddingInPixels = (int) PixelConverterUtils.convertDpToPixel(16.65f, getContext());

        columnForType.setPadding(0, paddingInPixels, 0, paddingInPixels);
        columnForType.setTextColor(Color.BLACK);
    }

    /**
     * Hides the whole table and shows the message in the given view, which shadows the field of
     * the same name.
     */
    public void onFailureMessage(TextView mSizeChartNotFoundTextView, String messageString) {
        tableLayout.setVisibility(View.GONE);
        mSizeChartNotFoundTextView.setText(messageString);
        mSizeChartNotFoundTextView.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the chart request with a single query parameter that wraps a JSON object holding
     * targetBrand and productType taken from initialQuery; org.json drops a key whose value is
     * null.
     */
    public GBNetworkRequest buidUrl() {
        GBNetworkRequest gbNetworkRequest = new GBNetworkRequest(GBEndpointConfig.getsSizeChartURL());
        productType = initialQuery.getProductType();
        brand = initialQuery.getTargetBrand();
        JSONObject obj = new JSONObject();
        try {
            obj.put("targetBrand", brand);

            obj.put("productType", productType);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parameter value is the object nested under a "query" key, e.g.
        // {"query":{"targetBrand":"Label","productType":"Dress"}}.
        gbNetworkRequest.addParameter("query", "{\"query\":" + obj.toString() + "}");

        return gbNetworkRequest;

    }

}
