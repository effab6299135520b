package ui.custom.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The report dialog; its caller sets the content view and wires the reasons and the submit button.
 */
public class ReportDialog extends Dialog {

    public ReportDialog(Context context) {
        super(context);
    }
}
