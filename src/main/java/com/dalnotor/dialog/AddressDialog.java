package com.dalnotor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.dalnotor.app.R;

/**
 * Tells the user that the property's address is picked next; its button hands on to the
 * SelectEvent.
 */
public class AddressDialog extends Dialog implements View.OnClickListener {

	private SelectEvent selectEvent;

	public interface SelectEvent {
		void OnSubmit(Intent intent);
	}

	public AddressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_dialog);
		findViewById(R.id.btnSelectAddress).setOnClickListener(this);
	}

	public void SetEvent(SelectEvent selectEvent) {
		this.selectEvent = selectEvent;
	}

	@Override
	public void onClick(View v) {
		if (selectEvent != null) {
			selectEvent.OnSubmit(null);
		}
	}
}
