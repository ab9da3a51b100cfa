package com.prilaria.manager.filereader.fileconverter.doc_utils;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.prilaria.manager.filereader.fileconverter.R;

import java.io.File;

/**
 * Bottom sheet of a file row: shows the file's name, date, size and path from the arguments
 * SETTING_PDF_NAME, SETTING_PDF_DATE, SETTING_PDF_SIZE and SETTING_PDF_PATH, and offers rename and
 * delete. SETTING_PDF_DATE is seconds as text from the file list, or ready date text from the
 * history (SETTING_FROM_RECENT or MyConstants.IS_RECENT_DIALOG). SETTING_PDF_SIZE is bytes as text.
 */
public class SettingBottomDialogFragment extends BottomSheetDialogFragment {

    /**
     * onClick is the delete action, which the list carries out. onClickRenamess reports a rename
     * already done on disk: the new name without extension, the old name, and both paths.
     */
    public interface onClickLisner {
        void onClick();

        void onClickRenamess(String name, String oldName, String oldPath, String newPath);
    }

    private final onClickLisner mOnClickLisner;

    public SettingBottomDialogFragment(onClickLisner onClickLisner) {
        mOnClickLisner = onClickLisner;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_setting, container, false);

        Bundle args = requireArguments();
        String path = args.getString("SETTING_PDF_PATH");
        String date = args.getString("SETTING_PDF_DATE");
        String size = args.getString("SETTING_PDF_SIZE");
        String name = args.getString("SETTING_PDF_NAME");
        boolean fromRecent = args.getBoolean("SETTING_FROM_RECENT") || MyConstants.IS_RECENT_DIALOG;

        TextView tvName = view.findViewById(R.id.tv_setting_name);
        TextView tvDate = view.findViewById(R.id.tv_setting_date);
        TextView tvSize = view.findViewById(R.id.tv_setting_size);
        TextView tvPath = view.findViewById(R.id.tv_setting_path);
        TextView tvRename = view.findViewById(R.id.tv_setting_rename);
        TextView tvDelete = view.findViewById(R.id.tv_setting_delete);

        tvName.setText(name);
        tvDate.setText(getString(R.string.setting_date, fromRecent ? date : MyConstants.getDate(Long.parseLong(date))));
        tvSize.setText(getString(R.string.setting_size, MyConstants.getSize(Long.parseLong(size))));
        tvPath.setText(getString(R.string.setting_path, path));

        tvRename.setOnClickListener(v -> showRenameDialog(name, path));
        tvDelete.setOnClickListener(v -> {
            mOnClickLisner.onClick();
            dismiss();
        });
        return view;
    }

    /**
     * Asks for the new name. The file keeps its folder and extension; a name that already ends
     * with the extension gets it only once.
     */
    private void showRenameDialog(String oldName, String oldPath) {
        final EditText input = new EditText(requireContext());
        input.setSingleLine(true);
        input.setHint(R.string.setting_rename_hint);
        input.setText(oldName);

        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.setting_rename_title)
                .setView(input)
                .setPositiveButton(R.string.setting_rename, (dialog, which) -> {
                    String newName = input.getText().toString().trim();
                    if (newName.isEmpty()) {
                        MyConstants.showToast(requireContext(), getString(R.string.setting_name_empty));
                        return;
                    }
                    File oldFile = new File(oldPath);
                    String oldFileName = oldFile.getName();
                    int dot = oldFileName.lastIndexOf('.');
                    String extension = dot >= 0 ? oldFileName.substring(dot) : "";
                    if (!extension.isEmpty() && newName.toLowerCase().endsWith(extension.toLowerCase())) {
                        newName = newName.substring(0, newName.length() - extension.length());
                    }
                    File newFile = new File(oldFile.getParentFile(), newName + extension);
                    if (newFile.exists()) {
                        MyConstants.showToast(requireContext(), getString(R.string.setting_name_exists));
                    } else if (oldFile.renameTo(newFile)) {
                        // Both paths are scanned so that MediaStore drops the old row and adds the new one.
                        MediaScannerConnection.scanFile(requireContext(), new String[]{oldPath, newFile.getAbsolutePath()}, null, null);
                        MyConstants.IS_NAME_CHANGED = true;
                        mOnClickLisner.onClickRenamess(newName, oldName, oldPath, newFile.getAbsolutePath());
                        dismiss();
                    } else {
                        MyConstants.showToast(requireContext(), getString(R.string.setting_not_renamed));
                    }
                })
                .setNegativeButton(R.string.setting_cancel, null)
                .show();
    }
}
