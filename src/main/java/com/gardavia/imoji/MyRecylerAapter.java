/*
 * Shows a list of DataClass items as grid cells inflated from gridview_templete, putting each
 * item's myImage into the cell's image view. RecyclerView calls onCreateViewHolder to inflate a
 * cell and cache its views in ContactViewHolder, then calls onBindViewHolder to set the image for
 * a position. getItemCount takes the count from lstItem. Both callbacks first resolve the context
 * through a weak reference.
 */
package com.gardavia.imoji;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyRecylerAapter extends RecyclerView.Adapter<MyRecylerAapter.ContactViewHolder> {

    /**
     * The caller's list itself, not a copy, so the adapter sees later changes to it.
     */
    List<DataClass> lstItem;
    Context c;
    /**
     * Weak, so the adapter does not keep the Context alive; once it is collected, binding leaves
     * the cell as it was.
     */
    WeakReference<Context> mContextWeakReference;

    public MyRecylerAapter(List<DataClass> item, Context context) {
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

            // myImage is passed to setImageResource as a drawable resource ID.
            contactViewHolder.imageView.setImageResource(ci.myImage);

        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = mContextWeakReference.get();
        if (context != null) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_templete, viewGroup, false);
            return new MyRecylerAapter.ContactViewHolder(v, context);

        } else {
            return null;
        }
    }

    public String getSectionTitle(int position) {

        return lstItem.toString();
    }


    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        protected TextView Txtview;
        protected ImageView imageView;
        protected TextView Txtcount;
        public LinearLayout linearLayout;

        public ContactViewHolder(View v, final Context context) {
            super(v);
            // Looked up once per inflated cell, so each bind reuses the cached view instead of
            // searching the layout again.
            imageView = v.findViewById(R.id.imgEmoji);
            linearLayout = v.findViewById(R.id.grdLL);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }
    }
}
