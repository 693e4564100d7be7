/*
 * Records rating-flow choices as "true" strings under fixed keys in the "rate_pics" preferences.
 * It closes the stored rate dialog after the rated, feedback and later choices.
 */
package unnamed;

import android.content.Context;

/**
 * Rate us manager.
 */
public class RateManager {
    private static RateDialog rateDialog;
    private static int maxCount = 5;

    /**
     * Cancels the stored dialog if one is held, and always clears the reference.
     */
    public static void dismissRateDialog(){
        if (rateDialog != null){
            rateDialog.cancel();
        }
        rateDialog = null;
    }

    public static void markLiked(Context context){
        PrefsUtil.saveString(context,"rate_pics","liked","true");
    }
    public static void markNotLiked(Context context){
        PrefsUtil.saveString(context,"rate_pics","notLiked","true");
    }
    public static void markRated(Context context){
        PrefsUtil.saveString(context,"rate_pics","rated","true");
        // Uses this app's own package name, so the store opens on this app's page.
        IntentUtil.openStore(context, context.getPackageName());
        dismissRateDialog();
    }
    public static void markFeedbacked(Context context,FeedbackListener feedbackListener){
        PrefsUtil.saveString(context,"rate_pics","feedbacked","true");
        feedbackListener.onFeedback();
        dismissRateDialog();
    }
    public static void markLatered(Context context){
        PrefsUtil.saveString(context,"rate_pics","latered","true");
        dismissRateDialog();
    }
}
