/*
 * Dialog fragment showing a fixed title and message with a single OK button; the button has no
 * listener, so tapping it only dismisses the dialog.
 */
package com.zenmemex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.zenmemex.phonebus.R;

/**
 * 在线客服
 */
public class KeFuDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.kefu)
				.setMessage(R.string.kefu_info)
				.setPositiveButton(R.string.ok, null).create();
	}
}
