/*
 * Tests the route client list and the ClientActivity form it opens. What the screens show is
 * compared with what ClientRules and the other rules classes read. Each test logs in and syncs
 * through AppDriver, opens the route entry of the drawer, waits for rows, then taps, edits or
 * saves. Changes are checked by reading the stored Cliente back by id. GPS fixes come from the
 * shadow LocationManager. Robolectric does not pass a child screen's result back to the list, so
 * returnResult does it explicitly.
 */
package com.norbenor.distrilogic.ui;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.nispok.snackbar.SnackbarManager;
import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.FormItem;
import com.norbenor.distrilogic.entities.Cliente;
import com.norbenor.distrilogic.entities.Ruta;
import com.norbenor.distrilogic.rules.BarriosRules;
import com.norbenor.distrilogic.rules.CalendarRules;
import com.norbenor.distrilogic.rules.CanalRules;
import com.norbenor.distrilogic.rules.ClientRules;
import com.norbenor.distrilogic.rules.FrecuenciaRules;
import com.norbenor.distrilogic.rules.IdentificationTypeRules;
import com.norbenor.distrilogic.rules.ParamsRules;
import com.norbenor.distrilogic.rules.RouteRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Jobs 6 to 11: the route's client list (drawer position 0) and the client form it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ClientsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same database the screens write, so stored values can be checked right after a
     * save.
     */
    private final ClientRules clients = new ClientRules(app);

    @Test
    public void routeListFollowsTheRoutesSubmenuAllRoutesAndTheSearchBox() throws Exception {
        Activity main = openRoute();
        List<Ruta> routes = new RouteRules(app).getRoutes();
        List<Cliente> listed = clients.getClientsByRoute(today().getId(), "");
        // On today's route with an empty search, the shown names must equal the database order.
        assertEquals(names(listed), names(main, names(listed)));
        // The subtitle is the route's day name followed by the today label in parentheses.
        assertEquals(today().getNombreRutaDia() + " (" + main.getString(R.string.title_today) + ")", subtitle(main));
        // At least one client must have debt, so the debt branch in the loop below is exercised.
        assertTrue(listed.stream().anyMatch(c -> c.getCartera() > 0));
        for (int i = 0; i < listed.size(); i++) {
            View row = rows(main).get(i);
            double debt = listed.get(i).getCartera();
            assertEquals(String.valueOf(i + 1), text(row, R.id.textview_client_order));
            assertEquals(debt > 0, row.findViewById(R.id.layout_client_debt).isShown());
            // Debt is shown with grouping and two decimals, e.g. 1234.5 becomes $1,234.50. For
            // rows without debt the view is hidden, so the expected $0.00 is compared with itself.
            assertEquals(String.format("$%,.2f", Math.max(debt, 0)), debt > 0 ? text(row, R.id.textview_client_debt) : "$0.00");
        }

        // The list index is passed as the menu item id, so the routes submenu is expected to use
        // each route's index as its item id.
        int other = routes.indexOf(routes.stream().filter(r -> !r.EsRutaDiaria()).findFirst().get());
        shadowOf(main).clickMenuItem(other);
        List<String> otherNames = names(clients.getClientsByRoute(routes.get(other).getId(), ""));
        assertEquals(otherNames, names(main, otherNames));
        assertEquals(routes.get(other).getNombreRutaDia(), subtitle(main));

        // All routes lists nothing until something is typed, then searches every route.
        shadowOf(main).clickMenuItem(R.id.menu_action_all_routes);
        assertEquals(List.of(), names(main, List.of()));
        assertEquals(main.getString(R.string.title_all_routes), subtitle(main));
        String wanted = otherNames.get(otherNames.size() - 1);
        ((EditText) main.findViewById(R.id.edittext_search)).setText(wanted.toLowerCase());
        assertEquals(List.of(wanted), names(main, List.of(wanted)));
    }

    @Test
    public void tappingAClientShowsItReadOnlyAndItsPhonesOpenTheDialer() throws Exception {
        Activity main = openRoute();
        // Picks a client with both a landline and a mobile number, so both dial intents can be
        // checked.
        Cliente db = clientOfToday(c -> !c.getCelular().isEmpty() && !c.getTelefono().isEmpty());
        Activity screen = tap(main, db);
        assertEquals(ClientActivity.class, screen.getClass());
        assertEquals(db.getNombre().toUpperCase(), value(screen, R.id.formitem_client_name));
        assertEquals(db.getIdentificacion(), value(screen, R.id.formitem_client_identification));
        // In read mode the value's EditText is hidden.
        assertFalse(item(screen, R.id.formitem_client_name).getEditTextValue().isShown());
        // The update-coordinates button shows only for a client whose latitude is 0.
        assertEquals(db.getLatitud() == 0, screen.findViewById(R.id.button_cliente_update_coordinates).isShown());
        assertFalse(screen.findViewById(R.id.button_client_disable).isShown());

        item(screen, R.id.formitem_client_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        // Joining action and data checks both in one assertion.
        assertEquals(Intent.ACTION_DIAL + " tel:" + db.getTelefono(), dial.getAction() + " " + dial.getDataString());
        item(screen, R.id.formitem_client_mobile).performClick();
        dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:" + db.getCelular(), dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void newClientIsPickedValidatedStoredWithGpsAndListedInItsRoute() throws Exception {
        // Set before the form opens; the stored coordinates must equal this fix.
        Location here = deviceAt(-0.2011, -78.4912);
        Activity main = openRoute();
        // The id is read before saving so the test knows which row the form will create.
        int newId = clients.getNewID();
        shadowOf(main).clickMenuItem(R.id.menu_action_add);
        Activity form = AppDriver.next(main);
        // waitFor is used here with an always-true condition, as a settle step before the form is
        // read.
        AppDriver.waitFor(() -> true);

        // Each pick returns the options offered and compares them with the rules' list rendered
        // through String.valueOf, so order and text must match.
        assertEquals(strings(new IdentificationTypeRules(app).getListIdentificationType()), pick(form, R.id.formitem_client_identification_type, 0));
        item(form, R.id.formitem_client_identification).getEditTextValue().setText("1712345675");
        pickOrder(form, "2");
        assertEquals(strings(new FrecuenciaRules(app).getListaFrecuencias()), pick(form, R.id.formitem_client_frequency, 0));
        assertEquals(strings(new CanalRules(app).getChannels()), pick(form, R.id.formitem_client_channel, 1));
        List<Ruta> routes = new RouteRules(app).getRoutes();
        // Every route is offered, and today's daily route is chosen by its index.
        assertEquals(routes.size(), pick(form, R.id.formitem_client_route, routes.indexOf(routes.stream().filter(Ruta::EsRutaDiaria).findFirst().get())).size());
        List<String> dates = strings(new CalendarRules(app).getCalendarByWeekDay(today().getDiaId()));
        assertFalse(dates.isEmpty());
        // Visit dates are the calendar entries for today's weekday. The last one is picked and
        // checked again after saving.
        assertEquals(dates, pick(form, R.id.formitem_client_visit_date, dates.size() - 1));
        item(form, R.id.formitem_client_business_name).getEditTextValue().setText("Bazar Nuevo");
        item(form, R.id.formitem_client_address).getEditTextValue().setText("Av. Amazonas 100");
        assertEquals(strings(new BarriosRules(app).getListBarrios()), pick(form, R.id.formitem_client_neighborhood, 0));
        item(form, R.id.formitem_client_phone).getEditTextValue().setText("022555444");
        assertEquals(strings(new ParamsRules(app).getParametrosIVA()), pick(form, R.id.formitem_client_iva, 0));

        // The name is still empty: the form shows its own error and stores nothing.
        shadowOf(form).clickMenuItem(R.id.menu_action_save);
        TextView error = item(form, R.id.formitem_client_name).findViewById(R.id.textview_value_error);
        assertTrue(error.isShown());
        assertEquals("Ingresa Raz\u00f3n Social", error.getText().toString());
        assertNull(clients.getCliente(newId));
        assertFalse(form.isFinishing());
        // The update-coordinates button stays hidden on a new client's form.
        assertFalse(form.findViewById(R.id.button_cliente_update_coordinates).isShown());

        // A business name another client has is refused as well.
        item(form, R.id.formitem_client_name).getEditTextValue().setText("Tienda Nueva");
        item(form, R.id.formitem_client_business_name).getEditTextValue().setText("Jose Perez");
        shadowOf(form).clickMenuItem(R.id.menu_action_save);
        assertFalse(form.isFinishing());
        assertNull(clients.getCliente(newId));
        item(form, R.id.formitem_client_business_name).getEditTextValue().setText("Bazar Nuevo");
        shadowOf(form).clickMenuItem(R.id.menu_action_save);
        assertTrue(form.isFinishing());
        Cliente stored = clients.getCliente(newId);
        // One string checks four values: the name upper-cased, estado 100 for a new client,
        // sincronizado 0 and the phone.
        assertEquals("TIENDA NUEVA 100 0 022555444", stored.getNombre() + " " + stored.getEstado() + " " + stored.getSincronizado() + " " + stored.getTelefono());
        assertEquals(here.getLatitude() + "," + here.getLongitude(), stored.getLatitud() + "," + stored.getLongitud());
        assertEquals(today().getId(), stored.getRutaId());
        String date = new CalendarRules(app).getCalendarByWeekDay(today().getDiaId()).get(dates.size() - 1).getCalendarDate();
        // Only the first ten characters, the date part, are compared, so any stored time is
        // ignored.
        assertEquals(date.substring(0, 10), stored.getFechaSiguienteVisita().substring(0, 10));

        // Back in the list the new client takes order 2 and the clients after it move down one.
        returnResult(main, form);
        List<String> expected = names(clients.getClientsByRoute(today().getId(), ""));
        // Order 2 puts the new client at index 1.
        assertEquals("TIENDA NUEVA", expected.get(1));
        assertEquals(expected, names(main, expected));
        assertEquals("2", text(rows(main).get(1), R.id.textview_client_order));
        assertTrue(rows(main).get(1).findViewById(R.id.textview_client_new).isShown());
        // The client that held order 2 now holds 3.
        assertEquals("3", text(rows(main).get(2), R.id.textview_client_order));
    }

    @Test
    public void editingStoresEstado101AndKeepsTheAgentsExcludedFieldsReadOnly() throws Exception {
        Activity main = openRoute();
        // A client with debt, so the deactivate button is shown but disabled.
        Cliente db = clientOfToday(c -> c.getCartera() > 0);
        Activity screen = tap(main, db);
        shadowOf(screen).clickMenuItem(R.id.menu_action_edit);
        // Edit mode shows the phone editor.
        assertTrue(item(screen, R.id.formitem_client_phone).getEditTextValue().isShown());
        // tabla_campo lists the identification field for this agent.
        assertFalse(item(screen, R.id.formitem_client_identification).getEditTextValue().isShown());
        // A client with debt cannot be deactivated.
        assertTrue(screen.findViewById(R.id.button_client_disable).isShown());
        assertFalse(screen.findViewById(R.id.button_client_disable).isEnabled());

        item(screen, R.id.formitem_client_phone).getEditTextValue().setText("022777666");
        shadowOf(screen).clickMenuItem(R.id.menu_action_save);
        Cliente stored = clients.getCliente(db.getId());
        // An edit stores estado 101 with sincronizado 0.
        assertEquals("022777666 101 0", stored.getTelefono() + " " + stored.getEstado() + " " + stored.getSincronizado());
        // After saving, the form returns to read mode with the new value.
        assertFalse(item(screen, R.id.formitem_client_phone).getEditTextValue().isShown());
        assertEquals("022777666", value(screen, R.id.formitem_client_phone));
    }

    @Test
    public void movingAClientUpTheRouteRenumbersTheOthersAndTheListFollows() throws Exception {
        Activity main = openRoute();
        List<Cliente> before = clients.getClientsByRoute(today().getId(), "");
        Cliente last = before.get(before.size() - 1);
        // The last client on today's route is moved to order 1.
        Activity screen = tap(main, last);
        shadowOf(screen).clickMenuItem(R.id.menu_action_edit);
        pickOrder(screen, "1");
        shadowOf(screen).clickMenuItem(R.id.menu_action_save);
        // Back finishes the form, so its result code and intent are ready for returnResult.
        screen.onBackPressed();
        returnResult(main, screen);

        List<Cliente> after = clients.getClientsByRoute(today().getId(), "");
        assertEquals(last.getId(), after.get(0).getId());
        // Orders run 1..n with no gaps after the move.
        for (int i = 0; i < after.size(); i++) {
            assertEquals(i + 1, after.get(i).getOrden());
        }
        assertEquals(names(after), names(main, names(after)));
    }

    @Test
    public void updateCoordinatesStoresTheDevicePositionForAClientWithoutOne() throws Exception {
        Location here = deviceAt(-0.1832, -78.4755);
        Activity main = openRoute();
        Cliente db = clientOfToday(c -> c.getLatitud() == 0);
        Activity screen = tap(main, db);
        View button = screen.findViewById(R.id.button_cliente_update_coordinates);
        assertTrue(button.isShown());
        button.performClick();
        Cliente stored = clients.getCliente(db.getId());
        assertEquals(here.getLatitude() + "," + here.getLongitude(), stored.getLatitud() + "," + stored.getLongitud());
        // Storing coordinates also marks the client as edited: estado 101, sincronizado 0.
        assertEquals("101 0", stored.getEstado() + " " + stored.getSincronizado());
        // Once the client has a latitude, the button hides.
        assertFalse(button.isShown());
        assertEquals(String.valueOf(here.getLatitude()), value(screen, R.id.formitem_client_latitude));
    }

    @Test
    public void deactivatingAClientWithoutDocumentsOrDebtStoresEstado0() throws Exception {
        Activity main = openRoute();
        Cliente db = clientOfToday(c -> c.getCartera() <= 0 && c.getLatitud() != 0);
        Activity screen = tap(main, db);
        shadowOf(screen).clickMenuItem(R.id.menu_action_edit);
        View button = screen.findViewById(R.id.button_client_disable);
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        // Waits for a snackbar whose root is this screen's decor view, so a snackbar left over
        // from an earlier screen is not acted on.
        AppDriver.waitFor(() -> SnackbarManager.getCurrentSnackbar() != null
                && SnackbarManager.getCurrentSnackbar().getRootView() == screen.getWindow().getDecorView());
        // The snackbar's action confirms the deactivation.
        SnackbarManager.getCurrentSnackbar().findViewById(R.id.sb__action).performClick();
        Cliente stored = clients.getCliente(db.getId());
        // Deactivation stores estado 0 with sincronizado 0 and closes the screen.
        assertEquals("0 0", stored.getEstado() + " " + stored.getSincronizado());
        assertTrue(screen.isFinishing());
    }

    private static Activity openRoute() throws Exception {
        Activity main = AppDriver.loginAndSync();
        // MENU_OPTION_ROUTE is used as the drawer item position.
        shadowOf((ListView) main.findViewById(R.id.listview_drawer)).performItemClick(MainActivity.MENU_OPTION_ROUTE);
        AppDriver.waitFor(() -> !rows(main).isEmpty());
        return main;
    }

    /**
     * Skips started-for-result entries until one names a component, which is the child screen. It
     * then hands that screen's result code and intent to the list.
     */
    private static void returnResult(Activity main, Activity screen) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(main).getNextStartedActivityForResult();
        } while (started.intent.getComponent() == null); // skips permission requests
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Grants fine location, enables the GPS provider and sets its last known location. The
     * Location is returned so tests can compare stored coordinates with it.
     */
    private Location deviceAt(double latitude, double longitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        return location;
    }

    private Ruta today() {
        // The first route flagged as daily; get() throws when there is none.
        return new RouteRules(app).getRoutes().stream().filter(Ruta::EsRutaDiaria).findFirst().get();
    }

    private Cliente clientOfToday(Predicate<Cliente> condition) {
        // Returns the first matching client in route order; get() throws when none matches.
        return clients.getClientsByRoute(today().getId(), "").stream().filter(condition).findFirst().get();
    }

    private static Activity tap(Activity main, Cliente client) {
        // Rows are matched by exact name text. The tap goes to the SwipeLayout's surface view.
        View row = rows(main).stream().filter(r -> text(r, R.id.textview_client_name).equals(client.getNombre())).findFirst().get();
        ((SwipeLayout) row.findViewById(R.id.swipe_client)).getSurfaceView().performClick();
        Activity screen = AppDriver.next(main);
        AppDriver.waitFor(() -> true);
        return screen;
    }

    private static List<View> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.recyclerview_clients);
        List<View> rows = new ArrayList<>();
        // Walks adapter positions and keeps only those with a bound view holder, so the result can
        // be shorter than the item count. A null list yields an empty result.
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                rows.add(holder.itemView);
            }
        }
        return rows;
    }

    /** The names the list shows once it has loaded them (30 s at most). */
    private static List<String> names(Activity main, List<String> expected) {
        try {
            // A timeout throws AssertionError. It is caught so that the caller's assertEquals
            // shows the actual difference instead.
            AppDriver.waitFor(() -> shownNames(main).equals(expected) && !main.findViewById(R.id.loading).isShown());
        } catch (AssertionError ignored) {
        }
        return shownNames(main);
    }

    private static List<String> shownNames(Activity main) {
        return rows(main).stream().map(row -> text(row, R.id.textview_client_name)).collect(toList());
    }

    private static List<String> names(List<Cliente> list) {
        return list.stream().map(Cliente::getNombre).collect(toList());
    }

    private static List<String> pick(Activity form, int formItem, int position) {
        // Opens the item's list dialog, records every adapter item as text in order, then clicks
        // the given position.
        item(form, formItem).getButtonValue().performClick();
        AppDriver.waitFor(() -> true);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            offered.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        shadowOf(list).performItemClick(position);
        return offered;
    }

    private static void pickOrder(Activity form, String order) {
        // Types the order into the number picker's first EditText and confirms with the positive
        // button.
        item(form, R.id.formitem_client_order).getButtonValue().performClick();
        AppDriver.waitFor(() -> true);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        edit(picker.getWindow().getDecorView()).setText(order);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the first EditText found depth first, or null when the tree has none.
     */
    private static EditText edit(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? (EditText) view : null;
    }

    private static <T> List<String> strings(List<T> list) {
        return list.stream().map(String::valueOf).collect(toList());
    }

    private static FormItem item(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** The value a form item shows in read mode. */
    private static String value(Activity screen, int id) {
        return text(item(screen, id), R.id.textview_value);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String subtitle(Activity main) {
        // String.valueOf turns a missing subtitle into the text "null".
        return String.valueOf(((AppCompatActivity) main).getSupportActionBar().getSubtitle());
    }
}
