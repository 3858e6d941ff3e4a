/*
 * A read-only list dialog is built from the queued cloud operations, formatting each as table
 * name, item id and operation type, with only an OK button.
 */
package com.fenmeria.util.cloudoperationsdialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.model.CloudOperation;

import java.util.ArrayList;

/** The local changes still waiting for the cloud: one line per queued operation (table, row, type). */
public class CloudOperationList extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ArrayList<String> lines = new ArrayList<>();
        // Each entry is cast to CloudOperation. For example, table T, row 12 and type 1 give the
        // line "T #12 (1)".
        for (Object item : CloudOperationDaoImpl.getCloudOperationList()) {
            CloudOperation operation = (CloudOperation) item;
            lines.add(operation.getTableName() + " #" + operation.getItemId() + " (" + operation.getOperationType() + ")");
        }
        // With a null item listener, tapping a line does nothing. An empty queue shows a dialog
        // with only OK.
        return new AlertDialog.Builder(requireContext())
                .setItems(lines.toArray(new String[0]), null)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
