/*
 * Shows one category's stickers in a flow grid and lets the user share, save or favorite each one.
 * onCreate wires the toolbar, favorites icon and banner, builds lstImages from drawable names
 * passed in the launching intent, restores lstFav from JSON in default SharedPreferences, then
 * fills the grid. A tap or long press on a cell opens a dialog whose buttons write the sticker's
 * bitmap to external storage or append it to the stored favorites. The count field is shared by
 * back presses and dialog buttons, and every second counted action calls Ad.showInterstitial and
 * resets it.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class stickeremoji extends AppCompatActivity {

    /**
     * Built over lstImages in fillGrid, so it exists only after onCreate has run.
     */
    public StickerRecyclerView adapterView;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * All four are requested together with request code 1 whenever write access is missing.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_SETTINGS
    };
    /**
     * Filled once by loadImage; dialog positions index into it, so its order must match the
     * adapter's.
     */
    public List<DataClass> lstImages = new ArrayList<>();
    /**
     * Replaced by the stored list when MyData exists; new favorites are appended and the whole
     * list is written back.
     */
    public List<DataClass> lstFav = new ArrayList<>();
    RecyclerView recyclerView;
    Context context;
    int adcounter=0;
    /**
     * Shared counter: each counted action adds one, and on reaching 2 it calls Ad.showInterstitial
     * and goes back to 0. For example, a save tap makes it 1, then a back press makes it 2, calls
     * Ad and resets it.
     */
    int count =0;
    private AdView mAdview;
    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickeremoji);
        context = this;
        adRequest = new AdRequest.Builder().build();
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView imageView = findViewById(R.id.fav);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyFavoritePage.class);
                startActivity(intent);
            }
        });
        mAdview = findViewById(R.id.adView);
        mAdview.loadAd(adRequest);
        // Must run before fillGrid, because the adapter is built over lstImages.
        loadImage();

        // A null result means nothing has been saved yet, so lstFav stays the empty list.
        String savedFavorites = PreferenceManager.getDefaultSharedPreferences(context).getString("MyData", null);
        if(savedFavorites != null){
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so Gson builds DataClass objects
            // rather than untyped maps.
            Type type = new TypeToken <List<DataClass>>() {}.getType();
            lstFav = gson.fromJson(savedFavorites, type);
        }

        fillGrid();
    }
    @Override
    public void onBackPressed(){
        // Back presses count toward the same counter as the dialog buttons.
        count++;
        if (count == 2){
            Ad.showInterstitial(this);
            count = 0;
        }
        finish();
        super.onBackPressed();
    }

    public void loadImage() {
        // The launching intent must carry ImageLst; getStringExtra returns null when the extra is
        // absent.
        String stickerList = getIntent().getStringExtra("ImageLst");
        String categoryName = getIntent().getStringExtra("CategoryName");
        setTitle(categoryName);

        // split drops trailing empty strings but keeps interior ones: "a\r\n\r\nb" gives three
        // entries, the middle one empty.
        String[] stickerNames = stickerList.split("\r\n");
        stickerNames = DataClass.removeEmptyEntries(stickerNames);


        for (int i = 0; i < stickerNames.length; i++) {
            // Resolves each name as a drawable of this package; getIdentifier returns 0 when no
            // such drawable exists, and that 0 is stored as the item's image.
            int draw = getResources().getIdentifier(stickerNames[i],"drawable",getPackageName());
            lstImages.add(new DataClass(draw));

        }
    }

    public void fillGrid() {
        recyclerView = findViewById(R.id.StickerRecList);
        RecyclerView.LayoutManager llm = new LinearLayoutManager(this);
        adapterView = new StickerRecyclerView(lstImages, this);
        recyclerView.setLayoutManager(llm);

        // Replaces the LinearLayoutManager set just above, so the grid is laid out by
        // FlowLayoutManager.
        recyclerView.setLayoutManager(new FlowLayoutManager().maxItemsPerLine(android.R.attr.x) );
        recyclerView.setAdapter(adapterView);

        // Tap and long press both open the same action dialog for the touched position.
        recyclerView.addOnItemTouchListener(new ItemReclyerViewClickListner(context, recyclerView, new ItemReclyerViewClickListner.ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                userItemClick(position);

            }
            @Override
            public void onItemLongClick(View view, int position) {
                userItemClick(position);
            }
        }));
    }

    public void userItemClick(int position){
        dialog(position);
    }
    /**
     * Maps dialog list indices to actions: 0 shares the sticker, 1 saves it and 2 adds it to the
     * favorites. Each index counts toward the shared counter before the permission check.
     */
    private DialogInterface.OnClickListener creatLister(final int itemPosition)

    {
        return new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int position)

            {
                if (position == 0) {
                    count++;
                    if (count == 2){
                        Ad.showInterstitial(stickeremoji.this);
                        count = 0;
                    }
                    int permission = ActivityCompat.checkSelfPermission(stickeremoji.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // When write access is missing, only the permission request runs and the
                    // action is skipped; the user has to choose it again once access is granted.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                stickeremoji.this,
                                PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE
                        );
                    } else {
                        shareImage(lstImages.get(itemPosition).myImage);
                    }
                } else if (position == 1) {
                    count++;
                    if (count == 2){
                        Ad.showInterstitial(stickeremoji.this);
                        count = 0;
                    }
                    int permission = ActivityCompat.checkSelfPermission(stickeremoji.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                stickeremoji.this,
                                PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE
                        );
                    } else {
                        saveImage(lstImages.get(itemPosition).myImage);
                    }
                } else if (position == 2) {
                    count++;
                    if (count == 2){
                        Ad.showInterstitial(stickeremoji.this);
                        count = 0;
                    }
                    int permission = ActivityCompat.checkSelfPermission(stickeremoji.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        ActivityCompat.requestPermissions(
                                stickeremoji.this,
                                PERMISSIONS_STORAGE,
                                REQUEST_EXTERNAL_STORAGE
                        );
                    } else {
                        // A List keeps duplicates, so favoriting the same sticker twice stores it
                        // twice.
                        lstFav.add(lstImages.get(itemPosition));
                        Gson gson = new GsonBuilder().create();
                        String myjson = gson.toJson(lstFav);
                        // commit writes synchronously, so the JSON is stored before the toast
                        // shows.
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MyData", myjson).commit();
                        Toast.makeText(stickeremoji.this,R.string.favritelist,Toast.LENGTH_SHORT).show();
                    }

                }
            }
        };
    }

    public boolean saveImage(int value) {
        // Prefix of the saved file's name, followed by the timestamp and the .png extension.
        String NameofFile = "ima";
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), value);
        String file_path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The pattern yields year-month-day-hour-minute-second, so two saves within the same
        // second get the same name and the second replaces the first.
        String currentDateandTime = getcurrentDateAndTime();
        File dir = new File(file_path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        // Written straight into the external storage root rather than a subfolder.
        File file = new File(dir, NameofFile + currentDateandTime + ".png");
        try {
            FileOutputStream fout = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 85 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fout);
            fout.flush();
            fout.close();
            // The scan and the "saved" toast come only after the stream is closed; any open or
            // write error goes to UnableToSave and returns false instead.
            addToGallery(file);
            AbleTosave();

        } catch (FileNotFoundException e) {
            UnableToSave();
            return false;
        } catch (IOException e) {
            UnableToSave();
            return false;
        }
        // Only a save that succeeded reaches this toast and the true result.
        Toast.makeText(this,R.string.gallerysave,Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Uses the device's current time zone and default locale.
     */
    private String getcurrentDateAndTime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return df.format(c.getTime());
    }

    private void addToGallery(File file) {

        // The scan runs asynchronously, so the picture may appear in gallery apps a moment after
        // saveImage returns.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

            @Override
            public void onScanCompleted(String path, Uri uri) {
                // Logs the scanned path and the resulting content URI.
                Log.e("External Storage", "Scanned" + path + ":");
                Log.e("External Storage", "-> uri=" + uri);
            }
        });

    }

    private void UnableToSave() {
        Toast.makeText(this,R.string.notsavegallery,Toast.LENGTH_SHORT).show();
    }

    private void AbleTosave() {
        Toast.makeText(this, "Emoji is Saved in Gallery", Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fresh dialog for the tapped position; each button acts on lstImages at that
     * position and then closes the dialog.
     */
    private void dialog(final int position){
        final Dialog dialog = new Dialog(this,
                R.style.CustomDialog);
        dialog.setContentView(R.layout.custom);
        TextView textView = dialog.findViewById(R.id.text);
        textView.setText(R.string.dialogetitle);
        Button btn_share = dialog.findViewById(R.id.share_btn);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.paranimation);
        btn_share.startAnimation(animation);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share skips the counter and calls Ad.showInterstitial directly once permission
                // is present.
                int permission = ActivityCompat.checkSelfPermission(stickeremoji.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            stickeremoji.this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    // Runs before shareImage, so the Ad call comes ahead of the share chooser.
                    Ad.showInterstitial(stickeremoji.this);
                    shareImage(lstImages.get(position).myImage);
                    dialog.dismiss();
                }
            }
        });
        Button btn_save = dialog.findViewById(R.id.save_btn);
        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.paranimation);
        btn_save.startAnimation(animation1);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This increment happens before the permission check, so it counts even when only
                // the permission request runs.
                count++;
                if (count == 2){
                    Ad.showInterstitial(stickeremoji.this);
                    count = 0;
                }
                int permission = ActivityCompat.checkSelfPermission(stickeremoji.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            stickeremoji.this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    // A second increment in the granted branch; together with the one above, a
                    // press that starts at 0 reaches 2 here and calls Ad.showInterstitial.
                    count++;
                    if (count == 2){
                        Ad.showInterstitial(stickeremoji.this);
                        count = 0;
                    }
                    saveImage(lstImages.get(position).myImage);
                    dialog.dismiss();
                }
            }
        });
        Button btn_send = dialog.findViewById(R.id.send_btn);
        Animation animation2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.paranimation);
        btn_send.startAnimation(animation2);
        btn_send.setOnClickListener(new View.OnClickListener() {


            public void onClick(View view) {
                count++;
                if (count == 2){
                    Ad.showInterstitial(stickeremoji.this);
                    count = 0;
                }
                int permission = ActivityCompat.checkSelfPermission(stickeremoji.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            stickeremoji.this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                } else {
                    count++;
                    if (count == 2){
                        Ad.showInterstitial(stickeremoji.this);
                        count = 0;
                    }
                    // Same append-and-rewrite of the MyData JSON as index 2 of creatLister.
                    lstFav.add(lstImages.get(position));
                    Gson gson = new GsonBuilder().create();
                    String myjson = gson.toJson(lstFav);
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString("MyData", myjson).commit();
                    Toast.makeText(stickeremoji.this,R.string.favritelist,Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }

            }
        });
        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog also counts toward the shared counter.
                count++;
                if (count == 2){
                    Ad.showInterstitial(stickeremoji.this);
                    count = 0;
                }
                dialog.dismiss();
            }
        });
        // Nothing in the dialog is shown until this call.
        dialog.show();
    }

    /**
     * Writes the sticker's bitmap to a fixed file and opens the system share chooser for it;
     * returns false after the error toast if writing fails.
     */
    public boolean shareImage(int value) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), value);

        // Save this bitmap to a file.
        File storage = Environment.getExternalStorageDirectory();
        // One fixed name, so each share overwrites the file left by the previous share.
        String fileName = "test" + ".png";
        File sharefile = new File(storage, fileName);
        try {
            FileOutputStream out = new FileOutputStream(sharefile);
            // Quality 100 is passed, though PNG ignores it.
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

        // The chooser opens only once the file is written.
        Uri uri = Uri.fromFile(sharefile);

        // ACTION_SEND with the image/png type lets any app that accepts PNG images receive the
        // file URI.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        this.startActivity(Intent.createChooser(share, "Share Image"));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home item is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.home: {
                onBackPressed();
                // Runs after onBackPressed, which has already called finish; returning true marks
                // the item as consumed.
                Ad.showInterstitial(this);

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
