/*
 * Binds a list of form file entries to rows, and each row shows only that entry's file name in a
 * single text view.
 */
package com.valnorix.cplusschool.mobileoa.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;

import edu.cn.sdcetCSchool.R;

public class MobileOfficeFormFilesListAdapter extends BaseQuickAdapter<FormFileBean,BaseViewHolder> {

    public MobileOfficeFormFilesListAdapter(){
        // The adapter starts with null data, which BaseQuickAdapter replaces with an empty list,
        // so no rows appear until data is set.
        super(R.layout.mobile_office_form_files_list_item,null);
    }


    @Override
    protected void convert(BaseViewHolder helper, FormFileBean item) {
          helper.setText(R.id.tv_file_name,item.getFileName());
    }
}
