/*
 * Binds a list of promo entries to rows of the crosspromo_item layout by position: row n shows
 * entry n's KEY_NAME text, and the shared ImageLoader fetches entry n's KEY_IMAGE address into the
 * row's icon. The adapter keeps the caller's list itself rather than a copy, so later changes to
 * that list appear once the list view refreshes.
 */
package ru.velronex.crosspromo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ru.velronex.crosspromo.utils.PromoAdvertise;
import ru.velronex.networkLib.model.BaseObject;
import ru.velronex.snakeoldschool_v2.R;

/**
 * Rows of the promo list: each shows an advertised app's name and image.
 */
public class Adapter_CrossPromo extends BaseAdapter {

	private final ArrayList<BaseObject> mData;

	public Adapter_CrossPromo(final ArrayList<BaseObject> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(final int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id is the row position, so it stays stable only while the list keeps its order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Recycled rows are reused as they are, and only a null convertView inflates a new one;
		// the text and the image request are set again for every row, so no earlier entry's
		// content is kept.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.crosspromo_item, parent, false);
		}
		BaseObject obj = mData.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(
				String.valueOf(obj.getFieldByKey(PromoAdvertise.KEY_NAME)));
		ImageLoader.getInstance().displayImage(
				String.valueOf(obj.getFieldByKey(PromoAdvertise.KEY_IMAGE)),
				(ImageView) convertView.findViewById(android.R.id.icon));
		return convertView;
	}
}
