/*
 * Binds the rows of a tiered billing template, one QibusDTO per row, each with four EditTexts:
 * edtStartPrice, edtStartMile, edtOverStartMile and edtMilePrice. Each field gets a TextWatcher
 * that, once 500 ms pass with no further edits to that field, copies its text into the row's item
 * through setMoney, setBhgl, setMcggls or setCcgl, using zero when the text is empty or cannot be
 * parsed. The shared Handler carries these delayed writes, keyed by the EditText. The add, remove
 * and time-range views of each row are reported through the adapter's child-click listener.
 */
package com.selvevik.welririx.adapter;

import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvevik.welririx.R;
import com.selvevik.welririx.model.BillingTemplateModel;

/**
 * 描述：梯度计费
 */
public class TemplateTimesAdapter extends BaseQuickAdapter<BillingTemplateModel.QibusDTO, BaseViewHolder> {
    /**
     * The Handler posts to the looper of the thread that creates the adapter. Each pending write
     * is posted with its EditText as token, so a new edit cancels only a write of that same field
     * that has not run yet.
     */
    private Handler handler = new Handler();
    /**
     * Each watcher overwrites this field before posting; pending writes are found by their
     * EditText token, not through this field.
     */
    private Runnable runnable;
    public TemplateTimesAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillingTemplateModel.QibusDTO item) {
        if (item == null) return;
        // Only the row at layout position 0 shows ivAdd, and every other row shows ivRemove
        // instead.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.ivAdd).setVisibility(View.VISIBLE);
            helper.getView(R.id.ivRemove).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ivAdd).setVisibility(View.GONE);
            helper.getView(R.id.ivRemove).setVisibility(View.VISIBLE);
        }
        // Taps on these three views go to the adapter's child-click listener, which receives the
        // row position.
        helper.addOnClickListener(R.id.ivAdd);
        helper.addOnClickListener(R.id.ivRemove);
        helper.addOnClickListener(R.id.tvSelectTimeRange);
        // Each watcher captures this row's item, so a finished delay writes into the item that was
        // bound here.
        EditText edtStartPrice = helper.getView(R.id.edtStartPrice);
            edtStartPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                @Override
                public void afterTextChanged(Editable s) {
                    // Cancelling this field's pending write first means fast typing writes only
                    // once: typing 1, 2, 3 within 500 ms posts three runnables, but only the last
                    // one survives to run.
                    handler.removeCallbacksAndMessages(edtStartPrice);
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The field is read when the delay ends rather than from the Editable
                            // passed in, so the stored text is whatever the field holds then; an
                            // empty field stores "0".
                            String sText = edtStartPrice.getText().toString();
                            if (!sText.isEmpty()) {
                                item.setMoney(sText);
                            }else {
                                item.setMoney("0");
                            }
                        }
                    };
                    // Posting with the EditText as token is what lets the
                    // removeCallbacksAndMessages call above find this write and cancel it.
                    handler.postAtTime(runnable, edtStartPrice, SystemClock.uptimeMillis() + 500);
                }
            });
        EditText edtStartMile = helper.getView(R.id.edtStartMile);
        edtStartMile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        handler.removeCallbacksAndMessages(edtStartMile);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                String editText = edtStartMile.getText().toString();
                                if (!editText.isEmpty()) {
                                    try {
                                        // Text that is not a number, such as ".", stores 0.0
                                        // instead of throwing.
                                        item.setBhgl(Double.parseDouble(editText));
                                    } catch (NumberFormatException e) {
                                        item.setBhgl(0.0);
                                    }
                                } else {
                                    item.setBhgl(0.0);
                                }
                            }
                        };
                        handler.postAtTime(runnable, edtStartMile, SystemClock.uptimeMillis() + 500);
                    }
                });
        EditText edtOverStartMile = helper.getView(R.id.edtOverStartMile);
        edtOverStartMile.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        handler.removeCallbacksAndMessages(edtOverStartMile);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                String editText = edtOverStartMile.getText().toString();
                                if (!editText.isEmpty()) {
                                    try {
                                        // The value is rounded to the nearest int, so "2.4" stores
                                        // 2 and "2.5" stores 3.
                                        item.setMcggls((int) Math.round(Double.parseDouble(editText)));
                                    } catch (NumberFormatException e) {
                                        item.setMcggls(0);
                                    }
                                } else {
                                    item.setMcggls(0);
                                }
                            }
                        };
                        handler.postAtTime(runnable, edtOverStartMile, SystemClock.uptimeMillis() + 500);
                    }
                });
        EditText edtMilePrice = helper.getView(R.id.edtMilePrice);
        edtMilePrice.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        handler.removeCallbacksAndMessages(edtMilePrice);
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                String sText = edtMilePrice.getText().toString();
                                if (!sText.isEmpty()) {
                                    // The value is stored as text, as with setMoney, with "0" for
                                    // an empty field.
                                    item.setCcgl(sText);
                                }else {
                                    item.setCcgl("0");
                                }
                            }
                        };
                        handler.postAtTime(runnable, edtMilePrice, SystemClock.uptimeMillis() + 500);
                    }
                });

        // These setText calls run after the watchers are attached, so binding itself schedules
        // writes that copy the shown text back into the item 500 ms later.
        helper.setText(R.id.tvSelectTimeRange, item.getTimeInter());
        helper.setText(R.id.edtStartPrice, item.getMoney() + "");
        // A double shows with a decimal, so 3 shows as "3.0", which parses back to 3.0.
        helper.setText(R.id.edtStartMile, item.getBhgl() + "");
        // An int shows without a decimal, for example "2", so the later round trip keeps the same
        // value.
        helper.setText(R.id.edtOverStartMile, item.getMcggls() + "");
        helper.setText(R.id.edtMilePrice, item.getCcgl() + "");
    }

}
