/*
 * An ArrayAdapter over the history-account strings, whose rows show a name and a delete icon. The
 * icon's id "user_del" is resolved by name in the activity's package. Clicking the icon removes
 * the item at once, or after a confirm dialog when setNeedConfirm(true) was called. The optional
 * OnDeleteListener is then told which item went, so the owner can remove its stored copy. mList is
 * the same list handed to ArrayAdapter, so remove() shrinks it and getView stays aligned with it.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.List;

/**
 * 下拉框历史帐号列表Adapter
 *
 */
public class DeleteableListAdapter extends ArrayAdapter<String> {

	/**
	 * Optional; while it is null a delete only removes the row from the adapter.
	 */
	private OnDeleteListener mOnDeleteListener = null;
	private Activity mActivity = null;
	/**
	 * Id of the TextView inside each row layout that shows the account name.
	 */
	private int textViewId = 0;
	//布局文件
	private int mResource = 0;
	//删除按钮id
	private int delButtonId = 0;
	//列表数据
	private List<String> mList = null;

	// 删除前是否需要确认
	private boolean mNeedConfirm = false;

	public DeleteableListAdapter(Activity act, int resource, int textViewResourceId, List<String> list) {
		super(act, resource, textViewResourceId, list);
		// getIdentifier returns 0 if the layout package has no "user_del" id.
		delButtonId = act.getResources().getIdentifier("user_del", "id", act.getPackageName());
		this.mActivity = act;
		this.textViewId = textViewResourceId;
		this.mResource = resource;
		this.mList = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; new rows are inflated without a parent.
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(mResource, null);
		}

		TextView textView = (TextView) convertView.findViewById(textViewId);
		textView.setText(mList.get(position));

		ImageView delBtn = (ImageView) convertView.findViewById(delButtonId);
		// The listener is set again on every bind, so a recycled row deletes the position it now
		// shows.
		delBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is captured by value when clicked, so the confirm button deletes that
				// string.
				final String item = mList.get(position);

				if (mNeedConfirm) {
					// 删除提示
					CustomAlertDialog builder = new CustomAlertDialog(mActivity);
					builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
					builder.setMessage(ResUtil.getString(mActivity, "lt_delete_msg"));
					builder.setPositiveButton(ResUtil.getString(mActivity, "lt_delete_text"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The row is removed from the adapter before the listener runs, so the
							// listener sees the list already updated.
							deleteItem(item);

							if (mOnDeleteListener != null) {
								mOnDeleteListener.delete(item);
							}
						}
					});

					// Cancel does nothing, so closing the dialog leaves the list unchanged.
					builder.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
					builder.create().show();
				} else {
					deleteItem(item);

					if (mOnDeleteListener != null) {
						mOnDeleteListener.delete(item);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 删除帐号
	 * @param item
	 */
	public void deleteItem(String item) {
		// Removes by value, so only the first equal string goes if the list holds duplicates.
		remove(item);
		notifyDataSetChanged();
	}

	public void setDeleteListener(OnDeleteListener onDeleteListener) {
		this.mOnDeleteListener = onDeleteListener;
	}

	/**
	 * Defaults to false, which means a delete runs without asking.
	 */
	public void setNeedConfirm(boolean needConfirm) {
		mNeedConfirm = needConfirm;
	}

	/**
	 * Called after the row is removed, with the removed string.
	 */
	public interface OnDeleteListener {
		void delete(String item);
	}
}
