package com.norbenor.distrilogic.rules;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.norbenor.distrilogic.entities.Canal;
import com.norbenor.distrilogic.entities.Cliente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ClientRules rules;

    @Before
    public void downloadedRoute() {
        rules = new ClientRules(context);
        rules.insertWebService(client(101, "Tienda Don Pepe", "Jose Perez", 11, 2));
        rules.insertWebService(client(102, "Bodega Maria", "Maria Lopez", 11, 1));
        rules.insertWebService(client(103, "Minimarket Sol", "Pepe Solis", 11, 3));
        rules.insertWebService(client(201, "Tienda Pepe Norte", "Ana Mora", 12, 1));
    }

    /** The route list (ClientsFragment) comes in route order, and the search matches name, business name or code. */
    @Test
    public void routeClientsComeInRouteOrderAndMatchTheSearch() {
        assertEquals(List.of(102, 101, 103), ids(rules.getClientsByRoute(11, "")));
        assertEquals(List.of(101, 103), ids(rules.getClientsByRoute(11, "pepe")));
        assertEquals(List.of(102), ids(rules.getClientsByRoute(11, "C-0102")));
        assertEquals(List.of(201), ids(rules.getClientsByRoute(12, "")));
    }

    /** A created client takes its place in the route and the later ones move down; an edit moving one up renumbers the rest. */
    @Test
    public void createdAndEditedClientsKeepTheRouteSequence() {
        Canal channel = new Canal();
        channel.setId(1);
        channel.setNombre("Tienda de barrio");
        channel.setGrupoListaPrecioId((short) 2);
        new CanalRules(context).insert(channel);

        rules.insert(client(104, "Nuevo Cliente", "Luis Vera", 11, 2));
        assertEquals(List.of(102, 104, 101, 103), ids(rules.getClientsByRoute(11, "")));
        assertEquals(List.of(1, 2, 3, 4), orders(rules.getClientsByRoute(11, "")));
        assertEquals(2, rules.getCliente(104).getGrupoListaPrecio());

        Cliente moved = rules.getCliente(103);
        moved.setOrden(1);
        rules.update(moved, true);
        assertEquals(List.of(103, 102, 104, 101), ids(rules.getClientsByRoute(11, "")));
        assertEquals(List.of(1, 2, 3, 4), orders(rules.getClientsByRoute(11, "")));
        assertEquals(List.of(201), ids(rules.getClientsByRoute(12, "")));
    }

    private static Cliente client(int id, String name, String businessName, int route, int order) {
        Cliente c = new Cliente();
        c.setId(id);
        c.setCliente_id_db(id);
        c.setCodigo("C-0" + id);
        c.setNombre(name);
        c.setRazonSocial(businessName);
        c.setRutaId(route);
        c.setOrden(order);
        c.setCanalId(1);
        c.setFrecuencia(1);
        c.setPorcentajeIVA(15);
        c.setSincronizado(4);
        c.setFechaSiguienteVisita("2030-01-10T00:00:00");
        return c;
    }

    private static List<Integer> ids(List<Cliente> clients) {
        List<Integer> ids = new ArrayList<>();
        for (Cliente c : clients) ids.add(c.getId());
        return ids;
    }

    private static List<Integer> orders(List<Cliente> clients) {
        List<Integer> orders = new ArrayList<>();
        for (Cliente c : clients) orders.add(c.getOrden());
        return orders;
    }
}
