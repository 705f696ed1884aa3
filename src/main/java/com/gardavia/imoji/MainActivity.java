/*
 * Runs the home screen: at start it reads three text assets into a list of sticker categories,
 * shows them in a flow-laid grid, and opens the sticker page for a tapped category, passing its
 * title and raw sticker text as extras. Ads come from a banner loaded in onCreate and from
 * interstitials shown on category taps and on the third back press. The options menu links to the
 * store, sharing, email support and the favorites page.
 */
package com.gardavia.imoji;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity
{

    /**
     * Filled by loadImage in asset order; the click handlers index it by adapter position, so it
     * must stay in the order the adapter shows.
     */
    public List<DataClass> lstImages = new ArrayList<DataClass>();
    public List<Uri> lstFav;

    TextView textNum;
    MyRecylerAapter adapterView;
    RecyclerView recyclerView;
    Context context;

    InterstitialAd myInterstitialAd;
    AdRequest adRequest;
    private AdView mAdview;
    int adcounter = 0,counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        context = this;
        setTitle("Disney Land Stickers");
        //mobileads
        adRequest = new AdRequest.Builder().build();
        mAdview = findViewById(R.id.adView);
        mAdview.loadAd(adRequest);
        myInterstitialAd = new InterstitialAd(this);
        myInterstitialAd.setAdUnitId(getString(R.string.interstitialID));

        // loadImage must run before fillGrid, since the adapter is built over lstImages and the
        // click handlers read from it.
        loadImage();

        fillGrid();

        Gson gson = new GsonBuilder().create();
        String myjson = gson.toJson(lstFav);
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("MyData", myjson)
                .clear();

    }








    public void fillGrid()
    {

        recyclerView = findViewById(R.id.StickerRecList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        adapterView = new MyRecylerAapter(lstImages, this);
        recyclerView.setLayoutManager(llm);
        // This second call replaces the linear manager set above, so the flow layout is the one in
        // effect.
        recyclerView.setLayoutManager(new FlowLayoutManager().maxItemsPerLine(android.R.attr.x));
        recyclerView.setAdapter(adapterView);


        recyclerView.addOnItemTouchListener(new ItemReclyerViewClickListner(context, recyclerView, new ItemReclyerViewClickListner.ClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                /**
                 **Into page **
                 **/
                Ad.showInterstitial(MainActivity.this);
                // The ad loads asynchronously, so this page starts at once and the ad appears
                // whenever loading ends.
                Intent in = new Intent(context,stickeremoji .class);
                in.putExtra("ImageLst",lstImages.get(position).myStickers);
                in.putExtra("CategoryName",lstImages.get(position).myName);
                startActivity(in);

            }

            @Override
            public void onItemLongClick(View view, int position)
            {
                /**into page**/

                Ad.showInterstitial(MainActivity.this);
                Intent in = new Intent(context,stickeremoji .class);
                // A long press sends the same two extras as a tap, so both gestures open the same
                // page.
                in.putExtra("ImageLst",lstImages.get(position).myStickers);
                in.putExtra("CategoryName",lstImages.get(position).myName);
                startActivity(in);


            }
        }));

    }








/*****************************************************************************************************
 * Loading the category images in an arrayList
 ******************************************************************************************************/

    public void loadImage()
    {

        // drawableNames and titles hold one entry per line; allStickersText holds one block per
        // category, with blocks separated by @.
        String drawableNamesText    = DataClass.ExtractData(context,"titletxt.txt");
        String titlesText = DataClass.ExtractData(context,"titlenames.txt");
        String allStickersText =  DataClass.ExtractData(context, "allstickerslist.txt");
        String[] stickerBlocks = allStickersText.split("@");
        stickerBlocks = DataClass.removeEmptyEntries(stickerBlocks);
        // Splitting on \r\n assumes CRLF line ends; with bare \n a whole file stays one entry.
        String titles[] =  titlesText.split("\r\n");
        titles = DataClass.removeEmptyEntries(titles);
        String drawableNames[] =  drawableNamesText.split("\r\n");
        drawableNames= DataClass.removeEmptyEntries(drawableNames);


        // drawableNames sets the count, so titles and stickerBlocks need at least as many entries:
        // with 5 drawable names and 4 titles, i = 4 throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i< drawableNames.length; i++)
        {
            // Unlike the CRLF splits above, the block is split on \n and left unfiltered, so its
            // entries can keep a trailing \r.
            String[] stickerNames = stickerBlocks[i].split("\n");
            // getIdentifier returns 0 when no drawable has that name, and 0 is then stored as the
            // image.
            int draw = getResources().getIdentifier(drawableNames[i], "drawable", getPackageName());
            lstImages.add(new DataClass(draw,titles[i],stickerBlocks[i],stickerNames) );
        }


    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId()) {
            // Treats the home item as a back press, so it feeds the same counter as onBackPressed.
            case R.id.home:
                onBackPressed();
                return true;

            case R.id.action_settings:
                // Tries the store app first; if no app handles the market scheme, startActivity
                // throws ActivityNotFoundException and the web page of the same listing opens
                // instead.
                final Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;




            case R.id.sharethis:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares a text link to the app's store page through any app that accepts plain
                // text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my Application at:" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                return true;
            case R.id.store:
                shareStore();
                return true;


            case R.id.fb:
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_BROWSABLE);
                i.setData(Uri.parse("https://www.facebook.com/exampledev"));
                startActivity(i);

                return true;

            case R.id.DeveloperSupport:
                //sending email
                sendEmail();
                return true;

            case R.id.fav:
                Intent in = new Intent(context,MyFavoritePage.class);
                startActivity(in);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }





    /**
     * Same store-app-then-web fallback as the settings item, but without the extra task flags.
     */
    public void shareStore()
    {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    protected void sendEmail()
    {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps; the subject carries
        // the app name from resources.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "exampledev@mail.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getResources().getString(R.string.app_name));
        startActivity(Intent.createChooser(emailIntent, "Feedback & Developer's Support"));

    }



    @Override
    public void onBackPressed()
    {
        // Counts presses: the first shows a toast, the second does nothing, the third shows an
        // interstitial and closes the page. The count resets only on that third press, so presses
        // far apart in time still add up.
        counter++;
        if(counter == 1)
        {
            Toast.makeText(this, R.string.leveapp, Toast.LENGTH_SHORT).show();
        }
        else if (counter == 3)
        {
            Ad.showInterstitial(MainActivity.this);
            counter = 0;
            finish();
        }

    }


}
