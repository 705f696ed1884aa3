/*
 * Shows a list of DataClass items as sticker cells inflated from sticker_gridlist, putting each
 * item's myImage into the cell's image view. RecyclerView calls onCreateViewHolder to inflate a
 * cell and cache its views in ContactViewHolder, then calls onBindViewHolder per position.
 * getItemCount takes the count from lstItem. Both callbacks resolve the context through a weak
 * reference first.
 */
package com.gardavia.imoji;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.List;

public class StickerRecyclerView extends RecyclerView.Adapter<StickerRecyclerView.ContactViewHolder> {

    /**
     * The caller's list itself, not a copy; stickeremoji passes its lstImages here.
     */
    List<DataClass> lstItem;
    Context c;
    /**
     * Weak, so the adapter does not keep the Context alive; once it is collected, binding does
     * nothing.
     */
    WeakReference<Context> mContextWeakReference;

    public StickerRecyclerView(List<DataClass> item, Context context) {
        lstItem = item;
        c = context;
        mContextWeakReference = new WeakReference<Context>(context);
    }

    @Override
    public int getItemCount() {

        return lstItem.size();
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder contactViewHolder, int position) {
        Context context = mContextWeakReference.get();

        if (context != null) {
            DataClass ci = lstItem.get(position);

            // myImage is a drawable resource ID, as built by getIdentifier in stickeremoji.
            contactViewHolder.imageView.setImageResource(ci.myImage);

        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = mContextWeakReference.get();
        if (context != null) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_gridlist, viewGroup, false);
            return new ContactViewHolder(v, context);

        } else {
            return null;
        }
    }

    public String getSectionTitle(int position) {

        return lstItem.toString();
    }


    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;
        public LinearLayout linearLayout;

        public ContactViewHolder(View v, final Context context) {
            super(v);
            // Resolved once per cell and reused on every bind of that cell.
            imageView = v.findViewById(R.id.imgStickers);
            linearLayout = v.findViewById(R.id.StickerLL);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                }
            });
        }
    }
}
