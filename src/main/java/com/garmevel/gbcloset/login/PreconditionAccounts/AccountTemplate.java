/*
 * Builds fixed test accounts for the login screen. Each method fills a ClosetState with GarmentSet
 * lists of SKUs for at-home and atGarmevel items and HistorySet lists for past items. It then
 * hands that state, tags, flags or features and the two EditText fields to a TestUserService call.
 * getGuestAccount skips the closet and asks only for a "guest" user. No method returns anything.
 */
package com.garmevel.gbcloset.login.PreconditionAccounts;

import android.content.Context;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountTemplate {

    /**
     * Read only by getPFHAccount, which passes it as the fifth argument of
     * TestUserService.getUser.
     */
    private static final long REWARDS_DELAY_TIME = 1100;
    private static final int MAX_HEARTS = 4;

    /**
     * Sets atHome and atGarmevel only; onHold and history stay null from the default constructor.
     */
    public void getTTBAccount(Context context, EditText emailEditText, EditText emailPassword) {
        ClosetState state = new ClosetState();
        GarmentSet set1 = new GarmentSet();
        ArrayList<String> skusList = new ArrayList<>();
        skusList.addAll(Arrays.asList("213-BLU-10", "233-ORG-16", "215-PUR-16W", "211-GRY-0x", "210-NVY-1X", "207-BGE-M_10_12"));
        set1.setSkus(skusList);
        // The ship date is stored as plain text here and is not parsed.
        set1.setDateShipped("2012-03-08T13:30:00.0Z");
        ArrayList<GarmentSet> driveSet = new ArrayList<>();

        GarmentSet set2 = new GarmentSet();
        ArrayList<String> skusList1 = new ArrayList<>();
        skusList1.add("141-BLK-2X");
        set2.setSkus(skusList1);
        // set2 goes in ahead of set1, so the first at-home set is the single undated SKU and the
        // second holds six dated SKUs.
        driveSet.add(set2);
        driveSet.add(set1);
        state.setAtHome(driveSet);

        GarmentSet set3 = new GarmentSet();
        ArrayList<String> skusList2 = new ArrayList<>();
        skusList2.addAll(Arrays.asList("142-WHT-10"));
        set3.setSkus(skusList2);
        ArrayList<GarmentSet> set3Array = new ArrayList<>();
        set3Array.add(set3);

        state.setAtGarmevel(set3Array);

        List<String> tags = new ArrayList<>();
        tags.add("responsiveCloset");
        // Arrays.asList returns a fixed-size list, so the receiver can read or replace entries but
        // not add or remove them. The five repeated returnGarment5 entries are all kept.
        List<String> flags = Arrays.asList("userSubscribed", "returnGarment5", "returnGarment5", "returnGarment5", "returnGarment5", "returnGarment5", "subscriptionRenewed3");

        new TestUserService(context, emailEditText, emailPassword).getUserWithClosetAndTags("stripeSubscriber3v2", state, tags, flags);
    }

    /**
     * Builds a state with at-home, atGarmevel and history sets plus three feedback entries, and
     * requests the user through the seven-argument getUser.
     */
    public void getPFHAccount(Context context, EditText emailEditText, EditText emailPassword) {
        ClosetState state = new ClosetState();
        HistorySet history = new HistorySet();

        ArrayList<String> skuslist1 = new ArrayList<>();
        GarmentSet set1 = new GarmentSet();
        ArrayList<GarmentSet> closetList = new ArrayList<>();
        skuslist1.addAll(Arrays.asList("233-ORG-16", "215-PUR-16W", "211-GRY-0x", "210-NVY-1X", "207-BGE-M_10_12"));
        set1.setSkus(skuslist1);
        closetList.add(set1);
        // Setting the date after the set was added still reaches the list, because closetList
        // holds the same object.
        set1.setDateShipped("2012-03-08T13:30:00.0Z");
        state.setAtHome(closetList);

        ArrayList<String> skuslist2 = new ArrayList<>();
        GarmentSet set2 = new GarmentSet();
        ArrayList<GarmentSet> closetList1 = new ArrayList<>();
        skuslist2.addAll(Arrays.asList("212-BGE-0X", "143-PNK-L"));
        set2.setSkus(skuslist2);
        closetList1.add(set2);
        state.setAtGarmevel(closetList1);

        ArrayList<String> skuslist3 = new ArrayList<>();
        GarmentSet set3 = new GarmentSet();
        ArrayList<GarmentSet> closetList2 = new ArrayList<>();

        skuslist3.addAll(Arrays.asList("112-WHT-L_14_16", "223-PUR-12", "210-NVY-1X", "212-BGE-2X", "133-BLU-0X", "224-BLK-16", "130-BLK-2x"));
        set3.setSkus(skuslist3);
        closetList2.add(set2);
        closetList2.add(set3);
        // Replaces the one-set list stored just above, so atGarmevel ends as set2 (2 SKUs)
        // followed by set3 (7 SKUs).
        state.setAtGarmevel(closetList2);

        // Closet history

        ArrayList<String> skuslist4 = new ArrayList<>();
        HistorySet historySet = new HistorySet();
        ArrayList<HistorySet> historySetArrayList = new ArrayList<>();

        // Ten SKUs in one history set. The three feedback entries below use SKUs from this list.
        skuslist4.addAll(Arrays.asList("619-ORG-1", "141-GRY-1X", "58004-BLK-O_S", "142-WHT-10", "130-BLK-1x", "187-PNK-1X", "612-ORG-1", "621-ORG-1", "618-ORG-1", "611-ORG-1"));
        historySet.setSkus(skuslist4);
        historySetArrayList.add(historySet);
        state.setHistory(historySetArrayList);

        // Feedback entries
        ArrayList<FeedbackDataObject> feedBackDataObjectArrayList = new ArrayList<>();
        // All three entries share storeId 1, visibilityId 1, ratingId 4 and the same version-4
        // responses JSON; only the SKU differs.
        FeedbackDataObject feedbackDataObject1 = new FeedbackDataObject();
        feedbackDataObject1.setStoreId(1);
        feedbackDataObject1.setSku("619-ORG-1");
        feedbackDataObject1.setVisibilityId(1);
        feedbackDataObject1.setRatingId(4);
        feedbackDataObject1.setResponses("{\"fit\":{},\"feedback_form_v4\":{\"did_you_wear\":1,\"how_did_it_fit\":2,\"commentsForFit\":\"\"},\"version\":4}");

        FeedbackDataObject feedbackDataObject2 = new FeedbackDataObject();
        feedbackDataObject2.setStoreId(1);
        feedbackDataObject2.setSku("611-ORG-1");
        feedbackDataObject2.setVisibilityId(1);
        feedbackDataObject2.setRatingId(4);
        feedbackDataObject2.setResponses("{\"fit\":{},\"feedback_form_v4\":{\"did_you_wear\":1,\"how_did_it_fit\":2,\"commentsForFit\":\"\"},\"version\":4}");

        FeedbackDataObject feedbackDataObject3 = new FeedbackDataObject();
        feedbackDataObject3.setStoreId(1);
        feedbackDataObject3.setSku("621-ORG-1");
        feedbackDataObject3.setVisibilityId(1);
        feedbackDataObject3.setRatingId(4);
        feedbackDataObject3.setResponses("{\"fit\":{},\"feedback_form_v4\":{\"did_you_wear\":1,\"how_did_it_fit\":2,\"commentsForFit\":\"\"},\"version\":4}");

        // Added in reverse of creation, so the list order is 621-ORG-1, 611-ORG-1, 619-ORG-1.
        feedBackDataObjectArrayList.add(feedbackDataObject3);
        feedBackDataObjectArrayList.add(feedbackDataObject2);
        feedBackDataObjectArrayList.add(feedbackDataObject1);

        List<String> features = Arrays.asList("PFHActive", "GBLoyaltyFeature");
        List<String> tags = Arrays.asList("userSubscribed", "returnGarment5", "returnGarment5", "returnGarment5", "returnGarment5", "returnGarment5", "subscriptionRenewed3");

        // The sixth argument is passed as null.
        new TestUserService(context, emailEditText, emailPassword).getUser("subscriber5v1", state, features, tags, REWARDS_DELAY_TIME, null, feedBackDataObjectArrayList);

    }

    /**
     * Only history is set, with one set of 27 SKUs; atHome, atGarmevel and onHold stay null. The
     * flags argument is null.
     */
    public void getCancelledAccount(Context context, EditText emailEditText, EditText emailPassword) {
        ClosetState state = new ClosetState();

        HistorySet historyArrayList = new HistorySet();
        ArrayList<String> historySkus = new ArrayList<>();

        historySkus.addAll(Arrays.asList("000-TST-2X", "212-BGE-0X", "213-BLU-10", "143-PNK-L", "141-GRY-1X", "142-WHT-10", "130-BLK-1x", "187-PNK-1X", "207-BGE-M_10_12", "146-GRN-20", "133-BLU-3X", "145-BLU-XL", "106-PUR-0", "145-PUR-1X", "102-BRN-2XL", "191-PUR-1X", "102-BRN-1XL", "155-BRN-14", "194-BRN-L", "159-BLK-1X", "106-BLK-1", "108-BLK-0", "117-BLK-1X", "224-BLK-12", "176-BLK-24", "210-NVY-2X", "612-ORG-1"));
        historyArrayList.setSkus(historySkus);

        ArrayList<HistorySet> historySetList = new ArrayList<>();
        historySetList.add(historyArrayList);
        state.setHistory(historySetList);

        List<String> tags = new ArrayList<>();
        tags.add("cancelled");

        new TestUserService(context, emailEditText, emailPassword).getUserWithClosetAndTags("stripeSubscriber5v2", state, tags, null);
    }

    /**
     * No ClosetState is built; only the "guest" name is passed.
     */
    public void getGuestAccount(Context context, EditText emailEditText, EditText emailPassword) {
        TestUserService service = new TestUserService(context, emailEditText, emailPassword);
        service.getUser("guest");
    }
}
