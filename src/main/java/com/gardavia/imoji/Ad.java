/*
 * Loads and shows a full-screen interstitial ad on demand; each call builds a fresh ad object, so
 * calls share no state.
 */
package com.gardavia.imoji;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Ad
{
    public static void showInterstitial(Context context)
    {

        final InterstitialAd ad= new InterstitialAd(context);
        ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        ad.loadAd(new AdRequest.Builder().build());
        // Show runs as soon as loading ends, over whatever screen is current by then.
        ad.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                if (ad != null) {ad.show();}
            }

            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
            }

        });

    }
}
