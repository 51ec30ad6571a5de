/*
 * Binds the activity_edit_billing_template layout to typed final fields: 32 child views (text
 * inputs, rows, labels, a RecyclerView, a NestedScrollView and three plain Views) plus the
 * FrameLayout root. inflate builds the tree and hands it to bind. bind looks up each child by id
 * in field order and calls the private constructor only when all of them are found. Otherwise it
 * throws, naming the first absent id.
 */
package com.selvevik.welririx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selvevik.welririx.R;

/**
 * Instances come only from bind, because the constructor is private, and every field is final, so
 * a binding always refers to the views found at bind time.
 */
public final class ActivityEditBillingTemplateBinding implements ViewBinding
{
	/**
	 * Root of the bound tree, returned by getRoot; typed as FrameLayout because bind casts the
	 * passed view to that type.
	 */
	@NonNull
	private final FrameLayout  rootView;
	
	/**
	 * Found under the id billing_template_et_fee_name; snake_case ids become camel case field
	 * names, as with image_back, title_bar and v_line1 to v_line3.
	 */
	@NonNull
	public final EditText      billingTemplateEtFeeName;
	@NonNull
	public final CardView      cvTemplateName;
	@NonNull
	public final EditText      edtEveryMile;
	@NonNull
	public final EditText      edtMileageExceed;
	@NonNull
	public final EditText      edtOverStartMile;
	@NonNull
	public final EditText      edtPerMinWait;
	@NonNull
	public final EditText      edtPerMinWaitFee;
	@NonNull
	public final EditText      edtRoundTripCharge;
	@NonNull
	public final EditText      edtWeatherFee;
	@NonNull
	public final ImageView     imageBack;
	@NonNull
	public final LinearLayout  llEveryMile;
	@NonNull
	public final LinearLayout  llMileageExceed;
	@NonNull
	public final LinearLayout  llOverStartMile;
	@NonNull
	public final LinearLayout  llPerMinWait;
	@NonNull
	public final LinearLayout  llPerMinWaitFee;
	@NonNull
	public final LinearLayout  llRoundTripCharge;
	@NonNull
	public final LinearLayout  llWeatherFee;
	@NonNull
	public final NestedScrollView nsv;
	@NonNull
	public final RecyclerView  rv;
	@NonNull
	public final FrameLayout   titleBar;
	@NonNull
	public final TextView      tvDelete;
	@NonNull
	public final TextView      tvEveryMile;
	@NonNull
	public final TextView      tvFreeWaitTime;
	@NonNull
	public final TextView      tvMileageExceed;
	@NonNull
	public final TextView      tvMileageNew;
	@NonNull
	public final TextView      tvPerMinWait;
	@NonNull
	public final TextView      tvPerMinWaitFee;
	@NonNull
	public final TextView      tvRoundTripCharge;
	@NonNull
	public final TextView      tvSave;
	/**
	 * These three are typed only as View, so only generic View methods are available on them
	 * without a cast.
	 */
	@NonNull
	public final View          vLine1;
	@NonNull
	public final View          vLine2;
	@NonNull
	public final View          vLine3;
	
	/**
	 * Receives views that bind has already checked for null. The argument order must match the
	 * call in bind: many parameters share a type, so swapping two of them would compile yet bind
	 * the wrong views.
	 */
	private ActivityEditBillingTemplateBinding(
			@NonNull
					FrameLayout rootView,
			@NonNull
					EditText billingTemplateEtFeeName,
			@NonNull
					CardView cvTemplateName,
			@NonNull
					EditText edtEveryMile,
			@NonNull
					EditText edtMileageExceed,
			@NonNull
					EditText edtOverStartMile,
			@NonNull
					EditText edtPerMinWait,
			@NonNull
					EditText edtPerMinWaitFee,
			@NonNull
					EditText edtRoundTripCharge,
			@NonNull
					EditText edtWeatherFee,
			@NonNull
					ImageView imageBack,
			@NonNull
					LinearLayout llEveryMile,
			@NonNull
					LinearLayout llMileageExceed,
			@NonNull
					LinearLayout llOverStartMile,
			@NonNull
					LinearLayout llPerMinWait,
			@NonNull
					LinearLayout llPerMinWaitFee,
			@NonNull
					LinearLayout llRoundTripCharge,
			@NonNull
					LinearLayout llWeatherFee,
			@NonNull
					NestedScrollView nsv,
			@NonNull
					RecyclerView rv,
			@NonNull
					FrameLayout titleBar,
			@NonNull
					TextView tvDelete,
			@NonNull
					TextView tvEveryMile,
			@NonNull
					TextView tvFreeWaitTime,
			@NonNull
					TextView tvMileageExceed,
			@NonNull
					TextView tvMileageNew,
			@NonNull
					TextView tvPerMinWait,
			@NonNull
					TextView tvPerMinWaitFee,
			@NonNull
					TextView tvRoundTripCharge,
			@NonNull
					TextView tvSave,
			@NonNull
					View vLine1,
			@NonNull
					View vLine2,
			@NonNull
					View vLine3)
	{
		this.rootView = rootView;
		this.billingTemplateEtFeeName = billingTemplateEtFeeName;
		this.cvTemplateName = cvTemplateName;
		this.edtEveryMile = edtEveryMile;
		this.edtMileageExceed = edtMileageExceed;
		this.edtOverStartMile = edtOverStartMile;
		this.edtPerMinWait = edtPerMinWait;
		this.edtPerMinWaitFee = edtPerMinWaitFee;
		this.edtRoundTripCharge = edtRoundTripCharge;
		this.edtWeatherFee = edtWeatherFee;
		this.imageBack = imageBack;
		this.llEveryMile = llEveryMile;
		this.llMileageExceed = llMileageExceed;
		this.llOverStartMile = llOverStartMile;
		this.llPerMinWait = llPerMinWait;
		this.llPerMinWaitFee = llPerMinWaitFee;
		this.llRoundTripCharge = llRoundTripCharge;
		this.llWeatherFee = llWeatherFee;
		this.nsv = nsv;
		this.rv = rv;
		this.titleBar = titleBar;
		this.tvDelete = tvDelete;
		this.tvEveryMile = tvEveryMile;
		this.tvFreeWaitTime = tvFreeWaitTime;
		this.tvMileageExceed = tvMileageExceed;
		this.tvMileageNew = tvMileageNew;
		this.tvPerMinWait = tvPerMinWait;
		this.tvPerMinWaitFee = tvPerMinWaitFee;
		this.tvRoundTripCharge = tvRoundTripCharge;
		this.tvSave = tvSave;
		this.vLine1 = vLine1;
		this.vLine2 = vLine2;
		this.vLine3 = vLine3;
	}
	
	@Override
	@NonNull
	public FrameLayout getRoot()
	{
		// Returns the same instance that was passed to bind.
		return rootView;
	}
	
	@NonNull
	public static ActivityEditBillingTemplateBinding inflate(@NonNull LayoutInflater inflater)
	{
		// Inflates with no parent, so the root's layout parameters from the XML are not resolved
		// against any parent and the view is left unattached.
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static ActivityEditBillingTemplateBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable
					ViewGroup parent,
			boolean attachToParent)
	{
		// Inflation never attaches here; attaching is done separately so that the returned view is
		// the layout's own root, which bind needs.
		View view = inflater.inflate(R.layout.activity_edit_billing_template, parent, false);
		if(attachToParent)
		{
			// parent is nullable in the signature but must be non-null whenever attachToParent is
			// true.
			parent.addView(view);
		}
		return bind(view);
	}
	
	@NonNull
	public static ActivityEditBillingTemplateBinding bind(@NonNull View rootView)
	{
		// Declared outside the labeled block so that its last value survives a break and
		// identifies the absent view.
		int id;
		missingId:
		{
			// Lookups run in field order and the first null stops the search. A layout missing
			// several ids reports only the earliest of them, so billing_template_et_fee_name would
			// be reported before any other.
			id = R.id.billing_template_et_fee_name;
			EditText billingTemplateEtFeeName = rootView.findViewById(id);
			if(billingTemplateEtFeeName == null)
			{
				break missingId;
			}
			
			// The generic result of findViewById is cast to the variable's type. A view of another
			// type under this id therefore throws ClassCastException instead of being reported as
			// missing.
			id = R.id.cvTemplateName;
			CardView cvTemplateName = rootView.findViewById(id);
			if(cvTemplateName == null)
			{
				break missingId;
			}
			
			id = R.id.edtEveryMile;
			EditText edtEveryMile = rootView.findViewById(id);
			if(edtEveryMile == null)
			{
				break missingId;
			}
			
			id = R.id.edtMileageExceed;
			EditText edtMileageExceed = rootView.findViewById(id);
			if(edtMileageExceed == null)
			{
				break missingId;
			}
			
			id = R.id.edtOverStartMile;
			EditText edtOverStartMile = rootView.findViewById(id);
			if(edtOverStartMile == null)
			{
				break missingId;
			}
			
			id = R.id.edtPerMinWait;
			EditText edtPerMinWait = rootView.findViewById(id);
			if(edtPerMinWait == null)
			{
				break missingId;
			}
			
			id = R.id.edtPerMinWaitFee;
			EditText edtPerMinWaitFee = rootView.findViewById(id);
			if(edtPerMinWaitFee == null)
			{
				break missingId;
			}
			
			id = R.id.edtRoundTripCharge;
			EditText edtRoundTripCharge = rootView.findViewById(id);
			if(edtRoundTripCharge == null)
			{
				break missingId;
			}
			
			id = R.id.edtWeatherFee;
			EditText edtWeatherFee = rootView.findViewById(id);
			if(edtWeatherFee == null)
			{
				break missingId;
			}
			
			id = R.id.image_back;
			ImageView imageBack = rootView.findViewById(id);
			if(imageBack == null)
			{
				break missingId;
			}
			
			id = R.id.llEveryMile;
			LinearLayout llEveryMile = rootView.findViewById(id);
			if(llEveryMile == null)
			{
				break missingId;
			}
			
			id = R.id.llMileageExceed;
			LinearLayout llMileageExceed = rootView.findViewById(id);
			if(llMileageExceed == null)
			{
				break missingId;
			}
			
			id = R.id.llOverStartMile;
			LinearLayout llOverStartMile = rootView.findViewById(id);
			if(llOverStartMile == null)
			{
				break missingId;
			}
			
			id = R.id.llPerMinWait;
			LinearLayout llPerMinWait = rootView.findViewById(id);
			if(llPerMinWait == null)
			{
				break missingId;
			}
			
			id = R.id.llPerMinWaitFee;
			LinearLayout llPerMinWaitFee = rootView.findViewById(id);
			if(llPerMinWaitFee == null)
			{
				break missingId;
			}
			
			id = R.id.llRoundTripCharge;
			LinearLayout llRoundTripCharge = rootView.findViewById(id);
			if(llRoundTripCharge == null)
			{
				break missingId;
			}
			
			id = R.id.llWeatherFee;
			LinearLayout llWeatherFee = rootView.findViewById(id);
			if(llWeatherFee == null)
			{
				break missingId;
			}
			
			// findViewById searches the root and all its descendants, so nsv and rv are found at
			// any depth in the tree.
			id = R.id.nsv;
			NestedScrollView nsv = rootView.findViewById(id);
			if(nsv == null)
			{
				break missingId;
			}
			
			id = R.id.rv;
			RecyclerView rv = rootView.findViewById(id);
			if(rv == null)
			{
				break missingId;
			}
			
			id = R.id.title_bar;
			FrameLayout titleBar = rootView.findViewById(id);
			if(titleBar == null)
			{
				break missingId;
			}
			
			id = R.id.tvDelete;
			TextView tvDelete = rootView.findViewById(id);
			if(tvDelete == null)
			{
				break missingId;
			}
			
			id = R.id.tvEveryMile;
			TextView tvEveryMile = rootView.findViewById(id);
			if(tvEveryMile == null)
			{
				break missingId;
			}
			
			id = R.id.tvFreeWaitTime;
			TextView tvFreeWaitTime = rootView.findViewById(id);
			if(tvFreeWaitTime == null)
			{
				break missingId;
			}
			
			id = R.id.tvMileageExceed;
			TextView tvMileageExceed = rootView.findViewById(id);
			if(tvMileageExceed == null)
			{
				break missingId;
			}
			
			id = R.id.tvMileageNew;
			TextView tvMileageNew = rootView.findViewById(id);
			if(tvMileageNew == null)
			{
				break missingId;
			}
			
			id = R.id.tvPerMinWait;
			TextView tvPerMinWait = rootView.findViewById(id);
			if(tvPerMinWait == null)
			{
				break missingId;
			}
			
			id = R.id.tvPerMinWaitFee;
			TextView tvPerMinWaitFee = rootView.findViewById(id);
			if(tvPerMinWaitFee == null)
			{
				break missingId;
			}
			
			id = R.id.tvRoundTripCharge;
			TextView tvRoundTripCharge = rootView.findViewById(id);
			if(tvRoundTripCharge == null)
			{
				break missingId;
			}
			
			id = R.id.tvSave;
			TextView tvSave = rootView.findViewById(id);
			if(tvSave == null)
			{
				break missingId;
			}
			
			// These plain views are required just like the others; if any of them is absent from
			// the layout, bind throws.
			id = R.id.v_line1;
			View vLine1 = rootView.findViewById(id);
			if(vLine1 == null)
			{
				break missingId;
			}
			
			id = R.id.v_line2;
			View vLine2 = rootView.findViewById(id);
			if(vLine2 == null)
			{
				break missingId;
			}
			
			id = R.id.v_line3;
			View vLine3 = rootView.findViewById(id);
			if(vLine3 == null)
			{
				break missingId;
			}
			
			// Reached only when all 32 lookups have succeeded. The cast throws ClassCastException
			// if the layout's root is not a FrameLayout.
			return new ActivityEditBillingTemplateBinding((FrameLayout) rootView,
					billingTemplateEtFeeName, cvTemplateName, edtEveryMile, edtMileageExceed,
					edtOverStartMile, edtPerMinWait, edtPerMinWaitFee, edtRoundTripCharge,
					edtWeatherFee, imageBack, llEveryMile, llMileageExceed, llOverStartMile,
					llPerMinWait, llPerMinWaitFee, llRoundTripCharge, llWeatherFee, nsv, rv,
					titleBar, tvDelete, tvEveryMile, tvFreeWaitTime, tvMileageExceed,
					tvMileageNew, tvPerMinWait, tvPerMinWaitFee, tvRoundTripCharge, tvSave,
					vLine1, vLine2, vLine3);
		}
		// getResourceName gives the full package:type/entry name. For a missing v_line3 that is
		// com.selvevik.welririx:id/v_line3, which becomes part of the message.
		String missingId = rootView.getResources().getResourceName(id);
		// The error names the layout id, so the failure points at the XML rather than at a later
		// null dereference in a caller.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
