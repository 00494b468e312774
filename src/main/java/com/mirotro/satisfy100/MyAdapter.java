/*
 * List adapter that splits each string on | and puts up to four of the fields into the four text
 * views of its row.
 */
package com.mirotro.satisfy100;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 套餐余量列表：每行一条，以|分隔的字段依次填入 item_name1..item_name4
 */
public class MyAdapter extends BaseAdapter {
	/**
	 * Field i goes to ITEM_IDS[i], and any fields after the fourth are dropped.
	 */
	private static final int[] ITEM_IDS = { R.id.item_name1, R.id.item_name2, R.id.item_name3, R.id.item_name4 };
	private final Context context;
	private final List<String> list;

	public MyAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_listview, parent, false);
		String[] fields = list.get(position).split("\\|");
		// Stops at whichever runs out first, so "a|b" fills two views and leaves the other two as
		// the layout sets them. String.split also drops trailing empty fields, so "a||" gives only
		// one field.
		for (int i = 0; i < ITEM_IDS.length && i < fields.length; i++) {
			((TextView) view.findViewById(ITEM_IDS[i])).setText(fields[i]);
		}
		return view;
	}
}
