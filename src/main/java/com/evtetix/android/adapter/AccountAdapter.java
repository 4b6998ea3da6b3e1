/*
 * Turns each account in the drawer's list into a row with its name and a photo loaded over the
 * network. All rows share one ImageLoader, whose cache is an LruCache of bitmaps keyed by URL, so
 * a photo fetched once is reused as rows scroll.
 */
package com.evtetix.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evtetix.android.R;
import com.evtetix.android.common.Evtetix;
import com.evtetix.android.model.Account;

import java.util.ArrayList;

/**
 * Rows of the accounts drawer: each account's name and photo.
 */
public class AccountAdapter extends ArrayAdapter<Account> {

    private final int layoutResourceId;
    private final ImageLoader imageLoader;

    public AccountAdapter(Context context, int layoutResourceId, ArrayList<Account> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        // sizeOf is not overridden, so the LruCache counts entries: it keeps at most 20 photos and
        // drops the least recently used first.
        final LruCache<String, Bitmap> photos = new LruCache<String, Bitmap>(20);
        this.imageLoader = new ImageLoader(Evtetix.getRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return photos.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                photos.put(url, bitmap);
            }
        });
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Reuses a recycled row when the list offers one; only a new row is inflated.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        Account account = getItem(position);
        ((TextView) row.findViewById(R.id.name)).setText(account.getName());
        ((NetworkImageView) row.findViewById(R.id.photo)).setImageUrl(account.getPhoto(), imageLoader);
        return row;
    }
}
