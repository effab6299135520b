// Stand-in for loading-button-android's br.com.simplepass.loadingbutton.customViews
// .CircularProgressButton: a button that, while loading, shows a spinning progress circle in place
// of its text and can't be clicked; revertAnimation brings the text back; dispose stops the spinner.
package br.com.simplepass.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

public class CircularProgressButton extends AppCompatButton {

    private CircularProgressDrawable progress;
    private CharSequence savedText;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        if (progress != null) {
            return;
        }
        savedText = getText();
        setText("");
        setEnabled(false);
        progress = new CircularProgressDrawable(getContext());
        progress.setStyle(CircularProgressDrawable.DEFAULT);
        progress.setColorSchemeColors(getCurrentTextColor());
        setCompoundDrawablesWithIntrinsicBounds(null, progress, null, null);
        progress.start();
    }

    public void revertAnimation() {
        if (progress == null) {
            return;
        }
        dispose();
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText(savedText);
        setEnabled(true);
    }

    public void dispose() {
        if (progress != null) {
            progress.stop();
            progress = null;
        }
    }
}
