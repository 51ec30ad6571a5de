package com.selvevik.welririx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.StudyModel;
import com.selvevik.welririx.utils.Constants;
import com.selvevik.welririx.utils.GlideUtils;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Document row: title, formatted file size, and a type icon chosen from the extension.
 */
public class AdapterFile extends BaseQuickAdapter<StudyModel, BaseViewHolder> {

    public AdapterFile(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, StudyModel item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.file_title, item.getTitle());
        helper.setText(R.id.file_size, Constants.getFileSize(item.getFileSize()));

        RoundedImageView img = (RoundedImageView) helper.getView(R.id.file_type);
        String extension = item.getExtension();
        // Checked as substrings in this order, so "xlsx" and "docx" match too. The extension must
        // be non-null, and an extension matching none of the three leaves the icon as it was.
        if (extension.contains("pdf")) {
            GlideUtils.glideLocal(R.mipmap.ico_pdf, img);
        } else if (extension.contains("xls")) {
            GlideUtils.glideLocal(R.mipmap.ico_xmls, img);
        } else if (extension.contains("doc")) {
            GlideUtils.glideLocal(R.mipmap.ico_word, img);
        }

    }
}
