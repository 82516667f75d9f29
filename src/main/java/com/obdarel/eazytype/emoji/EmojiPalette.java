/*
 * Turns tables of Unicode code points into lists of EmojiItem, one list per emoji category, and
 * wires eight of those lists into a ViewPager-based emoji keyboard. Each builder walks its array
 * in order and converts each code point to a String with Character.toChars, so list order matches
 * array order. setupEmojiPager calls the eight builders, labels eight tab views with one fixed
 * element from each list, and passes the lists, in tab order, to an EmojiPagerAdapter. The
 * builders create new lists from the arrays on every call, so nothing they build is kept between
 * calls.
 */
package com.obdarel.eazytype.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obdarel.eazytype.spanish.free.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiPalette {
    public static ArrayList<EmojiItem> transportItems = new ArrayList<>();
    public static ArrayList<EmojiItem> placeItems = new ArrayList<>();
    public static ArrayList<EmojiItem> foodItems = new ArrayList<>();
    public static ArrayList<EmojiItem> animalItems = new ArrayList<>();

    /**
     * Each value is a Unicode code point. Values above 0xFFFF become a two-char surrogate pair in
     * the item text, and values at or below it become a single char. Editing an array changes the
     * order and length of its category's list, and the fixed tab-label indexes in setupEmojiPager
     * must stay below the new length.
     */
    public static int transportCodePoints[] = {128643, 128646, 128647, 128648, 128649, 128650, 128670, 128651, 128653, 128656, 128658, 128659, 128663, 128664, 128665, 128666, 128667, 128690, 128655, 9981, 128680, 128677, 128678, 128679, 9875, 9973, 128676, 9972, 128674, 9992, 128186, 128641, 128671, 128672, 128673, 128640};
    public static int placeCodePoints[] = {9968, 127755, 128507, 127968, 127969, 127970, 127971, 127972, 127973, 127974, 127976, 127977, 127978, 127979, 127980, 127981, 127983, 127984, 128146, 128508, 128509, 9962, 9961, 9970, 9978, 127745, 127747, 127748, 127749, 127750, 127751, 127753, 9832, 127756, 127904, 127905, 127906, 128136, 127914, 127917, 127912, 127920, 127761, 127762};
    public static int foodCodePoints[] = {128144, 127800, 128174, 127801, 127802, 127803, 127804, 127799, 127793, 127794, 127795, 127796, 127797, 127806, 127807, 9752, 127808, 127809, 127810, 127811, 127815, 127816, 127817, 127818, 127819, 127820, 127821, 127822, 127823, 127824, 127825, 127826, 127827, 127813, 127814, 127805, 127812, 127792, 127838, 127830, 127831, 127828, 127839, 127829, 127859, 127858, 127857, 127832, 127833, 127834, 127835, 127836, 127837, 127840, 127842, 127843, 127844, 127845, 127841, 127846, 127847, 127848, 127849, 127850, 127874, 127856, 127851, 127852, 127853, 127854, 127855, 127868, 9749, 127861, 127862, 127863, 127864, 127865, 127866, 127867};
    public static int animalCodePoints[] = {128053, 128018, 128054, 128021, 128041, 128058, 128049, 128008, 128047, 128005, 128006, 128052, 128014, 128046, 128002, 128003, 128004, 128055, 128022, 128023, 128061, 128015, 128017, 128016, 128042, 128043, 128024, 128045, 128001, 128000, 128057, 128048, 128007, 128059, 128040, 128060, 128062, 128020, 128019, 128035, 128036, 128037, 128038, 128039, 128056, 128010, 128034, 128013, 128050, 128009, 128051, 128011, 128044, 128031, 128032, 128033, 128025, 128026, 128012, 128027, 128028, 128029, 128030};
    public static int heartCodePoints[] = {128139, 128152, 10084, 128147, 128148, 128149, 128150, 128151, 128153, 128154, 128155, 128156, 128157, 128158, 128159, 10083, 128140, 128164, 128162, 128163, 128165, 128166, 128168, 128171, 128172, 128488, 128173, 128083, 128084, 128085, 128086, 128087, 128088, 128089, 128090, 128091, 128092, 128093, 127890, 128094, 128095, 128096, 128097, 128098, 128081, 128082, 127913, 127891, 9937, 128132, 128141, 128142};
    public static int handCodePoints[] = {128170, 128072, 128073, 9757, 128070, 128071, 9996, 128076, 128077, 128078, 9994, 128074, 128075, 9997, 128079, 128080, 128588, 128591, 128133, 128066, 128067, 128099, 128064, 128065, 128069, 128068};
    public static int activityCodePoints[] = {128107, 128108, 128109, 128143, 128145, 128106, 128682, 128701, 128703, 128705, 8987, 9203, 8986, 9200, 127875, 127876, 127878, 127879, 10024, 127880, 127881, 127882, 127883, 127885, 127886, 127887, 127888, 127889, 127872, 127873, 127915, 127942, 9917, 9918, 127936, 127944, 127919, 9971, 127932, 127925, 127926, 127908, 127911, 128251, 127927, 127928, 127929, 127930, 127931, 128176, 128180, 128181, 128182, 128183, 9993, 128231, 9999, 10002};
    public static int smileyCodePoints[] = {128512, 128513, 128514, 128515, 128516, 128517, 128518, 128521, 128522, 128523, 128526, 128525, 128536, 128535, 128537, 128538, 9786, 128578, 128528, 128529, 128566, 128527, 128547, 128549, 128558, 128559, 128554, 128555, 128564, 128524, 128539, 128540, 128541, 128530, 128531, 128532, 128533, 128562, 9785, 128577, 128534, 128542, 128543, 128548, 128546, 128557, 128550, 128551, 128552, 128553, 128556, 128560, 128561, 128563, 128565, 128545, 128544, 128567, 128519, 128520, 128127, 128121, 128122, 128128, 9760, 128123, 128125, 128126, 128169, 128570, 128568, 128569, 128571, 128572, 128573, 128576, 128575, 128574, 128584, 128585, 128586, 128102, 128103, 128104, 128105, 128120, 128589, 128129, 128587, 128583, 128134, 128131, 127943, 127940};


    /**
     * Unlike the other builders, this one also stores the code point in item.index. It wraps each
     * conversion in its own try, so a value that Character.toChars rejects is printed and skipped
     * while the rest of the list is still built.
     */
    public static List<EmojiItem> transportEmojis() {
        ArrayList<EmojiItem> transportItems = new ArrayList<>();
        for (int i = 0; i < transportCodePoints.length; i++) {
            try {
                // Character.toChars yields one char for a code point such as 9981 and two chars
                // for one such as 128643. Appending the whole char array keeps both halves of a
                // pair together in one String.
                String text = new StringBuilder().append(Character.toChars(transportCodePoints[i])).toString();
                EmojiItem item = new EmojiItem();
                item.text = text;
                item.index = transportCodePoints[i];
                System.out.println("loggggggggggggggggggggggggggggg    " + transportCodePoints[i] + "   ,  " + (i + 1));
                transportItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return transportItems;
    }

    /**
     * Expects the view to contain TextViews with ids tab1 to tab8 and a ViewPager with id
     * viewpager. Any exception, such as a missing view or a label index past the end of its list,
     * is caught and printed. Tabs labelled before that point keep their text, and the pager is
     * left without this adapter.
     */
    public static void setupEmojiPager(Context context, View view) {
        try {
            ArrayList<EmojiItem> dataItems = new ArrayList<>();
            ArrayList<EmojiItem> handDataItems = new ArrayList<>();
            ArrayList<EmojiItem> loveDataItems = new ArrayList<>();
            ArrayList<EmojiItem> foodDataItems = new ArrayList<>();
            ArrayList<EmojiItem> activityDataItems = new ArrayList<>();
            ArrayList<EmojiItem> animalDataItems = new ArrayList<>();
            ArrayList<EmojiItem> placeDataItems = new ArrayList<>();
            ArrayList<EmojiItem> transportItems = new ArrayList<>();
            TextView tab1 = (TextView) view.findViewById(R.id.tab1);
            TextView tab2 = (TextView) view.findViewById(R.id.tab2);
            TextView tab3 = (TextView) view.findViewById(R.id.tab3);
            TextView tab4 = (TextView) view.findViewById(R.id.tab4);
            TextView tab5 = (TextView) view.findViewById(R.id.tab5);
            TextView tab6 = (TextView) view.findViewById(R.id.tab6);
            TextView tab7 = (TextView) view.findViewById(R.id.tab7);
            TextView tab8 = (TextView) view.findViewById(R.id.tab8);

            // The builders create ArrayList instances, which is what these raw casts rely on.
            dataItems = (ArrayList) smileyEmojis();
            handDataItems = (ArrayList) handEmojis();
            loveDataItems = (ArrayList) heartEmojis();
            foodDataItems = (ArrayList) foodEmojis();
            activityDataItems = (ArrayList) activityEmojis();
            animalDataItems = (ArrayList) animalEmojis();
            placeDataItems = (ArrayList) placeEmojis();
            transportItems = (ArrayList) transportEmojis();


            // Each tab shows one fixed element of its own list as its label, so each index must be
            // less than that list's size. For example, index 12 needs at least 13 transport items,
            // and the transport table holds 36. The activity list starts with the flag item, so
            // index 5 there is activityCodePoints[4].
            tab1.setText(dataItems.get(0).text);
            tab2.setText(handDataItems.get(8).text);
            tab3.setText(loveDataItems.get(2).text);
            tab4.setText(foodDataItems.get(7).text);
            tab5.setText(activityDataItems.get(5).text);
            tab6.setText(animalDataItems.get(1).text);
            tab7.setText(placeDataItems.get(4).text);
            tab8.setText(transportItems.get(12).text);

            // Lists are added in the same order the tabs were labelled, tab1 through tab8, so the
            // n-th list and the n-th tab come from the same category.
            ArrayList<ArrayList<EmojiItem>> items = new ArrayList<>();
            items.add(dataItems);
            items.add(handDataItems);
            items.add(loveDataItems);
            items.add(foodDataItems);
            items.add(activityDataItems);
            items.add(animalDataItems);
            items.add(placeDataItems);
            items.add(transportItems);

            ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
            EmojiPagerAdapter adapter = new EmojiPagerAdapter(context, items, view, viewPager);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no per-item try here or in the builders below. An exception from Character.toChars
     * leaves the method and is caught by setupEmojiPager's handler, which then skips the rest of
     * the setup.
     */
    public static List<EmojiItem> placeEmojis() {

        ArrayList<EmojiItem> placeItems = new ArrayList<>();
        for (int i = 0; i < placeCodePoints.length; i++) {
            String text = new StringBuilder().append(Character.toChars(placeCodePoints[i])).toString();
            EmojiItem item = new EmojiItem();
            item.text = text;
            placeItems.add(item);
        }
        return placeItems;
    }

    public static List<EmojiItem> foodEmojis() {
        ArrayList<EmojiItem> foodItems = new ArrayList<>();
        for (int i = 0; i < foodCodePoints.length; i++) {
            String text = new StringBuilder().append(Character.toChars(foodCodePoints[i])).toString();
            EmojiItem item = new EmojiItem();
            item.text = text;
            foodItems.add(item);
        }
        return foodItems;
    }

    public static List<EmojiItem> animalEmojis() {
        ArrayList<EmojiItem> animalItems = new ArrayList<>();
        for (int i = 0; i < animalCodePoints.length; i++) {
            String text = new StringBuilder().append(Character.toChars(animalCodePoints[i])).toString();
            EmojiItem item = new EmojiItem();
            item.text = text;
            animalItems.add(item);
        }
        return animalItems;
    }

    public static List<EmojiItem> heartEmojis() {
        ArrayList<EmojiItem> heartItems = new ArrayList<>();
        for (int i = 0; i < heartCodePoints.length; i++) {
            String text = new StringBuilder().append(Character.toChars(heartCodePoints[i])).toString();
            EmojiItem item = new EmojiItem();
            item.text = text;
            heartItems.add(item);
        }
        return heartItems;
    }

    public static List<EmojiItem> handEmojis() {
        ArrayList<EmojiItem> handItems = new ArrayList<>();
        for (int i = 0; i < handCodePoints.length; i++) {
            String text = new StringBuilder().append(Character.toChars(handCodePoints[i])).toString();
            EmojiItem item = new EmojiItem();
            item.text = text;
            handItems.add(item);
        }
        return handItems;
    }

    /**
     * Puts one flag item ahead of the table entries, so the list holds activityCodePoints.length +
     * 1 items and every table index is shifted up by one.
     */
    public static List<EmojiItem> activityEmojis() {
        ArrayList<EmojiItem> activityItems = new ArrayList<>();
        // Flag built from two regional indicator symbols
        StringBuilder sb = new StringBuilder();
        // Both code points are appended into a single String, so the pair forms one item rather
        // than two.
        sb.append(Character.toChars(127470))
                .append(Character.toChars(127475));
        EmojiItem flagItem = new EmojiItem();
        flagItem.text = sb.toString();
        activityItems.add(flagItem);

        for (int i = 0; i < activityCodePoints.length; i++) {
            String text = new StringBuilder().append(Character.toChars(activityCodePoints[i])).toString();
            EmojiItem item = new EmojiItem();
            item.text = text;
            activityItems.add(item);
        }
        return activityItems;
    }

    /**
     * The first element of this list becomes the label of tab1.
     */
    public static List<EmojiItem> smileyEmojis() {
        ArrayList<EmojiItem> smileyItems = new ArrayList<>();
        for (int i = 0; i < smileyCodePoints.length; i++) {
            String text = new StringBuilder().append(Character.toChars(smileyCodePoints[i])).toString();
            EmojiItem item = new EmojiItem();
            item.text = text;
            smileyItems.add(item);
        }
        return smileyItems;
    }


}
