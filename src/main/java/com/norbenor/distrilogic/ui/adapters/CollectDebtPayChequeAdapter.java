/*
 * Pages through the cheque payment lines of one debt, with one editable page per ReciboDetalle in
 * the list given by the caller. Each page's buttons open pickers or a bank list and write the
 * choice straight into that line's object. Each change then calls OnChangeListener.onCompleteForm
 * so the caller can react. The trash button reports only the page position, and the listener
 * decides what to remove. The amount picker's maximum is the debt's balance minus what the other
 * lines already pay. Page titles show the formatted amount once every field is set, and "NUEVO"
 * otherwise. One bank dialog and list are built in the constructor and shared by all pages.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.entities.Banco;
import com.norbenor.distrilogic.entities.Documento;
import com.norbenor.distrilogic.entities.ReciboDetalle;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.rules.ReciboDetalleRules;
import com.norbenor.distrilogic.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

public class CollectDebtPayChequeAdapter extends PagerAdapter {
    /**
     * Fragment tag under which the date picker is shown in the activity's support fragment
     * manager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "fragment_date_picker_name";
    private Context mContext;
    /**
     * Same object as mContext, cast to reach the support fragment manager the pickers need.
     */
    private BaseActivity mActivity;
    private Documento mDebt;
    /**
     * Kept by reference: the page count and every edit use the caller's objects directly.
     */
    private List<ReciboDetalle> mRecieptDetail;
    private NumberFormat numberFormat;
    private DocumentRules mDocumentRules;
    private ReciboDetalleRules mRecieptDetailRules;
    private List<Banco> mBanks;
    /**
     * The only bank ListView, shared by every page; its click listener is set each time a page
     * opens the dialog.
     */
    private ListView listViewBanks;
    private MaterialDialog dialogBanks;
    OnChangeListener mChangeListener;

    public CollectDebtPayChequeAdapter(Context context, Documento document, List<ReciboDetalle> recieptDetail, Documento debt) {
        mContext = context;
        // The context must be a BaseActivity, otherwise this cast throws ClassCastException.
        mActivity = (BaseActivity) mContext;
        mDebt = debt;
        mRecieptDetail = recieptDetail;
        mRecieptDetailRules = new ReciboDetalleRules(context, document.getId());
        numberFormat = DecimalFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
        // Banks are loaded once here, and the list adapter and click handler index the same list.
        mBanks = mRecieptDetailRules.getListBancos();
        ArrayAdapter adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mBanks);
        // Inflated without a parent because the dialog hosts it as its custom view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_list, null);
        listViewBanks = (ListView) view.findViewById(R.id.list);
        listViewBanks.setAdapter(adapter);
        dialogBanks = new MaterialDialog.Builder(mContext)
                .title("BANCO")
                .negativeText(R.string.label_cancel)
                .negativeColorRes(R.color.distrilogic_sky)
                .customView(view, false)
                .build();
        mDocumentRules = new DocumentRules(mContext);
    }

    @Override
    public int getCount() {
        // One page per receipt detail line currently in the list.
        return mRecieptDetail.size();
    }

    @Override
    public boolean isViewFromObject(View collection, Object o) {
        // A page's key object is its view, because instantiateItem returns the view itself.
        return collection == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Not attached on inflation; the view is added to the container explicitly once its
        // listeners are wired.
        final View view = inflater.inflate(R.layout.collect_debt_pay_cheque, container, false);
        try {
            final ReciboDetalle recieptDetail = mRecieptDetail.get(position);

            TextView textViewLabelValue = (TextView) view.findViewById(R.id.textview_label_value);
            final Button buttonValue = (Button) view.findViewById(R.id.button_value);
            TextView textViewLabelNumber = (TextView) view.findViewById(R.id.textview_label_number);
            final Button buttonNumber = (Button) view.findViewById(R.id.button_number);
            TextView textViewLabelAccount = (TextView) view.findViewById(R.id.textview_label_account);
            final Button buttonAccount = (Button) view.findViewById(R.id.button_account);
            TextView textViewLabelBank = (TextView) view.findViewById(R.id.textview_label_bank);
            final Button buttonBank = (Button) view.findViewById(R.id.button_bank);
            TextView textViewLabelDate = (TextView) view.findViewById(R.id.textview_label_date);
            final Button buttonDate = (Button) view.findViewById(R.id.button_date);
            ImageButton buttonTrash = (ImageButton) view.findViewById(R.id.button_trash);

            buttonValue.setText("$" + numberFormat.format(Utils.round(recieptDetail.getMonto(), 2)));
            if (recieptDetail.getNumDocumento() != null) {
                buttonNumber.setText(recieptDetail.getNumDocumento());
            }
            if (recieptDetail.getNumCuenta() != null) {
                buttonAccount.setText(recieptDetail.getNumCuenta());
            }
            // A bank id of zero or more counts as chosen; a negative id leaves the button text
            // from the layout, as in getPageTitle's completeness check.
            if (recieptDetail.getBancoId() >= 0) {
                buttonBank.setText(mRecieptDetailRules.getNombreBancoById(recieptDetail.getBancoId()));
            }
            if (recieptDetail.getFechaFin() != null) {
                buttonDate.setText(Utils.changeDateShortFormat(recieptDetail.getFechaFin()));
            }

            // Sum of all payments on this debt in the receipt, this line included.
            double totalPaysDebt = mRecieptDetailRules.getPaysDebt(mDebt.getDocumentoId());
            double recieptDetailAmount = recieptDetail.getMonto();
            // Excludes this line's own amount so it may take everything the other lines leave. For
            // example, saldo 100 with total pays 70, of which this line is 20, gives 100 - (70 -
            // 20) = 50. The value is computed once when the page is built.
            final double dMaxNumber = Utils.round(mDebt.getSaldo() - (totalPaysDebt - recieptDetailAmount), 2);


            buttonValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NumberPickerBuilder npb = new NumberPickerBuilder();
                    npb.setFragmentManager(mActivity.getSupportFragmentManager());
                    npb.setStyleResId(R.style.BetterPickersDialogFragment_Light);
                    npb.setLabelText("DOLARES");
                    npb.setPlusMinusVisibility(View.INVISIBLE);
                    npb.setDecimalVisibility(View.VISIBLE);
                    // Amounts range from 0 to what the debt still allows for this line.
                    npb.setMinNumber(0);
                    npb.setMaxNumber(dMaxNumber);

                    npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
                        @Override
                        public void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber) {
                            // The full picked value is stored unrounded; only the button text is
                            // rounded to two decimals.
                            recieptDetail.setMonto(fullNumber);
                            buttonValue.setText("$" + numberFormat.format(Utils.round(recieptDetail.getMonto(), 2)));
                            if (mChangeListener != null) {
                                mChangeListener.onCompleteForm();
                            }
                        }
                    });
                    npb.show();
                }
            });

            buttonNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NumberPickerBuilder npb = new NumberPickerBuilder();
                    npb.setFragmentManager(mActivity.getSupportFragmentManager());
                    npb.setStyleResId(R.style.BetterPickersDialogFragment_Light);
                    npb.setLabelText("NÚMERO");
                    npb.setPlusMinusVisibility(View.INVISIBLE);
                    npb.setDecimalVisibility(View.INVISIBLE);
                    // Large enough for a 20-digit whole number, matching the error message text.
                    npb.setMaxNumber(99999999999999999999.0);
                    npb.setMessageError("Ingresa un máximo de 20 caracteres");
                    npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
                        @Override
                        public void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber) {
                            // The whole part is stored as its digits. For example, 1234 is stored
                            // as "1234".
                            recieptDetail.setNumDocumento(String.valueOf(number));
                            buttonNumber.setText(String.valueOf(number));
                            if (mChangeListener != null) {
                                mChangeListener.onCompleteForm();
                            }
                        }
                    });
                    npb.show();
                }
            });


            buttonAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NumberPickerBuilder npb = new NumberPickerBuilder();
                    npb.setFragmentManager(mActivity.getSupportFragmentManager());
                    npb.setStyleResId(R.style.BetterPickersDialogFragment_Light);
                    npb.setLabelText("CUENTA");
                    npb.setPlusMinusVisibility(View.INVISIBLE);
                    npb.setDecimalVisibility(View.INVISIBLE);
                    npb.setMaxNumber(99999999999999999999.0);
                    npb.setMessageError("Ingresa un máximo de 20 caracteres");
                    npb.addNumberPickerDialogHandler(new NumberPickerDialogFragment.NumberPickerDialogHandler() {
                        @Override
                        public void onDialogNumberSet(int reference, long number, double decimal, boolean isNegative, double fullNumber) {
                            // Stored from the whole part as text, like the document number.
                            recieptDetail.setNumCuenta(String.valueOf(number));
                            buttonAccount.setText(String.valueOf(number));
                            if (mChangeListener != null) {
                                mChangeListener.onCompleteForm();
                            }
                        }
                    });
                    npb.show();
                }
            });

            buttonBank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each open scrolls the list to the top and installs a handler that writes
                    // into this page's line. The pick therefore goes to the page whose button
                    // opened the dialog.
                    dialogBanks.show();
                    listViewBanks.setSelection(0);
                    listViewBanks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Banco bank = mBanks.get(position);
                            recieptDetail.setBancoId(bank.getId());
                            buttonBank.setText(bank.getNombre());
                            dialogBanks.dismiss();
                            if (mChangeListener != null) {
                                mChangeListener.onCompleteForm();
                            }
                            // Cleared after a pick so the shared list keeps no handler bound to
                            // this page.
                            listViewBanks.setOnItemClickListener(null);
                        }
                    });
                }
            });

            buttonDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens on today's date. Joda months run 1 to 12 and the picker's
                    // run 0 to 11, hence the minus one.
                    DateTime now = new DateTime();
                    CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(
                            new CalendarDatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                                    SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Calendar calendar = Calendar.getInstance();
                                    // Only the date fields are set, so hour, minute and second
                                    // keep the current time of day in the stored "yyyy-MM-dd
                                    // HH:mm:ss" text.
                                    calendar.set(year, monthOfYear, dayOfMonth);
                                    recieptDetail.setFechaFin(date_format.format(calendar.getTime()));
                                    buttonDate.setText(Utils.changeDateShortFormat(date_format.format(calendar.getTime())));
                                    if (mChangeListener != null) {
                                        mChangeListener.onCompleteForm();
                                    }
                                }
                            },
                            now.getYear(), now.getMonthOfYear() - 1,
                            now.getDayOfMonth());
                    calendarDatePickerDialog.show(mActivity.getSupportFragmentManager(), FRAG_TAG_DATE_PICKER);
                }
            });

            buttonTrash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mChangeListener != null) {
                        // Passes the position from instantiation; removing the line and refreshing
                        // the pager is left to the listener.
                        mChangeListener.onTrash(position);
                    }
                }
            });

            // Added at index 0 of the pager's children.
            container.addView(view, 0);
            // Resize the pager to the height of the inflated page once it is laid out
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Replaces the pager's layout params with full width and the measured height
                    // of the page's R.id.container.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            view.findViewById(R.id.container).getHeight());
                    container.setLayoutParams(layoutParams);
                    // Removed after the first layout so the resize runs once per page.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

        } catch (Exception ex) {
            // Any exception while wiring is printed, and the view is still returned and may have
            // only part of its handlers.
            System.out.println("ERROR: " + ex.getMessage());
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added, since the view is the page object.
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // Returns no saved state, so the pager keeps nothing across restores.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            ReciboDetalle receipt_detail = mRecieptDetail.get(position);
            mDocumentRules.getDocumentoEnBaseDatosCentreal(receipt_detail.getDocumentoVentaId());
            // A page counts as complete only with a positive amount, number, account, a bank id of
            // zero or more and a due date.
            if (receipt_detail.getMonto() > 0 &&
                    receipt_detail.getNumDocumento() != null &&
                    receipt_detail.getNumCuenta() != null &&
                    receipt_detail.getBancoId() >= 0 &&
                    receipt_detail.getFechaFin() != null) {
                return "$" + numberFormat.format(Utils.round(receipt_detail.getMonto(), 2));
            } else {
                return "NUEVO";
            }
        } catch (Exception ex) {
            // On failure the title carries the exception message instead of throwing.
            return "ERROR: " + ex.getMessage();
        }
    }

    /**
     * onCompleteForm follows every field edit on any page, and onTrash carries the page position
     * to remove.
     */
    public interface OnChangeListener {
        public void onCompleteForm();

        public void onTrash(int position);
    }

    public void setOnChangeListener(OnChangeListener mListener) {
        // Replaces any previous listener; with null, edits still update the lines but nobody is
        // notified.
        this.mChangeListener = mListener;
    }
}
