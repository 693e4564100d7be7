/*
 * Builds one slider slide from the card layout. It fills two text views with an app name and
 * description from AdsConfig and loads the slide's image URL into the main image. A banner URL,
 * passed through BlurEffect(25), is loaded into the background. The button opens the app's store
 * listing through a market URI; when no activity handles that, it opens the listing's web address
 * instead. bindAndShow from BaseSliderView finishes binding around the main image.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivatia.quickgridcollage.R;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Card for an app promotion. Every lookup in AdsConfig uses the integer parsed from getDescription(),
 * so that key must be a numeric string within the range of each list.
 */
public class AppCardView extends BaseSliderView {
    /**
     * Used to load images and to start the store activity when the button is clicked.
     */
    Context context;

    public AppCardView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View createView() {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.grid_item2, null);
        ImageView bgmain = (ImageView) v.findViewById(R.id.mainbg);
        final ImageView target = (ImageView) v.findViewById(R.id.imageView1);
        TextView text1 = (TextView) v.findViewById(R.id.textView1);
        FancyButton b = (FancyButton) v.findViewById(R.id.btn_spotify);


        // A description of "2" selects entry 2 here and in appDescriptions, bannerUrls and
        // packageNames, so all four lists must line up by index.
        text1.setText(AdsConfig.appNames.get(Integer.valueOf(getDescription()).intValue()));
        TextView text2 = (TextView) v.findViewById(R.id.textView2);
        text2.setText(AdsConfig.appDescriptions.get(Integer.valueOf(getDescription()).intValue()));

        ImageLoader.with(context).load(getImageUrl()).into(target);


        ImageLoader.with(context).load(AdsConfig.bannerUrls.get(Integer.valueOf(getDescription()).intValue())).apply(ImageTransformations.fromTransformation(new BlurEffect(25))).into(bgmain);


        b.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    // The package name is looked up again at click time, so it follows the
                    // description as it is then.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AdsConfig.packageNames.get(Integer.valueOf(getDescription()).intValue()))));
                } catch (ActivityNotFoundException e) {
                    //if Google Play is not Installed on the device, open browser

                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AdsConfig.packageNames.get(Integer.valueOf(getDescription()).intValue()))));


                }

            }
        });


        bindAndShow(v, target);
        return v;
    }
}
