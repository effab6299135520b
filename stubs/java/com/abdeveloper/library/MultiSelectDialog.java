// Stand-in for MultiSelectDialog's com.abdeveloper.library.MultiSelectDialog: a dialog fragment
// listing MultiSelectModel names with check boxes. The positive button reports the checked ids,
// their names and the names joined by ", " to the submit callback, unless fewer than the minimum
// selection limit are checked (then a toast asks for more and the dialog stays). The negative
// button reports onCancel. Checks are kept for the next showing.
package com.abdeveloper.library;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

public class MultiSelectDialog extends AppCompatDialogFragment {

    private String title;
    private float titleSize;
    private String positiveText;
    private String negativeText;
    private int minSelectionLimit;
    private ArrayList<MultiSelectModel> items = new ArrayList<>();
    private boolean[] checked = new boolean[0];
    private SubmitCallbackListener submitCallbackListener;

    public interface SubmitCallbackListener {

        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> items) {
        this.items = items;
        this.checked = new boolean[items.size()];
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener submitCallbackListener) {
        this.submitCallbackListener = submitCallbackListener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, 0);

        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).getName();
        }
        // This stub builds a plain multi-choice list with no search box, unlike the library's
        // dialog, which offers a search field that filters the names as one types.
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> {
                    if (submitCallbackListener != null) {
                        submitCallbackListener.onCancel();
                    }
                })
                .create();
        // Set after show, so that too few checks keep the dialog open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> submit()));
        return dialog;
    }

    private void submit() {
        ArrayList<Integer> selectedIds = new ArrayList<>();
        ArrayList<String> selectedNames = new ArrayList<>();
        for (int i = 0; i < checked.length; i++) {
            if (checked[i]) {
                selectedIds.add(items.get(i).getId());
                selectedNames.add(items.get(i).getName());
            }
        }
        if (selectedIds.size() < minSelectionLimit) {
            Toast.makeText(requireContext(), "Select at least " + minSelectionLimit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (submitCallbackListener != null) {
            submitCallbackListener.onSelected(selectedIds, selectedNames, TextUtils.join(", ", selectedNames));
        }
        dismiss();
    }
}
