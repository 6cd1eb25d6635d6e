/*
 * Shows coupons in a RecyclerView, one row per CouponBean, and sends the code of a tapped coupon
 * back to the dialog that created the adapter. onCreateViewHolder inflates a row, and the holder
 * binds its views and registers a click listener. onBindViewHolder then fills in the percentage,
 * code and description for the current position. A tap reads the bean at the holder's current
 * position, stores its code in mCouponCode, which getCouponCode also returns, and passes it to
 * dialogFragResPraser.
 */
package com.rendavan.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.bean.CouponBean;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.CouponFragment;
import com.rendavan.customer.interfaces.DialogfragDataParser;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.CouponViewHolder> {
    private List<CouponBean> mCouponList;
    private Context mCtx;

    /**
     * Code of the most recently tapped coupon; it is null until a tap, and also after a tap on a
     * null bean.
     */
    private String mCouponCode;
    private DialogfragDataParser mDialogInterface;

    /**
     * The CouponFragment is stored as a DialogfragDataParser, which compiles only because
     * CouponFragment is assignable to that interface.
     */
    public CouponListAdapter(Context mCtx, List<CouponBean> mCouponList, CouponFragment mDialogInterface) {
        this.mCtx = mCtx;
        this.mCouponList = mCouponList;
        this.mDialogInterface = mDialogInterface;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.lyt_item_coupon_list_adapter, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        CouponBean couponBean = mCouponList.get(position);
        if (couponBean != null) {
            // A percentage of 15 is shown as "15%"; a null percentage or code leaves that view's
            // current text untouched.
            if (holder.txtPercentageDiscount != null && couponBean.getmPercentage() != null) {
                holder.txtPercentageDiscount.setText(couponBean.getmPercentage() + "%");
            }
            if (holder.txtCouponCode != null && couponBean.getmCouponCode() != null) {
                holder.txtCouponCode.setText(couponBean.getmCouponCode());
            }
            if (holder.txtCouponDescription != null) {
                // Unlike the other two fields, a null or empty description hides the view with
                // GONE, so the row collapses that line instead of keeping old text.
                if (!TextUtils.isEmpty(couponBean.getmCouponDescription())) {
                    holder.txtCouponDescription.setVisibility(View.VISIBLE);
                    holder.txtCouponDescription.setText(couponBean.getmCouponDescription());
                } else {
                    holder.txtCouponDescription.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero rows, so onBindViewHolder is never called with a
        // position into it.
        if (mCouponList != null && mCouponList.size() > 0) {
            return mCouponList.size();
        } else {
            return 0;
        }
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_percentage_discount)
        CustomTextView txtPercentageDiscount;
        @BindView(R.id.txt_coupon_code)
        CustomTextView txtCouponCode;
        @BindView(R.id.txt_coupon_description)
        CustomTextView txtCouponDescription;

        public CouponViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 is RecyclerView.NO_POSITION, which is returned while the holder has no
                    // valid adapter position, for example during a removal; the tap is ignored
                    // then.
                    if (getAdapterPosition() != -1) {
                        if (mCouponList != null && mCouponList.size() > 0) {
                            CouponBean couponBean = mCouponList.get(getAdapterPosition());
                            // The code is stored before the callback runs, so getCouponCode
                            // reflects the tap even when no interface is set.
                            mCouponCode = couponBean != null ? couponBean.getmCouponCode() : null;
                            if (mDialogInterface != null) {
                                mDialogInterface.dialogFragResPraser(mCouponCode);
                            }
                        }

                    }
                }
            });
        }
    }

    public String getCouponCode() {
        return mCouponCode;
    }
}
