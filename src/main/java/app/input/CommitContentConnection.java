package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.appcompat.widget.p_2;

// Offers committed content to the callback first, then falls back to the wrapped connection.
public final class CommitContentConnection extends InputConnectionWrapper {
	public final CommitCallback callback;

	public CommitContentConnection(InputConnection target, CommitCallback callback) {
		// false makes the wrapper non-mutable, so the target cannot be swapped later.
		super(target, false);
		this.callback = callback;
	}

	@Override
	public final boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts) {
		// ContentInfo is only built on API 25+ with a non-null argument. Otherwise the callback
		// receives null.
		ContentInfo info = inputContentInfo != null && Build.VERSION.SDK_INT >= 25 ? new ContentInfo(new ContentInfo.ContentInfoApi25(inputContentInfo)) : null;
		// When the callback consumes the content, the wrapped connection never sees it.
		if (((p_2) callback).a(info, flags, opts)) {
			return true;
		}
		return super.commitContent(inputContentInfo, flags, opts);
	}
}
