/*
 * Makes a Spinner open a dialog from a DialogProvider when tapped; with no provider set, the
 * Spinner's normal click runs.
 */
package cz.dorvezo.components;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A spinner whose tap shows the dialog of its DialogProvider.
 */
public class DialogSpinner extends Spinner {
	public interface DialogProvider {
		public Dialog getDialog();
	}

	private DialogProvider mDialogProvider;

	public DialogSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDialogProvider(DialogProvider provider) {
		mDialogProvider = provider;
	}

	@Override
	public boolean performClick() {
		if (mDialogProvider == null)
			return super.performClick();
		// getDialog() is called on every tap, before the dialog is shown.
		mDialogProvider.getDialog().show();
		// Returning true reports the click as handled, so the Spinner's own popup never opens.
		return true;
	}
}
