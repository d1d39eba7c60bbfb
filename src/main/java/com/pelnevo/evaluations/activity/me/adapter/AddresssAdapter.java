/*
 * Binds delivery addresses to list rows, inflating the row layout only for new rows and keeping
 * its child views in a Holder stored as the view tag, so recycled rows skip the lookups. While the
 * base adapter's empty flag is set, the superclass supplies the row instead. Each row shows the
 * recipient, phone, a default badge and a two-line address. Its edit icon opens
 * AddressDetailActivity with that row's address.
 */
package com.pelnevo.evaluations.activity.me.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnevo.evaluations.R;
import com.pelnevo.evaluations.activity.me.AddressDetailActivity;
import com.pelnevo.evaluations.adapters.MRBaseAdapter;
import com.pelnevo.evaluations.beans.AddressBean;

public class AddresssAdapter extends MRBaseAdapter<AddressBean> {

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		// While the empty flag is set the base class builds the view, so none of the holder code
		// below runs.
		if (_needShowEmptyView) {
			return super.getView(position, convertView, parent);
		}

		Holder holder;
		View view;
		if (checkVeiwNull(convertView)) {
			holder = new Holder();
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_list, parent, false);
			holder.txt_deliver = (TextView) view.findViewById(R.id.txt_deliver);
			holder.txt_mobile = (TextView) view.findViewById(R.id.txt_mobile);
			holder.txt_default_address = (TextView) view.findViewById(R.id.txt_default_address);
			holder.txt_address1 = (TextView) view.findViewById(R.id.txt_address1);
			holder.txt_address2 = (TextView) view.findViewById(R.id.txt_address2);
			holder.img_edt_address = (ImageView) view.findViewById(R.id.img_edt_address);
			view.setTag(holder);

		} else {
			view = convertView;
			holder = (Holder) view.getTag();
		}

		final AddressBean bean = getItem(position);
		if (bean != null) {
			holder.txt_deliver.setText(bean.getDeliver());
			holder.txt_mobile.setText(bean.getMobile());

			// Only 1 marks the default address; any other value hides the badge. Both branches are
			// needed because a recycled row may still show the badge from an earlier address.
			if (bean.getIsDefault() == 1) {
				holder.txt_default_address.setVisibility(View.VISIBLE);
			} else {
				holder.txt_default_address.setVisibility(View.GONE);
			}

			// Province, city and area are concatenated with no separator. The detailed address
			// goes on the second line.
			holder.txt_address1.setText(bean.getProvince() + bean.getCity() + bean.getStateArea());
			holder.txt_address2.setText(bean.getAddress());
		}

		// A new listener is attached on every bind so that the captured bean belongs to the row's
		// current position, not the position the row was first inflated for. The bean may be null
		// if getItem returned null, and it is still put into the intent.
		holder.img_edt_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(), AddressDetailActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("addressBean", bean);
				parent.getContext().startActivity(intent);
				
			}
		});
		return view;
	}
	
	class Holder {
		private TextView txt_deliver;
		private TextView txt_mobile;
		private TextView txt_default_address;
		private TextView txt_address1;
		private TextView txt_address2;
		private ImageView img_edt_address;
	}

}
