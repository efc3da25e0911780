/*
 * Backs a ViewPager in which each page edits one ReciboDetalle line of a payment against a debt:
 * an amount, a document number and a date. instantiateItem inflates a page, fills its buttons from
 * the detail and wires each button to a picker dialog. A picker writes its result straight into
 * the shared list element and echoes it on the button. After every edit, and when the trash button
 * is pressed, the adapter calls the OnChangeListener given to setOnChangeListener, so the host can
 * re-check the form or drop the line. getPageTitle shows the amount only once all three fields are
 * filled.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.ReciboDetalle;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;
import com.norbenor.distrilogic.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

public class CollectDebtPayCreditNoteAdapter extends PagerAdapter {

	private Context mContext;
	private BaseActivity mActivity;
	/**
	 * The caller's own list, used directly: pickers change its elements in place, so the caller
	 * sees edits without any copy-back, and getCount follows its size.
	 */
	private List<ReciboDetalle> mRecieptDetail;
	private Documento mDebt;
	private ReciboDetalleRules mRecieptDetailRules;
	private NumberFormat numberFormat;
	/**
	 * Package-visible and may stay null; every callback checks it before use.
	 */
	OnChangeListener mChangeListener;
	private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";

	public CollectDebtPayCreditNoteAdapter(Context context, Documento payment,
			List<ReciboDetalle> recieptDetail, Documento debt) {
		mContext = context;
		// The context must be a BaseActivity, since the pickers need its support fragment manager;
		// any other Context fails this cast.
		mActivity = (BaseActivity) context;
		mRecieptDetail = recieptDetail;
		mDebt = debt;

		mRecieptDetailRules = new ReciboDetalleRules(context,
				payment.getId());

		// Two fixed decimals in the default locale, so 12.5 is shown as 12.50 with that locale's
		// separators.
		numberFormat = DecimalFormat.getInstance();
		numberFormat.setMinimumFractionDigits(2);
		numberFormat.setMaximumFractionDigits(2);
	}

	@Override
	public int getCount() {
		return mRecieptDetail.size();
	}

	@Override
	public Object instantiateItem(final ViewGroup collection, final int position) {
		final ReciboDetalle recieptDetail = mRecieptDetail.get(position);

		LayoutInflater inflater = (LayoutInflater) collection.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(
				R.layout.collect_debt_pay_credit_note, collection, false);

		TextView debitCreditNoteLabelValue = (TextView) layout
				.findViewById(R.id.textview_label_value);
		final Button debitCreditNoteValue = (Button) layout
				.findViewById(R.id.button_value);

		TextView creditCreditNoteLabelNumber = (TextView) layout
				.findViewById(R.id.textview_label_credite_note);
		final Button creditCreditNoteNumber = (Button) layout
				.findViewById(R.id.button_credite_note);

		TextView creditNoteLabelDate = (TextView) layout
				.findViewById(R.id.textview_label_date);
		final Button creditNoteDate = (Button) layout
				.findViewById(R.id.button_date);
		
		ImageButton button_trash = (ImageButton) layout
				.findViewById(R.id.button_trash);

		debitCreditNoteValue.setText("$" + numberFormat.format(Utils.round(recieptDetail.getMonto(), 2)));

		if(recieptDetail.getNumDocumento() != null){
			creditCreditNoteNumber.setText(recieptDetail.getNumDocumento());
		}

		if (recieptDetail.getFechaFin() != null) {
			creditNoteDate.setText(Utils.changeDateShortFormat(recieptDetail
					.getFechaFin()));
		}

		//FILTRAR PAGOS DEL MISMO RECIBO
		//TODOS LOS PAGOS QUE SEAN EXCEPTO EL ACTUAL
		double paysDir = mRecieptDetailRules.getPaysDebt(mDebt.getDocumentoId());
		double paysPar = recieptDetail.getMonto();

		// Upper limit for this line's amount: the debt balance minus what the other lines pay. The
		// expression treats paysDir as including this line, so with saldo 100, paysDir 70 and this
		// line at 30, the others take 40 and the cap is 60. It is fixed when the page is built, so
		// edits on other pages don't move it until the page is rebuilt.
		final double dMaxNumber = Utils.round((mDebt.getSaldo() - (paysDir - paysPar))
				,2);
		
		debitCreditNoteValue.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NumberPickerBuilder npb = new NumberPickerBuilder();
				npb.setFragmentManager(mActivity.getSupportFragmentManager());
				npb.setStyleResId(R.style.BetterPickersDialogFragment_Light);

				npb.setLabelText("DOLARES");
				npb.setPlusMinusVisibility(View.INVISIBLE);
				npb.setDecimalVisibility(View.VISIBLE);
				npb.setMinNumber(0.0);
				npb.setMaxNumber(dMaxNumber);
				npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
					@Override
					public void onDialogNumberSet(int reference, long number,
							double decimal, boolean isNegative, double fullNumber) {

						// fullNumber carries the decimals, so the amount keeps its cents.
						recieptDetail.setMonto(fullNumber);
						debitCreditNoteValue.setText("$"
								+ numberFormat.format(Utils.round(recieptDetail.getMonto(), 2)));
						if (mChangeListener != null) {
							mChangeListener.onCompleteForm();
						}
					}
				});

				npb.show();
			}
		});
		
		creditCreditNoteNumber.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NumberPickerBuilder npb = new NumberPickerBuilder();
				npb.setFragmentManager(mActivity.getSupportFragmentManager());
				npb.setStyleResId(R.style.BetterPickersDialogFragment_Light);
				npb.setLabelText("NÚMERO");
				npb.setPlusMinusVisibility(View.INVISIBLE);
				npb.setDecimalVisibility(View.INVISIBLE);
				npb.setMaxNumber(100000000000000000000D);
				npb.setMessageError("Ingresa un máximo de 20 caracteres");
				// Only the whole part arrives in number, because the decimal key is hidden; it is
				// kept as text both in the detail and on the button.
				npb.addNumberPickerDialogHandler((reference, number, decimal, isNegative, fullNumber) -> {
					recieptDetail.setNumDocumento(String.valueOf(number));
					creditCreditNoteNumber.setText(String.valueOf(number));
					if (mChangeListener != null) {
						mChangeListener.onCompleteForm();
					}
				});
				npb.show();
			}
		});

		creditNoteDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joda months run 1 to 12 while the picker takes 0 to 11, hence the minus one
				// below; the dialog opens on today.
				DateTime now = new DateTime();
				CalendarDatePickerDialog cdp = CalendarDatePickerDialog
						.newInstance(new CalendarDatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear,
									int dayOfMonth) {

								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								Calendar c = Calendar.getInstance();
								// set changes only year, month and day, so the stored string keeps
								// the hour, minute and second at which the date was picked rather
								// than midnight.
								c.set(year, monthOfYear, dayOfMonth);

								recieptDetail.setFechaFin(formatter.format(c
										.getTime()));

								creditNoteDate.setText(
										Utils.changeDateShortFormat(formatter
										.format(c.getTime())));
								if (mChangeListener != null) {
									mChangeListener.onCompleteForm();
								}
							}
						}, now.getYear(), now.getMonthOfYear() - 1,
								now.getDayOfMonth());

				cdp.show(mActivity.getSupportFragmentManager(),
						FRAG_TAG_DATE_PICKER);
			}
		});
		
		button_trash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mChangeListener != null) {
					// Passes the position captured when this page was built; the host decides what
					// removal means.
					mChangeListener.onTrash(position);
				}
			}
		});

		// PagerAdapter leaves attaching the page to the adapter, so the view must be in the pager
		// before it is returned as the key.
		collection.addView(layout, 0);
		
		// After the first layout, the pager is resized to the height of the page's container view.
		// The listener then removes itself so the resize runs once, not again on every later pass,
		// including the pass the new params trigger.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
                public void onGlobalLayout() {
                	collection.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layout.findViewById(R.id.container).getHeight()));
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
	     });

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		// Pairs with instantiateItem, whose key is the page view itself.
		container.removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// Returning null means the pager keeps no adapter state across recreation.
		return null;
	}
	
	//LISTENER PADRE
	public interface OnChangeListener {
		public void onCompleteForm();
		public void onTrash(int position);
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		ReciboDetalle recieptDetail = mRecieptDetail.get(position);
		// A line counts as complete only with an amount above zero plus a number and a date; a
		// zero amount still shows NUEVO.
		if(recieptDetail.getMonto() > 0 && recieptDetail.getNumDocumento() != null && recieptDetail.getFechaFin() != null){
			return "$"+ numberFormat.format(Utils.round(recieptDetail.getMonto(), 2));
		}
    	return "NUEVO";
    }
	
	public void setOnChangeListener(OnChangeListener changeListener)  {
		mChangeListener = changeListener;
	}

}
