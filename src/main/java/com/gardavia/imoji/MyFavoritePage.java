/*
 * Shows the favorite stickers saved as JSON under the MyData key in default shared preferences, in
 * a flow-laid grid. A tap opens a custom dialog whose buttons share the sticker's image, save it
 * as a PNG to external storage and register it with the media scanner, or just confirm; a long
 * press asks before removing the entry, writes the shortened list back and rebuilds the grid. In
 * that dialog, share, save and send first check write-storage permission, and adcounter, shared by
 * save, send, the option list and back press, shows an interstitial every second counted action.
 */
package com.gardavia.imoji;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import de.mrapp.android.dialog.MaterialDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyFavoritePage extends AppCompatActivity
{
    /**
     * Request code passed with every permission request in this class.
     */
    private final static int REQUEST_EXTERNAL_STORAGE = 1;

    public StickerRecyclerView adapterView;
    Context context;

    /**
     * Replaced wholesale by loadImage; grid positions index it, and any change must be written
     * back to MyData to survive a restart.
     */
    public List<DataClass> lstFav = new ArrayList<DataClass>();

    RecyclerView recyclerView;
    ItemReclyerViewClickListner touchListener;
    InterstitialAd myInterstitialAd;
    /**
     * Requested all together whenever write permission is missing.
     */
    private static String[] PERMISSIONS_STORAGE =

            {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_SETTINGS};

    AdRequest adRequest;
    private AdView mAdview;
    /**
     * Counts ad-eligible actions; each time it reaches 2 an interstitial is shown and it resets to
     * 0, so every second counted action shows one.
     */
    int adcounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_favorite_page);
        context = this;
        setTitle("Favorite Emojis");

        //mobileads
        mAdview = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdview.loadAd(adRequest);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Order matters: fillGrid builds its adapter over lstFav, which loadImage must have filled
        // first.
        loadImage();

        fillGrid();
    }






    public void loadImage()
    {

        // Null when nothing is saved under MyData, which leaves lstFav as the empty list set at
        // construction.
        String savedFavorites = PreferenceManager.getDefaultSharedPreferences(context).getString("MyData", null);

        if (savedFavorites != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type, so Gson builds DataClass
            // objects rather than generic maps.
            Type type = new TypeToken<List<DataClass>>() {
            }.getType();
            lstFav = gson.fromJson(savedFavorites, type);
        }

    }


    /**
     * Runs at start and again after each removal; every run builds a new adapter over the current
     * lstFav.
     */
    public void fillGrid()
    {

        recyclerView = findViewById(R.id.StickerRecList);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        adapterView = new StickerRecyclerView(lstFav, this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setLayoutManager(new FlowLayoutManager().maxItemsPerLine(android.R.attr.x));
        recyclerView.setAdapter(adapterView);


        // A rebuild after a removal replaces the row listener rather than adding a second one.
        if (touchListener != null) recyclerView.removeOnItemTouchListener(touchListener);
        touchListener = new ItemReclyerViewClickListner(context, recyclerView, new ItemReclyerViewClickListner.ClickListener()
        {

            // A tap opens the custom share/save/send dialog for that favorite.
            @Override
            public void onItemClick(View view, int position)
            {
                /**
                 *
                 ** Show alert dialog Into page **
                 **/




                dialog(position);


            }

            // A long press asks for confirmation before removing the favorite.
            @Override
            public void onItemLongClick(View view, final int position)
            {
                new AlertDialog.Builder(MyFavoritePage.this)
                        .setTitle("Remove Emoji")
                        .setMessage("Do You Want to Remove the emoji from Favorite List ?")
                        .setCancelable(true)
                        .setPositiveButton("yes", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {


                                    // The position is the one captured at press time; the whole
                                    // list is then written back with commit, which writes
                                    // synchronously, so storage matches the list before the grid
                                    // is rebuilt.
                                    lstFav.remove(position);
                                    Gson gson = new GsonBuilder().create();
                                    String myjson = gson.toJson(lstFav);
                                    PreferenceManager.getDefaultSharedPreferences(context)
                                            .edit()
                                            .putString("MyData", myjson)
                                            .commit();

                                    Toast.makeText(MyFavoritePage.this, "Image is Deleted ", Toast.LENGTH_SHORT).show();
                                // Rebuilding gives the grid a fresh adapter over the shortened
                                // list.
                                fillGrid();



                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.cancel();
                            }
                        })
                        .setIcon(R.drawable.warning)
                        .create()
                        .show();

            }
        });
        recyclerView.addOnItemTouchListener(touchListener);

    }






    /**
     * Show  Image Alert Dialog
     */
    public void userItemClick(final int position)
    {

        // The header icon is the favorite's drawable and the options come from an array resource;
        // the tapped option's index picks the action in creatLister.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this, R.style.MaterialDialog_Light);
        dialogBuilder.showHeader(true);
        dialogBuilder.setHeaderIcon(lstFav.get(position).myImage);
        dialogBuilder.setItems(R.array.FavarrayOptions, creatLister(position));


        MaterialDialog dialog = dialogBuilder.create();
        dialog.show();
    }


    /****
     * Share and save Function
     *************/
    private DialogInterface.OnClickListener creatLister(final int itemPosition)
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                // Index 0 shares and index 1 saves; other indexes do nothing and do not count
                // toward the ad.
                if (position == 0) {
                    adcounter ++;
                    if (adcounter == 2) { Ad.showInterstitial(MyFavoritePage.this);adcounter = 0; }
                    // Reads the image id at the position the dialog was built for, not the option
                    // index.
                    shareImage(lstFav.get(itemPosition).myImage);
                }

                else if (position == 1)
                {
                    adcounter ++;
                    if (adcounter == 2) { Ad.showInterstitial(MyFavoritePage.this);adcounter = 0; }
                    saveImage(lstFav.get(itemPosition).myImage);

                }

            }


        };
    }



    /**
     * Decodes the drawable resource and writes it as test.png in the external storage root,
     * replacing any earlier file. It then offers the file through a share chooser. If writing
     * fails, it tells the user and returns false without opening the chooser.
     */
    public boolean shareImage(int value)
    {
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), value);
        File sd = Environment.getExternalStorageDirectory();
        String fileName = "test"+".png";
        File dest = new File(sd, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            UnableToSave();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            UnableToSave();
            return false;
        }

        Uri uri= Uri.fromFile(dest);

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));






        return true;
    }






    private void dialog(final int position)
    {


        // Builds the dialog from a custom layout with share, save, send and OK buttons, all
        // closing over the same position.
        final Dialog dialog = new Dialog(this,R.style.CustomDialog);
        dialog.setContentView(R.layout.custom);
        dialog.setTitle("DialogBox");

        TextView text = dialog.findViewById(R.id.text);
        text.setText(R.string.dialogetitle);

        Button btn_share = dialog.findViewById(R.id.share_btn);
        // Each button loads its own Animation instance from the same resource before its listener
        // is set.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.paranimation);
        btn_share.startAnimation(animation);
        btn_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without write permission the tap only requests the permissions and leaves the
                // dialog open; sharing and dismissal happen on a tap after permission is granted.
                // Share does not count toward adcounter.
                int permission = ActivityCompat.checkSelfPermission(MyFavoritePage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permission != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions( MyFavoritePage.this,
                            PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
                else
                {
                    // The dialog is dismissed after shareImage returns, whether writing failed or
                    // not.
                    shareImage(lstFav.get(position).myImage);
                    dialog.dismiss();
                }

            }
        });

        Button btn_save = dialog.findViewById(R.id.save_btn);
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.paranimation);
        btn_save.startAnimation(animation1);
        btn_save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // Counting happens before the permission check, so a tap that only triggers the
                // permission request still counts toward the ad.
                adcounter ++;
                if (adcounter == 2) { Ad.showInterstitial(MyFavoritePage.this);adcounter = 0; }
                int permission = ActivityCompat.checkSelfPermission(MyFavoritePage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permission != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions( MyFavoritePage.this,
                            PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
                else
                {
                    saveImage(lstFav.get(position).myImage);
                    dialog.dismiss();

                }

            }
        });

        Button btn_send = dialog.findViewById(R.id.send_btn);
        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.paranimation);
        btn_send.startAnimation(animation2);
        btn_send.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                adcounter ++;
                if (adcounter == 2) { Ad.showInterstitial(MyFavoritePage.this);adcounter = 0; }
                int permission = ActivityCompat.checkSelfPermission(MyFavoritePage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permission != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions( MyFavoritePage.this,
                            PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
                else
                {
                    // Once permission is granted, send only closes the dialog and shows a toast;
                    // it writes no file.
                    dialog.dismiss();
                    Toast.makeText(MyFavoritePage.this,R.string.alreadyfavritelist,Toast.LENGTH_SHORT).show();

                }





            }
        });


        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }



    /****
     * This function used to save Image
     ****/


    public boolean saveImage(int value)
    {
        // The file name is ima, then the current time as yyyy-MM-dd-HH-mm-ss, then .png; two saves
        // in the same second get the same name, and the second replaces the first.
        String NameofFile ="ima";
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), value);
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String currentDateandTime = getcurrentDateAndTime();
        File dir = new File(file_path);
        if(!dir.exists())  dir.mkdir();
        File file = new File(dir, NameofFile + currentDateandTime+".png");
        try
        {
            FileOutputStream fout = new FileOutputStream(file);
            // PNG is lossless, so the quality value 85 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fout);
            fout.flush();
            fout.close();
            // Scanning after the stream is closed lets the media scanner read the complete file.
            addToGallery(file);
            AbleTosave();
        }
        catch (FileNotFoundException e) {UnableToSave(); return false;}
        catch (IOException e) { UnableToSave(); return false; }
        // Only a save that succeeded reaches this toast, after the one shown by AbleTosave.
        Toast.makeText(this, R.string.gallerysave, Toast.LENGTH_SHORT).show();


        return true;
    }




    private String getcurrentDateAndTime()
    {

        Calendar c = Calendar.getInstance();
        // Zero-padded 24-hour fields at second precision, largest unit first, so file names sort
        // in time order.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return df.format(c.getTime());
    }

    private void addToGallery(File file)
    {


        // The scan runs asynchronously; a null MIME type lets the scanner infer the type from the
        // file's extension, and the callback only logs the path and the resulting content URI.
        MediaScannerConnection.scanFile(MyFavoritePage.this, new String[] {file.toString() }, null,
                new MediaScannerConnection.OnScanCompletedListener()
                {
                    public void onScanCompleted(String path, Uri uri)
                    {
                        Log.e("External Storage", "Scanned" + path + ":");
                        Log.e("External Storage", "-> uri=" + uri);
                    }
                });
    }








    /**
     * Failure toast shared by shareImage and saveImage.
     */
    private void UnableToSave()
    {
        Toast.makeText(this, R.string.notsavegallery, Toast.LENGTH_SHORT).show();
    }

    private void AbleTosave()
    {
        Toast.makeText(this, "Emoji is Saved in Gallery", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed()
    {
        // Back counts toward the ad; finish and super.onBackPressed both close the page.
        adcounter ++;
        if (adcounter == 2) { Ad.showInterstitial(MyFavoritePage.this);adcounter = 0; }
        finish();
        super.onBackPressed();
    }



}
