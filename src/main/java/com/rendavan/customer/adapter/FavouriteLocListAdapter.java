/*
 * Lists the user's favourite locations in a RecyclerView and routes taps and delete requests for
 * them. Each row shows an icon chosen by favourite type, along with the location name and address.
 * A tap on the row body passes the view and position to the SearchDialog through onItemClick. A
 * tap on the delete icon builds a confirmation message and shows a SystemDateTimeValidationDialog.
 * Its arguments carry the favourite id and row position, and the SearchDialog is set as its target
 * fragment with request code 1002.
 */
package com.rendavan.customer.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rendavan.customer.R;
import com.rendavan.customer.activities.MainActivity;
import com.rendavan.customer.bean.FevouriteLocDetailsResponse;
import com.rendavan.customer.custom.CustomTextView;
import com.rendavan.customer.dialogfragments.SearchDialog;
import com.rendavan.customer.dialogfragments.SystemDateTimeValidationDialog;
import com.rendavan.customer.interfaces.CustomClickListner;

import java.util.List;

public class FavouriteLocListAdapter extends RecyclerView.Adapter<FavouriteLocListAdapter.FavouriteLocHolder> {
    private static String TAG = "Hello";
    private List<FevouriteLocDetailsResponse> mList;
    private Context mCtx;
    /**
     * Both fields hold the same SearchDialog: one as the row-tap listener, the other as the
     * concrete fragment used as the delete dialog's target.
     */
    private CustomClickListner mCustomClickListener;
    private SearchDialog mSearchDialog;


    /**
     * Assigning the SearchDialog to mCustomClickListener compiles only because SearchDialog is a
     * CustomClickListner.
     */
    public FavouriteLocListAdapter(Context mCtx, List<FevouriteLocDetailsResponse> mList, SearchDialog mCustomClickListener) {
        this.mCtx = mCtx;
        this.mList = mList;
        this.mCustomClickListener = mCustomClickListener;
        this.mSearchDialog = mCustomClickListener;
    }

    @Override
    public FavouriteLocHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.lyt_item_fevourite_loc_adapter, parent, false);
        return new FavouriteLocHolder(view);
    }

    @Override
    public void onBindViewHolder(FavouriteLocHolder holder, int position) {
        FevouriteLocDetailsResponse fevouriteLocDetailsResponse = mList.get(position);
        if (fevouriteLocDetailsResponse != null) {
            if (holder.imgFevType != null && holder.txtFevType != null) {
                // Type 1 shows the home icon, 2 the briefcase and 3 the favourite icon; any other
                // value leaves whatever image the view already had.
                if (fevouriteLocDetailsResponse.getmFevouriteType() == 1) {
                    holder.imgFevType.setImageResource(R.drawable.ic_home_20);
                } else if (fevouriteLocDetailsResponse.getmFevouriteType() == 2) {
                    holder.imgFevType.setImageResource(R.drawable.ic_briefcase_20);
                } else if (fevouriteLocDetailsResponse.getmFevouriteType() == 3) {
                    holder.imgFevType.setImageResource(R.drawable.ic_fev_20);
                }
            }
            if (holder.txtFevLoc != null) {
                // A null or empty address, and likewise a null or empty name below, leaves the
                // current text unchanged.
                if (!TextUtils.isEmpty(fevouriteLocDetailsResponse.getmAddress())) {
                    holder.txtFevLoc.setText(fevouriteLocDetailsResponse.getmAddress());
                }
            }

            if (holder.txtFevType != null) {
                if (!TextUtils.isEmpty(fevouriteLocDetailsResponse.getmLocationName())) {
                    holder.txtFevType.setText(fevouriteLocDetailsResponse.getmLocationName());
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null && mList.size() > 0) {
            return mList.size();
        } else {
            return 0;
        }
    }

    /**
     * The holder is its own click listener, so one onClick can tell the row body from the delete
     * icon by view id.
     */
    class FavouriteLocHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.img_fev_type)
        ImageView imgFevType;
        @BindView(R.id.img_delete_fev_loc)
        ImageView imgDelete;
        @BindView(R.id.txt_fev_type)
        CustomTextView txtFevType;
        @BindView(R.id.txt_fev_loc)
        CustomTextView txtFevLoc;
        @BindView(R.id.lyt_fev_loc_details)
        LinearLayout lytFevLocDetails;

        public FavouriteLocHolder(View itemView) {
            super(itemView);
            // The cast needs the row's root view to be a LinearLayout, otherwise a
            // ClassCastException is thrown; the bind call below assigns this field again by id.
            lytFevLocDetails = (LinearLayout) itemView;
            Log.e(TAG, "FavouriteLocHolder: " + itemView);
            Log.e(TAG, "FavouriteLocHolder: " + itemView.getId());
            // The binding must run before addListner, because imgDelete stays null until it is
            // bound and would then get no listener.
            ButterKnife.bind(this, itemView);
            addListner();
        }

        private void addListner() {
            if (lytFevLocDetails != null) {
                lytFevLocDetails.setOnClickListener(this);
            }
            if (imgDelete != null) {
                imgDelete.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lyt_fev_loc_details:
                    // -1 is RecyclerView.NO_POSITION; a tap on a row that is being removed or is
                    // not yet laid out is dropped.
                    if (getAdapterPosition() != -1) {
                        if (mCustomClickListener != null) {
                            mCustomClickListener.onItemClick(v, getAdapterPosition());
                        }

                    }

                    break;

                case R.id.img_delete_fev_loc:

                    // The position is read once, so the message, the favourite id and the pos
                    // handed to the dialog all describe the same row.
                    int pos = getAdapterPosition();
                    if (pos != -1) {
                        if (mCtx != null) {
                            FevouriteLocDetailsResponse fevouriteLocDetailsResponse = mList.get(pos);
                            if (fevouriteLocDetailsResponse != null) {
                                // The message is the start text, a newline, the location name, a
                                // space and then the end text from resources.
                                String msgDelete = mCtx.getString(R.string.txt_delete_fav_loc_msg_start_part) +"\n"+ fevouriteLocDetailsResponse.getmLocationName() + " " + mCtx.getString(R.string.txt_delete_fav_loc_msg_end_part);
                                showDeleteFavouriteAlert(msgDelete,fevouriteLocDetailsResponse.getmFevouriteId(),pos);
                            }

                        }

                    }
                    break;
                default:// do nothing
                    break;
            }

        }
    }

    /**
     * Packs title, message, favourite id and row position into the dialog's arguments under fixed
     * keys and shows it in a new transaction.
     */
    private void showDeleteFavouriteAlert(String msg,String favouriteLocId,int pos) {
        if (mCtx != null) {
            // The cast throws a ClassCastException unless the adapter was created with a
            // MainActivity as its context.
            MainActivity mActivity = (MainActivity) mCtx;
            FragmentTransaction mFragTranshaction = mActivity.getSupportFragmentManager().beginTransaction();
            DialogFragment dialogFragment = new SystemDateTimeValidationDialog();
            Bundle args = new Bundle();
            args.putString("arg_bundle_title", mCtx.getString(R.string.txt_delete_fav_loc_header_lbl));
            args.putString("arg_bundle_msg", msg);
            args.putString("arg_bundle_favourite_loc_id", favouriteLocId);
            args.putInt("arg_bundle_favourite_loc_item_pos_to_del",pos);
            dialogFragment.setArguments(args);
            // Request code 1002 and mSearchDialog as target give the dialog a fragment to return
            // its result to, tagged with that code.
            dialogFragment.setTargetFragment(mSearchDialog, 1002);
            dialogFragment.show(mFragTranshaction, "invalid_drop_loc_frag_tag");

        }
    }
}
