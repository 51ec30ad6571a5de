/*
 * Renders membership plans as selectable cards. Each card shows a term label derived from a
 * numeric code, the discounted price with a smaller currency sign, and the struck-through original
 * price. The public selectId field, set from outside, decides which card is highlighted in red and
 * marked selected.
 */
package com.selvevik.welririx.adapter;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.MemberTypeModel;

import java.text.NumberFormat;

public class AdapterMember extends BaseQuickAdapter<MemberTypeModel, BaseViewHolder> {

    /**
     * Compared with each item's id in convert. The default of 0 matches no card unless some item
     * has id 0.
     */
    public long selectId = 0;

    public AdapterMember(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberTypeModel item) {
        if (item != null) {
            // Formats the price for the configured locale with at most two decimals. For example,
            // 29.999 becomes 30 and 19.5 stays 19.5, and grouping separators may appear for large
            // values.
            NumberFormat nf = NumberFormat.getNumberInstance(mContext.getResources().getConfiguration().locale);
            nf.setMaximumFractionDigits(2);//设置最大小数位数
            String money = nf.format(item.getKtMoney());
            // Codes 0, 1, 2 and 3 mean monthly, quarterly, yearly and half-yearly; any other code
            // shows empty text.
            helper.setText(R.id.member_type, item.getMemberType() == 0 ? "包月" : item.getMemberType() == 1 ? "包季" : item.getMemberType() == 2 ? "包年" : item.getMemberType() == 3 ? "包半年" : "");
            SpannableString moneySpan = new SpannableString("¥" + money);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(15, true);
            // Only index 0, the ¥ sign, gets the size 15 span, and the true argument makes that
            // size dip.
            moneySpan.setSpan(sizeSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setText(R.id.member_price, moneySpan);
            if (item.getId() == selectId) {
                helper.setTextColor(R.id.member_price, helper.itemView.getContext().getResources().getColor(R.color.color_red_member));
                helper.getView(R.id.layout).setSelected(true);
            } else {
                helper.setTextColor(R.id.member_price, helper.itemView.getContext().getResources().getColor(R.color.color_title2));
                helper.getView(R.id.layout).setSelected(false);
            }
            helper.setText(R.id.member_desc, "（原价¥" + item.getKtPrice() + "）");
            TextView textView = helper.getView(R.id.member_desc);
            // setFlags sets the paint's flags to exactly the strike-through flag, which draws a
            // line through the original price.
            textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
