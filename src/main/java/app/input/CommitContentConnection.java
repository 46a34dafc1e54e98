/*
 * Wraps an InputConnection so that committed content such as images goes to an
 * OnCommitContentListener first. Every other call passes straight through to the target
 * connection.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

// Offers committed content to the callback first, then falls back to the wrapped connection.
public final class CommitContentConnection extends InputConnectionWrapper {
	public final InputConnectionCompat.OnCommitContentListener callback;

	public CommitContentConnection(InputConnection target, InputConnectionCompat.OnCommitContentListener callback) {
		// false makes the wrapper immutable, so setTarget cannot swap the target afterwards.
		super(target, false);
		this.callback = callback;
	}

	@Override
	public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
		// The framework InputContentInfo is wrapped only on API 25 and above; below that, or when
		// none is given, the listener receives null.
		InputContentInfoCompat info = inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? InputContentInfoCompat.wrap(inputContentInfo) : null;
		if (((InputConnectionCompat.OnCommitContentListener) callback).onCommitContent(info, flags, opts)) {
			return true;
		}
		return super.commitContent(inputContentInfo, flags, opts);
	}
}
