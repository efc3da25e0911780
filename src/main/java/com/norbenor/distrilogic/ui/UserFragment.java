/*
 * Shows the logged-in agent's monthly dashboard: orders, sales against budget, receipts by payment
 * type, and visit results. When the view is created, it either parses dashboard text cached in
 * preferences or fetches it through ServicioSoap in an AsyncTask. The date picker and the download
 * menu item change mDate and fetch again. The fetched text is parsed by DashboardRules into a
 * Dashboard and written into the text views. Receipt and visit figures are then replaced with
 * totals from local documents read through DocumentRules. The task is cancelled on stop and
 * destroy and restarted on start, and the options menu also offers logout back to LoginActivity.
 */
package com.norbenor.distrilogic.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.doomonafireball.betterpickers.datepicker.DatePickerBuilder;
import com.doomonafireball.betterpickers.datepicker.DatePickerDialogFragment;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.custom.LoadingLayout;
import com.norbenor.distrilogic.datasource.DocumentoDataSource;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Dashboard;
import com.norbenor.distrilogic.rules.AgentRules;
import com.norbenor.distrilogic.rules.DashboardRules;
import com.norbenor.distrilogic.rules.DocumentRules;
import com.norbenor.distrilogic.services.ServicioSoap;
import com.norbenor.distrilogic.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import me.grantland.widget.AutofitTextView;

import org.joda.time.DateTime;

public class UserFragment extends BaseFragment {

  /* Servicio */
  private ServicioSoap serviceSoap;

  /* Rules */
  private AgentRules agentRules;
  /**
   * Supplies the local document totals that replace server figures in setDashboard, and gates
   * logout on validaDocumentosSinEnviar.
   */
  private DocumentRules documentRules;

  /* AsyncTask */
  private AsyncUserData asyncUserData;

  /* Entity */
  private Agente user;
  /**
   * Month and year to request from the service, only day 1 or the picked day; it is also read
   * later when writing the month and year labels.
   */
  private DateTime mDate;

  /* Layout */
  private ScrollView scrollViewDashboard;
  /**
   * Shows the loading animation while a download runs and the no-items warning when parsing yields
   * no dashboard.
   */
  private LoadingLayout loading;

  /* Layout */
  private AutofitTextView textViewOrdersToday;
  private AutofitTextView textViewOrdersMonth;
  private LinearLayout layoutSalesDate;
  private TextView textViewSalesMonth;
  private TextView textViewSalesYear;
  private TextView textViewSalesPercent;
  private AutofitTextView textViewSalesBudget;
  private AutofitTextView textViewSalesSales;
  private AutofitTextView textViewRecieptMoney;
  private AutofitTextView textViewRecieptTransfer;
  private AutofitTextView textViewRecieptCheque;
  private AutofitTextView textViewRecieptRetention;
  private AutofitTextView textViewRecieptCrediteNote;
  private TextView textViewAccomplishmentsClients;
  private TextView textViewAccomplishmentsVisits;
  private TextView textViewAccomplishmentsOrders;
  private TextView textViewAccomplishmentsClosed;
  private TextView textViewAccomplishmentsCoverage;
  private TextView textViewAccomplishmentsEffectiveness;

  /**
   * Raw dashboard text, either read from preferences or returned by the service, and parsed by
   * setDashboardText.
   */
  private String yourDashboardText;

  /**
   * Fixed to two fraction digits, so an amount of 5 prints with two zero decimals and 1234.567 is
   * cut to two places; separators follow the default locale.
   */
  private NumberFormat numberFormat;

  @Override public void onCreate(Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    super.onCreate(savedInstanceState);

    // Created here rather than in onCreateView so the service and document rules survive view
    // recreation.
    serviceSoap = new ServicioSoap(getActivity());
    documentRules = new DocumentRules(getActivity());
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.user, container, false);

    agentRules = new AgentRules(getActivity().getApplication());
    // The agent id comes from the stored preferenceUser; the returned agent is used for the
    // subtitle and for the service call, so it must exist.
    user = agentRules.getAgent(mGlobals.getPreferenceInt("preferenceUser"));

    numberFormat = DecimalFormat.getInstance();
    numberFormat.setMinimumFractionDigits(2);
    numberFormat.setMaximumFractionDigits(2);
    scrollViewDashboard = (ScrollView) v.findViewById(R.id.scrollview_dashboard);
    textViewOrdersToday = (AutofitTextView) v.findViewById(R.id.textview_orders_today);
    textViewOrdersMonth = (AutofitTextView) v.findViewById(R.id.textview_orders_month);
    layoutSalesDate = (LinearLayout) v.findViewById(R.id.layout_sales_date);
    textViewSalesMonth = (TextView) v.findViewById(R.id.textview_sales_month);
    textViewSalesYear = (TextView) v.findViewById(R.id.textview_sales_year);
    textViewSalesPercent = (TextView) v.findViewById(R.id.textview_sales_percent);
    textViewSalesBudget = (AutofitTextView) v.findViewById(R.id.textview_sales_budget);
    textViewSalesSales = (AutofitTextView) v.findViewById(R.id.textview_sales_sales);
    textViewRecieptMoney = (AutofitTextView) v.findViewById(R.id.textview_reciept_money);
    textViewRecieptTransfer = (AutofitTextView) v.findViewById(R.id.textview_reciept_transfer);
    textViewRecieptCheque = (AutofitTextView) v.findViewById(R.id.textview_reciept_cheque);
    textViewRecieptRetention = (AutofitTextView) v.findViewById(R.id.textview_reciept_retention);
    textViewRecieptCrediteNote =
        (AutofitTextView) v.findViewById(R.id.textview_reciept_credite_note);
    textViewAccomplishmentsClients =
        (TextView) v.findViewById(R.id.textview_accomplishments_clients);
    textViewAccomplishmentsVisits = (TextView) v.findViewById(R.id.textview_accomplishments_visits);
    textViewAccomplishmentsOrders = (TextView) v.findViewById(R.id.textview_accomplishments_orders);
    textViewAccomplishmentsClosed = (TextView) v.findViewById(R.id.textview_accomplishments_closed);
    textViewAccomplishmentsCoverage =
        (TextView) v.findViewById(R.id.textview_accomplishments_coverage);
    textViewAccomplishmentsEffectiveness =
        (TextView) v.findViewById(R.id.textview_accomplishments_effectiveness);
    loading = (LoadingLayout) v.findViewById(R.id.loading);

    // Both panels start hidden; setDashboard or loading() reveals the right one once data or a
    // download begins.
    scrollViewDashboard.setVisibility(View.GONE);
    loading.setVisibility(View.GONE);

    // Starts on the current month, which matches the only month that getYourDashboardText caches
    // in preferences.
    mDate = DateTime.now();
    yourDashboardText = mGlobals.getPreferencesString("preferenceDashboard");
    // A null or empty cached value both lead to a download; any other text is parsed directly with
    // no network access.
    if (yourDashboardText != null) {
      if (!yourDashboardText.isEmpty()) { // Obtiene estado de dashboard del preferences
        setDashboardText(yourDashboardText);
      } else { // Descarga el dashboard
        downloadDashboard();
      }
    } else { // Descarga el dashboard
      downloadDashboard();
    }

    layoutSalesDate.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        DatePickerBuilder dpb = new DatePickerBuilder().setFragmentManager(
            mActivity.getSupportFragmentManager())
            .setStyleResId(R.style.BetterPickersDialogFragment_Light)
            .setDayOfMonth(1)
            .addDatePickerDialogHandler(new DatePickerDialogFragment.DatePickerDialogHandler() {
              @Override public void onDialogDateSet(int reference, int year, int month, int day) {
                // The picker reports a zero-based month, so the +1 converts to Joda's one-based
                // month; for example, month 2 becomes March.
                mDate = new DateTime(year, month + 1, day, 0, 0, 0, 0);
                // Dates in the future are refused with a message, and mDate keeps the future value
                // until the next reset or pick.
                if (mDate.isBeforeNow() || mDate.isEqualNow()) {
                  downloadDashboard();
                } else {
                  message(getString(R.string.message_date_after));
                }
              }
            });
        dpb.show();
      }
    });

    setTitleBar(getString(R.string.title_user), true);
    // The agent's name is shown as coloured HTML through Utils.getHtmlColor.
    setSubTitleBar(Utils.getHtmlColor(mActivity, R.color.distrilogic_sky, user.getNombre()), true);

    return v;
  }

  /******** Descargar datos de la base de datos remota *********/
  private void downloadDashboard() {
    // Without a network, only a message is shown; the current screen and mDate stay as they are.
    if (Utils.isNetworksAvailable(mContext)) {
      // Cancelling first keeps a single active task, so an older result cannot arrive after a
      // newer request.
      Utils.cancelAsyncTask(asyncUserData);
      asyncUserData = new AsyncUserData();
      asyncUserData.execute();
    } else {
      message(getString(R.string.message_no_network_connection));
    }
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // Clearing the menu first stops items added by the activity or other fragments from appearing
    // beside this fragment's menu.
    menu.clear();
    inflater.inflate(R.menu.menu_user, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_action_download:
        // A manual refresh always goes back to the current month, discarding any picked date.
        mDate = DateTime.now();
        downloadDashboard();
        break;
      case R.id.menu_action_logout:
        // Logout proceeds only when validaDocumentosSinEnviar returns true; otherwise a message
        // about document synchronisation is shown and the session stays.
        if (documentRules.validaDocumentosSinEnviar()) {
          mGlobals.setPreferences("preferenceStatusLogin", false);
          NotificationManager mNotificationManager =
              (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
          // All notifications are cleared so none remain for the logged-out session.
          mNotificationManager.cancelAll();
          Intent intent = new Intent(mContext, LoginActivity.class);
          // CLEAR_TOP together with finishing this activity leaves LoginActivity as the screen the
          // user sees.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          getActivity().finish();
        } else {
          message(getString(R.string.message_logout_is_documents_synchronize));
        }
        break;
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Shows the text as HTML in a centred alert with a red error styling and one OK button whose
   * callback adds no action.
   */
  private void message(String message) {
    MaterialDialog.Builder builder;
    MaterialDialog dialog;
    builder = new MaterialDialog.Builder(mContext).title(R.string.message_title_alert)
        .positiveText(R.string.label_ok)
        .contentGravity(GravityEnum.CENTER)
        .backgroundColorRes(R.color.distrilogic_gray_xlight)
        .titleColorRes(R.color.distrilogic_red)
        .contentColorRes(R.color.distrilogic_red)
        .positiveColorRes(R.color.distrilogic_sky)
        .iconRes(R.mipmap.ic_error)
        .content(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY))
        .onPositive(new MaterialDialog.SingleButtonCallback() {
          @Override public void onClick(MaterialDialog dialog, DialogAction which) {
          }
        });
    dialog = builder.build();
    dialog.show();
  }

  /**
   * This runs on the background thread and also overwrites the yourDashboardText field. The date
   * is read once, so a reset of mDate during the call does not change the month it is kept as.
   */
  private String getYourDashboardText() {
    final DateTime date = mDate;
    yourDashboardText =
        serviceSoap.getDashboard(user.getIdDis(), user.getId(), date.getYear(),
            date.getMonthOfYear());
    if (date.getMonthOfYear() == DateTime.now().getMonthOfYear() && date.getYear() == DateTime
        .now()
        .getYear()) {
      mGlobals.setPreferences("preferenceDashboard", yourDashboardText);
    }
    return yourDashboardText;
  }

  /**
   * The raw text is turned into a Dashboard by DashboardRules; a null result makes setDashboard
   * show the no-items warning.
   */
  private void setDashboardText(String dashboardText) {
    setDashboard(new DashboardRules().getDashboard(dashboardText));
  }

  /**
   * Server values are written first, and then local document totals overwrite parts of them, so
   * this order decides which figure wins.
   */
  private void setDashboard(Dashboard dashboard) {
    if (dashboard != null) {
      scrollViewDashboard.setVisibility(View.VISIBLE);
      loading.stopAnimation();
      scrollViewDashboard.scrollTo(0, 0);
      textViewOrdersToday.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getOrders().today, 2)));
      textViewOrdersMonth.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getOrders().month, 2)));
      textViewSalesPercent.setText(formatPercent(dashboard.getSales().percentage));
      // Here the colour comes from the server's semaphore code, whereas local overrides below pick
      // the colour from the percentage itself.
      setShemaphore(textViewSalesPercent, dashboard.getSales().semaphore);
      textViewSalesBudget.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getSales().budget, 2)));
      textViewSalesSales.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getSales().sales, 2)));
      SimpleDateFormat sdf = new SimpleDateFormat("MMMM", new Locale("es", "ES"));
      // The label uses mDate at display time, giving the Spanish month name in upper case; for
      // example, March shows as MARZO.
      textViewSalesMonth.setText(sdf.format(mDate.toDate()).toUpperCase());
      textViewSalesYear.setText(String.valueOf(mDate.getYear()));
      textViewRecieptMoney.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getReceipts().money, 2)));
      textViewRecieptTransfer.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getReceipts().transfer, 2)));
      textViewRecieptCheque.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getReceipts().cheque, 2)));
      textViewRecieptRetention.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getReceipts().retention, 2)));
      textViewRecieptCrediteNote.setText(
          "$" + numberFormat.format(Utils.round(dashboard.getReceipts().credit_note, 2)));
      textViewAccomplishmentsClients.setText(
          String.valueOf(dashboard.getAccomplishments().clients));
      textViewAccomplishmentsVisits.setText(String.valueOf(dashboard.getAccomplishments().visits));
      textViewAccomplishmentsOrders.setText(String.valueOf(dashboard.getAccomplishments().orders));
      textViewAccomplishmentsClosed.setText(String.valueOf(dashboard.getAccomplishments().closed));
      textViewAccomplishmentsCoverage.setText(
          formatPercent(dashboard.getAccomplishments().coverage));
      setShemaphore(textViewAccomplishmentsCoverage,
          dashboard.getAccomplishments().semaphoreCoverage);
      textViewAccomplishmentsEffectiveness.setText(formatPercent(
          dashboard.getAccomplishments().effectiveness));
      setShemaphore(textViewAccomplishmentsEffectiveness,
          dashboard.getAccomplishments().semaphoreEffectiveness);

      /**** ACTUALIZA CON LOS DATOS TEMPORALES DE LOS DOCUMENTOS DE ESTA BD LOCAL *****/

      // RECIBOS
      for (DocumentoDataSource.Billing billing : documentRules.getSumBillings()) {
        // Only positive local sums replace the server value; a zero or negative sum leaves the
        // server figure shown.
        if (billing.sum > 0) {
          String value = "$" + numberFormat.format(Utils.round(billing.sum, 2));
          // Billing ids map to fields as 1 money, 2 cheque, 3 retention, 4 credit note and 5
          // transfer; any other id is ignored.
          switch (billing.id) {
            case 1:
              textViewRecieptMoney.setText(value);
              break;
            case 2:
              textViewRecieptCheque.setText(value);
              break;
            case 3:
              textViewRecieptRetention.setText(value);
              break;
            case 4:
              textViewRecieptCrediteNote.setText(value);
              break;
            case 5:
              textViewRecieptTransfer.setText(value);
              break;
          }
        }
      }

      // VISITAS
      DocumentoDataSource.Orders orders = documentRules.getSumOrders();
      int clients = documentRules.getTotalClients();
      int orderClients = orders.numClients;
      double totalOrders = orders.total;
      int numIneffective = documentRules.getSumIneffective();
      // A visit counts either a client with an order or an ineffective visit.
      int visits = orderClients + numIneffective;
      // With 20 clients, 6 ordering clients and 4 ineffective visits, visits is 10, coverage is 50
      // and effectiveness is 30; zero clients gives 0 for both to avoid dividing by zero.
      double coverage = clients > 0 ? (visits / (double) clients) * 100 : 0;
      double effectiveness = clients > 0 ? (orderClients / (double) clients) * 100 : 0;

      // Local visit figures replace the server's only when there is at least one ordering client
      // or ineffective visit, so an empty local database keeps the server numbers.
      if (orderClients > 0 || numIneffective > 0) {
        textViewAccomplishmentsClients.setText(String.valueOf(clients));
        // Today's order amount is replaced with the local order total whenever local visit data
        // exists.
        textViewOrdersToday.setText("$" + numberFormat.format((Utils.round(totalOrders, 2))));
        textViewAccomplishmentsVisits.setText(String.valueOf(visits));
        textViewAccomplishmentsOrders.setText(String.valueOf(orderClients));
        textViewAccomplishmentsClosed.setText(String.valueOf(numIneffective));
        textViewAccomplishmentsCoverage.setText(formatPercent(coverage));
        // With the worked numbers above, coverage 50 shows yellow and effectiveness 30 shows red.
        setShemaphore(textViewAccomplishmentsCoverage, coverage);
        textViewAccomplishmentsEffectiveness.setText(formatPercent(effectiveness));
        setShemaphore(textViewAccomplishmentsEffectiveness, effectiveness);
      }
    } else {
      scrollViewDashboard.setVisibility(View.GONE);
      loading.setTextWarning(getString(R.string.message_no_items));
    }
  }

  /**
   * Values at or below 0 and at or above 100 are truncated to whole numbers, so 100.7 gives "100%"
   * and -0.5 gives "0%"; values in between keep two decimals, such as 45.678 giving about 45.68.
   */
  private String formatPercent(double percentage) {
    if (percentage <= 0) {
      return (int) percentage + "%";
    }
    if (percentage >= 100) {
      return (int) percentage + "%";
    }
    return numberFormat.format(Utils.round(percentage, 2)) + "%";
  }

  /**
   * Codes 1, 2 and 3 select red, yellow and green; any other code leaves the background unchanged,
   * possibly still showing a colour from an earlier load.
   */
  private void setShemaphore(TextView view, int semaphore) {
    switch (semaphore) {
      case 1:
        view.setBackground(
            ResourcesCompat.getDrawable(getResources(), R.drawable.semaphore_red, null));
        break;
      case 2:
        view.setBackground(
            ResourcesCompat.getDrawable(getResources(), R.drawable.semaphore_yellow, null));
        break;
      case 3:
        view.setBackground(
            ResourcesCompat.getDrawable(getResources(), R.drawable.semaphore_green, null));
        break;
    }
  }

  /**
   * Below 40 is red, from 40 up to but not including 80 is yellow, and 80 or more is green; for
   * example, 79.9 is yellow and 80 is green.
   */
  private void setShemaphore(TextView view, double percentage) {
    if (percentage < 40) {
      view.setBackground(
          ResourcesCompat.getDrawable(getResources(), R.drawable.semaphore_red, null));
    } else if (percentage >= 40 && percentage < 80) {
      view.setBackground(
          ResourcesCompat.getDrawable(getResources(), R.drawable.semaphore_yellow, null));
    } else if (percentage >= 80) {
      view.setBackground(
          ResourcesCompat.getDrawable(getResources(), R.drawable.semaphore_green, null));
    }
  }

  /**
   * Hides the dashboard and starts the animation; setDashboard stops it again once data arrives.
   */
  private void loading() {
    scrollViewDashboard.setVisibility(View.GONE);
    loading.startAnimation();
    loading.setTextLoading(getString(R.string.message_loading));
  }

  /****** Estados del fragment ********/
  @Override public void onStart() {
    super.onStart();
    // A download cancelled by onStop is started again.
    if (asyncUserData != null && asyncUserData.isCancelled()) {
      downloadDashboard();
    }
  }

  @Override public void onDestroy() {
    Utils.cancelAsyncTask(asyncUserData);
    super.onDestroy();
  }

  /**
   * Stopping the fragment cancels the download. Its result would be skipped anyway once the
   * fragment is no longer added; onStart starts it again.
   */
  @Override public void onStop() {
    Utils.cancelAsyncTask(asyncUserData);
    super.onStop();
  }

/****** Descarga datos en segundo plano *********/
  private class AsyncUserData extends AsyncTask<Integer, Boolean, String> {
    /**
     * AsyncTask calls this only for tasks that were not cancelled, and the isAdded check skips
     * view updates after the fragment is detached.
     */
    @Override protected void onPostExecute(String result) {
      if (isAdded()) {
        setDashboardText(result);
      }
    }

    /**
     * Runs on the main thread before the background work, so the loading state shows as soon as
     * execute is called.
     */
    @Override protected void onPreExecute() {
      if (isAdded()) {
        loading();
      }
    }

    @Override protected String doInBackground(Integer... values) {
      // A task cancelled before it started returns null without calling the service.
      if (isCancelled()) return null;
      // Runs off the main thread; it calls the service and may store the result in preferences, as
      // getYourDashboardText describes.
      return getYourDashboardText();
    }

    /**
     * The task publishes no progress, so this stays empty.
     */
    @Override protected void onProgressUpdate(Boolean... values) {
    }
  }
}
