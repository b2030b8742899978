package com.solnefen;

import android.content.Context;
import android.content.Intent;

/**
 * Shares the app: a plain-text chooser with the app's name and its store link.
 */
public class OnShare {

    public void OnClickShare(Context context) {

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " "
                + context.getString(R.string.app_id));
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share)));
    }
}
