/*
 * Builds twenty lists of collage templates once, behind a lazily created shared instance; the list
 * at index k-1 holds every template for k pictures, from one up to twenty. The private constructor
 * makes each MagazineItem through createTemplate, which sets its name, picture count and JSON
 * asset path and then loads it. All 215 templates are therefore loaded when getInstance first
 * runs. Callers pick a list with the one-based getGroup, getCount reports how many lists exist,
 * and getItem gives no template by position.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TemplateCatalog implements ItemSource {
    /**
     * Stays null until a constructor call returns normally, so a build that throws leaves it null.
     */
    private static TemplateCatalog instance;
    /**
     * The context from the first call is the one every template keeps. Later calls return the
     * existing object and ignore their argument, so whichever caller arrives first decides the
     * context all 215 templates share.
     */
    public static TemplateCatalog getInstance(Context context){
        if(instance == null) instance = new TemplateCatalog(context);
        return instance;
    }
    /**
     * Kept for the catalog's lifetime; the constructor passes its parameter, not this field, to
     * each createTemplate call.
     */
    private Context context;
    /**
     * The outer index is the picture count minus one, set by the order of the constructor's add
     * calls. After construction it holds 20 lists, and no method here adds or removes a list.
     */
    private List<List<MagazineItem>> groups = new ArrayList<List<MagazineItem>>();

    /**
     * Runs only while instance is null. Each createTemplate call loads its file before returning,
     * so the build time grows with the number of templates listed here.
     */
    private TemplateCatalog(Context context){
        this.context = context;
        // This variable is pointed at a fresh ArrayList before each group, so every group stored
        // in groups is a separate list object.
        List<MagazineItem> items;

        // Group 1 (one picture): 22 templates stored at index 0, returned by getGroup(1) and also
        // by getGroup(0).
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_1_30", "templates/img_number_1/template30.json", 1));
        items.add(createTemplate(context,"t_1_31", "templates/img_number_1/template31.json", 1));
        // The title does not always match the file number: t_1_circular loads template10.json and
        // t_1_9 loads template12.json, so a file cannot be found from a title.
        items.add(createTemplate(context,"t_1_circular", "templates/img_number_1/template10.json", 1));
        items.add(createTemplate(context,"t_1_28", "templates/img_number_1/template28.json", 1));
        items.add(createTemplate(context,"t_1_29", "templates/img_number_1/template29.json", 1));
        items.add(createTemplate(context,"t_1_32", "templates/img_number_1/template32.json", 1));
        items.add(createTemplate(context,"t_1_33", "templates/img_number_1/template33.json", 1));
        items.add(createTemplate(context,"t_1_25", "templates/img_number_1/template25.json", 1));
        items.add(createTemplate(context,"t_1_26", "templates/img_number_1/template26.json", 1));
        items.add(createTemplate(context,"t_1_27", "templates/img_number_1/template27.json", 1));
        items.add(createTemplate(context,"t_1_9", "templates/img_number_1/template12.json", 1));
        items.add(createTemplate(context,"t_1_1", "templates/img_number_1/template3.json", 1));
        items.add(createTemplate(context,"t_1_19", "templates/img_number_1/template19.json", 1));
        items.add(createTemplate(context,"t_1_20", "templates/img_number_1/template20.json", 1));
        items.add(createTemplate(context,"t_1_21", "templates/img_number_1/template24.json", 1));
        items.add(createTemplate(context,"t_1_2", "templates/img_number_1/template6.json", 1));
        items.add(createTemplate(context,"t_1_3", "templates/img_number_1/template1.json", 1));
        items.add(createTemplate(context,"t_1_4", "templates/img_number_1/template9.json", 1));
        items.add(createTemplate(context,"t_1_5", "templates/img_number_1/template5.json", 1));
        items.add(createTemplate(context,"t_1_6", "templates/img_number_1/template8.json", 1));
        items.add(createTemplate(context,"t_1_7", "templates/img_number_1/template4.json", 1));
        items.add(createTemplate(context,"t_1_8", "templates/img_number_1/template2.json", 1));
        // This add fixes the one-picture list at index 0. Moving a block before or after another
        // would shift the group number that getGroup maps to it.
        groups.add(items);


        // A new list is needed rather than clearing the old one: groups holds a reference to the
        // previous list, so calling clear() would empty group 1 as well.
        items = new ArrayList<MagazineItem>();
        // Group 2: 22 templates with picCount 2 at index 1, for 44 in total so far.
        items.add(createTemplate(context,"t_2_28", "templates/img_number_2/template28.json", 2));
        items.add(createTemplate(context,"t_2_27", "templates/img_number_2/template27.json", 2));
        items.add(createTemplate(context,"t_2_26", "templates/img_number_2/template26.json", 2));
        items.add(createTemplate(context,"t_2_14", "templates/img_number_2/template16.json", 2));
        items.add(createTemplate(context,"t_2_15", "templates/img_number_2/template17.json", 2));
        items.add(createTemplate(context,"t_2_29", "templates/img_number_2/template29.json", 2));
        items.add(createTemplate(context,"t_2_9", "templates/img_number_2/template9.json", 2));
        items.add(createTemplate(context,"t_2_10", "templates/img_number_2/template10.json", 2));
        items.add(createTemplate(context,"t_2_1", "templates/img_number_2/template3.json", 2));
        items.add(createTemplate(context,"t_2_19", "templates/img_number_2/template19.json", 2));
        items.add(createTemplate(context,"t_2_20", "templates/img_number_2/template20.json", 2));
        items.add(createTemplate(context,"t_2_25", "templates/img_number_2/template25.json", 2));
        items.add(createTemplate(context,"t_2_18", "templates/img_number_2/template18.json", 2));
        items.add(createTemplate(context,"t_2_3", "templates/img_number_2/template1.json", 2));
        items.add(createTemplate(context,"t_2_21", "templates/img_number_2/template21.json", 2));
        items.add(createTemplate(context,"t_2_24", "templates/img_number_2/template24.json", 2));
        items.add(createTemplate(context,"t_2_circular", "templates/img_number_2/template14.json", 2));
        items.add(createTemplate(context,"t_2_4", "templates/img_number_2/template11.json", 2));
        items.add(createTemplate(context,"t_2_5", "templates/img_number_2/template6.json", 2));
        items.add(createTemplate(context,"t_2_6", "templates/img_number_2/template12.json", 2));
        items.add(createTemplate(context,"t_2_10", "templates/img_number_2/template5.json", 2));
        items.add(createTemplate(context,"t_2_11", "templates/img_number_2/template8.json", 2));
        // getGroup(2) returns this list in insertion order, so its first entry is t_2_28, not
        // t_2_1.
        groups.add(items);


        // Group 3: 16 templates at index 2, for a running total of 60; this is the list the
        // getGroup(3) example returns.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_3_17", "templates/img_number_3/template17.json", 3));
        items.add(createTemplate(context,"t_3_16", "templates/img_number_3/template16.json", 3));
        items.add(createTemplate(context,"t_3_15", "templates/img_number_3/template15.json", 3));
        items.add(createTemplate(context,"t_3_7", "templates/img_number_3/template9.json", 3));
        items.add(createTemplate(context,"t_3_8", "templates/img_number_3/template10.json", 3));
        items.add(createTemplate(context,"t_3_18", "templates/img_number_3/template18.json", 3));
        items.add(createTemplate(context,"t_3_14", "templates/img_number_3/template14.json", 3));
        items.add(createTemplate(context,"t_3_11", "templates/img_number_3/template11.json", 3));
        items.add(createTemplate(context,"t_3_12", "templates/img_number_3/template12.json", 3));
        items.add(createTemplate(context,"t_3_1", "templates/img_number_3/template4.json", 3));
        items.add(createTemplate(context,"t_3_circular", "templates/img_number_3/template7.json", 3));
        items.add(createTemplate(context,"t_3_2", "templates/img_number_3/template3.json", 3));
        items.add(createTemplate(context,"t_3_3", "templates/img_number_3/template1.json", 3));
        items.add(createTemplate(context,"t_3_4", "templates/img_number_3/template5.json", 3));
        items.add(createTemplate(context,"t_3_5", "templates/img_number_3/template2.json", 3));
        items.add(createTemplate(context,"t_3_6", "templates/img_number_3/template6.json", 3));
        groups.add(items);


        // Group 4: 18 templates at index 3, total 78.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_4_17", "templates/img_number_4/template17.json", 4));
        items.add(createTemplate(context,"t_4_18", "templates/img_number_4/template18.json", 4));
        items.add(createTemplate(context,"t_4_19", "templates/img_number_4/template19.json", 4));
        items.add(createTemplate(context,"t_4_20", "templates/img_number_4/template20.json", 4));
        items.add(createTemplate(context,"t_4_1", "templates/img_number_4/template1.json", 4));
        items.add(createTemplate(context,"t_4_9", "templates/img_number_4/template12.json", 4));
        items.add(createTemplate(context,"t_4_10", "templates/img_number_4/template13.json", 4));
        items.add(createTemplate(context,"t_4_11", "templates/img_number_4/template14.json", 4));
        items.add(createTemplate(context,"t_4_16", "templates/img_number_4/template16.json", 4));
        // circular2 is added before circular1, so getGroup(4).get(9) is t_4_circular2 and get(10)
        // is t_4_circular1.
        items.add(createTemplate(context,"t_4_circular2", "templates/img_number_4/template10.json", 4));
        items.add(createTemplate(context,"t_4_circular1", "templates/img_number_4/template9.json", 4));
        items.add(createTemplate(context,"t_4_2", "templates/img_number_4/template5.json", 4));
        items.add(createTemplate(context,"t_4_3", "templates/img_number_4/template2.json", 4));
        items.add(createTemplate(context,"t_4_4", "templates/img_number_4/template3.json", 4));
        items.add(createTemplate(context,"t_4_5", "templates/img_number_4/template4.json", 4));
        items.add(createTemplate(context,"t_4_6", "templates/img_number_4/template6.json", 4));
        items.add(createTemplate(context,"t_4_7", "templates/img_number_4/template7.json", 4));
        items.add(createTemplate(context,"t_4_8", "templates/img_number_4/template8.json", 4));
        groups.add(items);


        // Group 5: 15 templates at index 4, total 93; t_5_15 is added first, so it is get(0) of
        // getGroup(5).
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_5_15", "templates/img_number_5/template15.json", 5));
        items.add(createTemplate(context,"t_5_1", "templates/img_number_5/template1.json", 5));
        items.add(createTemplate(context,"t_5_11", "templates/img_number_5/template11.json", 5));
        items.add(createTemplate(context,"t_5_12", "templates/img_number_5/template12.json", 5));
        items.add(createTemplate(context,"t_5_13", "templates/img_number_5/template13.json", 5));
        items.add(createTemplate(context,"t_5_14", "templates/img_number_5/template14.json", 5));
        items.add(createTemplate(context,"t_5_2", "templates/img_number_5/template2.json", 5));
        items.add(createTemplate(context,"t_5_3", "templates/img_number_5/template9.json", 5));
        items.add(createTemplate(context,"t_5_4", "templates/img_number_5/template10.json", 5));
        items.add(createTemplate(context,"t_5_5", "templates/img_number_5/template6.json", 5));
        items.add(createTemplate(context,"t_5_6", "templates/img_number_5/template8.json", 5));
        items.add(createTemplate(context,"t_5_7", "templates/img_number_5/template3.json", 5));
        items.add(createTemplate(context,"t_5_8", "templates/img_number_5/template4.json", 5));
        items.add(createTemplate(context,"t_5_9", "templates/img_number_5/template7.json", 5));
        items.add(createTemplate(context,"t_5_10", "templates/img_number_5/template5.json", 5));
        // After this add groups holds five lists, for one to five pictures, in that order.
        groups.add(items);

        // Group 6: 13 templates at index 5, total 106.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_6_11", "templates/img_number_6/template11.json", 6));
        items.add(createTemplate(context,"t_6_12", "templates/img_number_6/template12.json", 6));
        items.add(createTemplate(context,"t_6_13", "templates/img_number_6/template13.json", 6));
        items.add(createTemplate(context,"t_6_1", "templates/img_number_6/template1.json", 6));
        items.add(createTemplate(context,"t_6_2", "templates/img_number_6/template10.json", 6));
        items.add(createTemplate(context,"t_6_3", "templates/img_number_6/template8.json", 6));
        items.add(createTemplate(context,"t_6_4", "templates/img_number_6/template3.json", 6));
        items.add(createTemplate(context,"t_6_5", "templates/img_number_6/template7.json", 6));
        items.add(createTemplate(context,"t_6_6", "templates/img_number_6/template9.json", 6));
        items.add(createTemplate(context,"t_6_7", "templates/img_number_6/template2.json", 6));
        items.add(createTemplate(context,"t_6_8", "templates/img_number_6/template4.json", 6));
        items.add(createTemplate(context,"t_6_9", "templates/img_number_6/template5.json", 6));
        items.add(createTemplate(context,"t_6_10", "templates/img_number_6/template6.json", 6));
        groups.add(items);


        // Group 7: 10 templates at index 6, total 116. List order is not title order here either:
        // t_7_7 comes first and t_7_1 fifth.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_7_7", "templates/img_number_7/template10.json", 7));
        items.add(createTemplate(context,"t_7_8", "templates/img_number_7/template7.json", 7));
        items.add(createTemplate(context,"t_7_9", "templates/img_number_7/template8.json", 7));
        items.add(createTemplate(context,"t_7_10", "templates/img_number_7/template9.json", 7));
        items.add(createTemplate(context,"t_7_1", "templates/img_number_7/template1.json", 7));
        items.add(createTemplate(context,"t_7_2", "templates/img_number_7/template2.json", 7));
        items.add(createTemplate(context,"t_7_3", "templates/img_number_7/template3.json", 7));
        items.add(createTemplate(context,"t_7_4", "templates/img_number_7/template4.json", 7));
        items.add(createTemplate(context,"t_7_5", "templates/img_number_7/template5.json", 7));
        items.add(createTemplate(context,"t_7_6", "templates/img_number_7/template6.json", 7));
        groups.add(items);


        // Group 8: 7 templates at index 7, total 123, the fewest of groups 1 to 17.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_8_7", "templates/img_number_8/template7.json", 8));
        items.add(createTemplate(context,"t_8_1", "templates/img_number_8/template1.json", 8));
        items.add(createTemplate(context,"t_8_2", "templates/img_number_8/template2.json", 8));
        items.add(createTemplate(context,"t_8_3", "templates/img_number_8/template3.json", 8));
        items.add(createTemplate(context,"t_8_4", "templates/img_number_8/template4.json", 8));
        items.add(createTemplate(context,"t_8_5", "templates/img_number_8/template5.json", 8));
        items.add(createTemplate(context,"t_8_6", "templates/img_number_8/template6.json", 8));
        groups.add(items);


        // Group 9: 8 templates at index 8, total 131; t_9_7 and t_9_8 sit at get(0) and get(1)
        // ahead of t_9_1.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_9_7", "templates/img_number_9/template7.json", 9));
        items.add(createTemplate(context,"t_9_8", "templates/img_number_9/template8.json", 9));
        items.add(createTemplate(context,"t_9_1", "templates/img_number_9/template1.json", 9));
        items.add(createTemplate(context,"t_9_2", "templates/img_number_9/template2.json", 9));
        items.add(createTemplate(context,"t_9_3", "templates/img_number_9/template3.json", 9));
        items.add(createTemplate(context,"t_9_4", "templates/img_number_9/template4.json", 9));
        items.add(createTemplate(context,"t_9_5", "templates/img_number_9/template5.json", 9));
        items.add(createTemplate(context,"t_9_6", "templates/img_number_9/template6.json", 9));
        groups.add(items);


        // Group 10: 10 templates at index 9, total 141. From this group on, each title matches its
        // file one to one: t_10_n loads templaten.json.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_10_1", "templates/img_number_10/template1.json", 10));
        items.add(createTemplate(context,"t_10_2", "templates/img_number_10/template2.json", 10));
        items.add(createTemplate(context,"t_10_3", "templates/img_number_10/template3.json", 10));
        items.add(createTemplate(context,"t_10_4", "templates/img_number_10/template4.json", 10));
        items.add(createTemplate(context,"t_10_5", "templates/img_number_10/template5.json", 10));
        items.add(createTemplate(context,"t_10_6", "templates/img_number_10/template6.json", 10));
        items.add(createTemplate(context,"t_10_7", "templates/img_number_10/template7.json", 10));
        items.add(createTemplate(context,"t_10_8", "templates/img_number_10/template8.json", 10));
        items.add(createTemplate(context,"t_10_9", "templates/img_number_10/template9.json", 10));
        items.add(createTemplate(context,"t_10_10", "templates/img_number_10/template10.json", 10));
        groups.add(items);


        // Group 11: 8 templates at index 10, total 149.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_11_1", "templates/img_number_11/template1.json", 11));
        items.add(createTemplate(context,"t_11_2", "templates/img_number_11/template2.json", 11));
        items.add(createTemplate(context,"t_11_3", "templates/img_number_11/template3.json", 11));
        items.add(createTemplate(context,"t_11_4", "templates/img_number_11/template4.json", 11));
        items.add(createTemplate(context,"t_11_5", "templates/img_number_11/template5.json", 11));
        items.add(createTemplate(context,"t_11_6", "templates/img_number_11/template6.json", 11));
        items.add(createTemplate(context,"t_11_7", "templates/img_number_11/template7.json", 11));
        items.add(createTemplate(context,"t_11_8", "templates/img_number_11/template8.json", 11));
        groups.add(items);


        // Group 12: 10 templates at index 11, total 159. t_12_6 is inserted ahead of t_12_1, so
        // get(0) is t_12_6 and get(5) is t_12_5.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_12_6", "templates/img_number_12/template6.json", 12));
        items.add(createTemplate(context,"t_12_1", "templates/img_number_12/template1.json", 12));
        items.add(createTemplate(context,"t_12_2", "templates/img_number_12/template2.json", 12));
        items.add(createTemplate(context,"t_12_3", "templates/img_number_12/template3.json", 12));
        items.add(createTemplate(context,"t_12_4", "templates/img_number_12/template4.json", 12));
        items.add(createTemplate(context,"t_12_5", "templates/img_number_12/template5.json", 12));
        items.add(createTemplate(context,"t_12_7", "templates/img_number_12/template7.json", 12));
        items.add(createTemplate(context,"t_12_8", "templates/img_number_12/template8.json", 12));
        items.add(createTemplate(context,"t_12_9", "templates/img_number_12/template9.json", 12));
        items.add(createTemplate(context,"t_12_10", "templates/img_number_12/template10.json", 12));
        groups.add(items);


        // Group 13: 8 templates at index 12, total 167.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_13_1", "templates/img_number_13/template1.json", 13));
        items.add(createTemplate(context,"t_13_2", "templates/img_number_13/template2.json", 13));
        items.add(createTemplate(context,"t_13_3", "templates/img_number_13/template3.json", 13));
        items.add(createTemplate(context,"t_13_4", "templates/img_number_13/template4.json", 13));
        items.add(createTemplate(context,"t_13_5", "templates/img_number_13/template5.json", 13));
        items.add(createTemplate(context,"t_13_6", "templates/img_number_13/template6.json", 13));
        items.add(createTemplate(context,"t_13_7", "templates/img_number_13/template7.json", 13));
        items.add(createTemplate(context,"t_13_8", "templates/img_number_13/template8.json", 13));
        groups.add(items);


        // Group 14: 8 templates at index 13, total 175.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_14_1", "templates/img_number_14/template1.json", 14));
        items.add(createTemplate(context,"t_14_2", "templates/img_number_14/template2.json", 14));
        items.add(createTemplate(context,"t_14_3", "templates/img_number_14/template3.json", 14));
        items.add(createTemplate(context,"t_14_4", "templates/img_number_14/template4.json", 14));
        items.add(createTemplate(context,"t_14_5", "templates/img_number_14/template5.json", 14));
        items.add(createTemplate(context,"t_14_6", "templates/img_number_14/template6.json", 14));
        items.add(createTemplate(context,"t_14_7", "templates/img_number_14/template7.json", 14));
        items.add(createTemplate(context,"t_14_8", "templates/img_number_14/template8.json", 14));
        groups.add(items);


        // Group 15: 8 templates at index 14, total 183.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_15_1", "templates/img_number_15/template1.json", 15));
        items.add(createTemplate(context,"t_15_2", "templates/img_number_15/template2.json", 15));
        items.add(createTemplate(context,"t_15_3", "templates/img_number_15/template3.json", 15));
        items.add(createTemplate(context,"t_15_4", "templates/img_number_15/template4.json", 15));
        items.add(createTemplate(context,"t_15_5", "templates/img_number_15/template5.json", 15));
        items.add(createTemplate(context,"t_15_6", "templates/img_number_15/template6.json", 15));
        items.add(createTemplate(context,"t_15_7", "templates/img_number_15/template7.json", 15));
        items.add(createTemplate(context,"t_15_8", "templates/img_number_15/template8.json", 15));
        groups.add(items);


        // Group 16: 8 templates at index 15, total 191.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_16_1", "templates/img_number_16/template1.json", 16));
        items.add(createTemplate(context,"t_16_2", "templates/img_number_16/template2.json", 16));
        items.add(createTemplate(context,"t_16_3", "templates/img_number_16/template3.json", 16));
        items.add(createTemplate(context,"t_16_4", "templates/img_number_16/template4.json", 16));
        items.add(createTemplate(context,"t_16_5", "templates/img_number_16/template5.json", 16));
        items.add(createTemplate(context,"t_16_6", "templates/img_number_16/template6.json", 16));
        items.add(createTemplate(context,"t_16_7", "templates/img_number_16/template7.json", 16));
        items.add(createTemplate(context,"t_16_8", "templates/img_number_16/template8.json", 16));
        groups.add(items);


        // Group 17: 9 templates at index 16, total 200.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_17_1", "templates/img_number_17/template1.json", 17));
        items.add(createTemplate(context,"t_17_2", "templates/img_number_17/template2.json", 17));
        items.add(createTemplate(context,"t_17_3", "templates/img_number_17/template3.json", 17));
        items.add(createTemplate(context,"t_17_4", "templates/img_number_17/template4.json", 17));
        items.add(createTemplate(context,"t_17_5", "templates/img_number_17/template5.json", 17));
        items.add(createTemplate(context,"t_17_6", "templates/img_number_17/template6.json", 17));
        items.add(createTemplate(context,"t_17_7", "templates/img_number_17/template7.json", 17));
        items.add(createTemplate(context,"t_17_8", "templates/img_number_17/template8.json", 17));
        items.add(createTemplate(context,"t_17_9", "templates/img_number_17/template9.json", 17));
        groups.add(items);


        // Group 18: 5 templates at index 17, total 205; this and the two groups after it each hold
        // five templates.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_18_1", "templates/img_number_18/template1.json", 18));
        items.add(createTemplate(context,"t_18_2", "templates/img_number_18/template2.json", 18));
        items.add(createTemplate(context,"t_18_3", "templates/img_number_18/template3.json", 18));
        items.add(createTemplate(context,"t_18_4", "templates/img_number_18/template4.json", 18));
        items.add(createTemplate(context,"t_18_5", "templates/img_number_18/template5.json", 18));
        groups.add(items);


        // Group 19: 5 templates at index 18, total 210.
        items = new ArrayList<MagazineItem>();
        items.add(createTemplate(context,"t_19_1", "templates/img_number_19/template1.json", 19));
        items.add(createTemplate(context,"t_19_2", "templates/img_number_19/template2.json", 19));
        items.add(createTemplate(context,"t_19_3", "templates/img_number_19/template3.json", 19));
        items.add(createTemplate(context,"t_19_4", "templates/img_number_19/template4.json", 19));
        items.add(createTemplate(context,"t_19_5", "templates/img_number_19/template5.json", 19));
        groups.add(items);


        // Last group, for twenty images, at list index 19; getCount() therefore returns 20.
        items = new ArrayList<MagazineItem>();
        // These five bring the number of templates loaded at construction to 215; getGroup(20)
        // maps to groups.get(19) and returns them.
        items.add(createTemplate(context,"t_20_1", "templates/img_number_20/template1.json", 20));
        items.add(createTemplate(context,"t_20_2", "templates/img_number_20/template2.json", 20));
        items.add(createTemplate(context,"t_20_3", "templates/img_number_20/template3.json", 20));
        items.add(createTemplate(context,"t_20_4", "templates/img_number_20/template4.json", 20));
        items.add(createTemplate(context,"t_20_5", "templates/img_number_20/template5.json", 20));
        groups.add(items);


    }

    /**
     * Builds one template but does not store it; the constructor adds it to the current group's
     * list. aGroup is the group's one-based number, so every template in groups.get(i) gets
     * picCount i+1. For example, t_3_5 gets 3 and ends up in groups.get(2).
     */
    private MagazineItem createTemplate(Context context, String aTitle, String aFileName, int aGroup) {

        MagazineItem template = new MagazineItem();
        // The context and the template path are set before loadTemplate, so both are in place when
        // it runs.
        template.setContext(context);
        template.setName(aTitle);
        template.setPicCount(aGroup);
        template.setTemplatePath(aFileName);
        // If this throws, the exception leaves the constructor, instance is never assigned, and
        // the next getInstance call starts the whole build again from the first template.
        template.loadTemplate();
        // The kind is set after loading. Every template built by this catalog gets ASSERT, and no
        // other kind is set in this class.
        template.setKind(BaseTemplate.ItemKind.ASSERT);

        return template;
    }

    /**
     * groupId is one-based, from 1 to getCount(). For example, getGroup(3) returns groups.get(2), the
     * three-image list. Anything outside 0 to 20 throws IndexOutOfBoundsException.
     */
    public List<MagazineItem> getGroup(int groupId){
        // Group 0 falls back to the first group
        if (groupId==0) groupId=1;
        // Returns the stored list itself, not a copy. Entries a caller adds or removes therefore
        // show up in every later getGroup call for that number.
        return groups.get(groupId-1);
    }

    @Override
    public int getCount() {
        // Counts picture-count groups, not templates: 20 here, against 215 templates in total.
        return groups.size();
    }

    @Override
    public BaseTemplate getItem(int position) {
        // Every position yields null; templates are reached only through getGroup, since the
        // catalog keeps no flat list.
        return null;
    }
}
