/*
 * Shows a confirmation dialog before guest sign-in, on the activity returned by CurrentActivity.
 * open builds no second dialog while the static isOpened flag is set. The constructor sets the
 * flag, and the confirm button, the cancel button and a cancel of the dialog all go through
 * closePopup, which dismisses and clears it. The confirm button runs the listener held in a static
 * field before closing.
 */
package com.melletia.plugin.socialauth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melletia.plugin.R;
import com.melletia.plugin.base.CurrentActivity;
import com.melletia.plugin.localization.Localization;

public class WarningGuestLoginPopup extends AlertDialog {

    public static void open(View.OnClickListener listener) {
        if (isOpened)
            return;

        WarningGuestLoginPopup popup = new WarningGuestLoginPopup(CurrentActivity.get(), listener);
        popup.show();
    }

    private WarningGuestLoginPopup(Context context, View.OnClickListener l) {
        super(context);
        // A cancel from the back key goes through this listener, so it clears isOpened too.
        setCancelable(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closePopup();
            }
        } );

        Window window = getWindow();
        // Clears the default window background, so only the content layout draws.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        guestSelectedListener = l;

        isOpened = true;
    }

    private static boolean isOpened;
    /**
     * Static rather than per instance: every constructor call overwrites it with that popup's
     * listener.
     */
    private static View.OnClickListener guestSelectedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content and texts are set here, which runs on the first show() rather than in the
        // constructor.
        setContentView(R.layout.warning_guest_login_popup);

        TextView title = findViewById(R.id.guest_warning_title);
        title.setText(Localization.get("$devplaysdk.guestlogin.alert.title"));

        TextView msg = findViewById(R.id.guest_warning_message);
        msg.setText(Localization.get("$devplaysdk.guestlogin.alert.content.simple"));

        Button ok = findViewById(R.id.guest_warning_ok_button);
        ok.setText(Localization.get("$devplaysdk.guestlogin.alert.guestbtn"));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guestSelectedListener != null) {
                    // The listener runs before dismissal, so it receives the clicked button while
                    // the dialog is still showing.
                    guestSelectedListener.onClick(v);
                }
                closePopup();
            }
        });

        Button cancel = findViewById(R.id.guest_warning_cancel_button);
        // This button only closes the dialog; no listener is told.
        cancel.setText(Localization.get("$devplaysdk.guestlogin.alert.linkbtn"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopup();
            }
        });
    }

    private void closePopup() {
        dismiss();

        isOpened = false;
    }

}
