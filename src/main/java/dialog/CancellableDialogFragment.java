/*
 * Wraps an existing Dialog in a DialogFragment so the fragment manager shows it, and passes cancel
 * events on to an optional listener. create clears the dialog's own cancel and dismiss listeners,
 * because DialogFragment installs itself as those listeners once it owns the dialog. The
 * fragment's onCancel then forwards the event.
 */
package dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;

import common.Checks;

public class CancellableDialogFragment extends DialogFragment {
	private Dialog dialog = null;
	private OnCancelListener cancelListener = null;

	public static CancellableDialogFragment create(Dialog dialog,
			OnCancelListener cancelListener) {
		CancellableDialogFragment result = new CancellableDialogFragment();
		Dialog shownDialog = Checks.checkNotNull(dialog,
				"Cannot display null dialog");

		shownDialog.setOnCancelListener(null);
		shownDialog.setOnDismissListener(null);
		result.dialog = shownDialog;

		if (cancelListener != null) {
			result.cancelListener = cancelListener;
		}

		return result;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		if (cancelListener != null) {
			cancelListener.onCancel(dialogInterface);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A fragment recreated by the system through its no-argument constructor has no dialog, so
		// it turns off dialog display rather than show null.
		if (dialog == null) {
			setShowsDialog(false);
		}
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
}
