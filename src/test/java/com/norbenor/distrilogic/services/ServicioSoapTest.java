package com.norbenor.distrilogic.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.entities.Ruta;
import com.norbenor.distrilogic.rules.ProductoRules;
import com.norbenor.distrilogic.rules.RouteRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.Socket;
import java.net.URL;
import java.util.List;

/** The app's SOAP client (ServicioSoap over the ksoap2 replacement) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicioSoapTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ServicioSoap soap = new ServicioSoap(context);

    @Test
    public void agentIsReadFromTheServerOnlyWithItsPassword() throws Exception {
        AppDriver.startStandIn();
        Agente agent = soap.getAgent("vendedor2", "5678");
        assertEquals(2, agent.getId());
        assertEquals("Lucia Paredes", agent.getNombre());
        assertEquals(1, agent.getIdDis());
        assertEquals("Vendedora", agent.getCargo());
        assertEquals("vendedor2", agent.getLogin());
        assertEquals(2, agent.getPortafolioId());
        assertEquals("Portafolio consumo", agent.getPortafolioNombre());
        assertTrue(soap.validateAgent("vendedor2", "5678"));

        assertNull(soap.getAgent("vendedor2", "0000"));
        assertFalse(soap.validateAgent("vendedor2", "0000"));
    }

    /** List results are read row by row into the tables: routes, and products with a combo's components and prices. */
    @Test
    public void listsAreStoredWithTheirNestedRows() throws Exception {
        AppDriver.startStandIn();
        assertTrue(soap.getListRutas("1", "1"));
        List<Ruta> routes = new RouteRules(context).getRoutes();
        assertEquals(3, routes.size());
        assertTrue(routes.stream().anyMatch(r -> r.getId() == 12 && r.getNombre().equals("Ruta Norte") && r.getOrden() == 2));

        assertTrue(soap.getListProductos("1", "1"));
        assertTrue(soap.getListaDePrecios("1", "1"));
        List<Producto> products = new ProductoRules(context).getListProducts("", 0, 0, "p.orden", 2);
        assertEquals(11, products.size());
        assertEquals("", products.get(3).getCodigoSap());
        Producto combo = products.get(10);
        assertEquals("Combo desayuno", combo.getNombre());
        assertTrue(combo.EsCombo());
        assertEquals(2.6, combo.getPrecioBase(), 0.001);
        List<Producto> parts = combo.getLstProductosComponentesCombo();
        assertEquals(3, parts.size());
        assertEquals(4, parts.get(1).getId());
        assertEquals(2, parts.get(1).getCant());
        assertEquals(10.0, parts.get(1).getDescuento(), 0.001);
        assertTrue(parts.get(2).EsPromo());
        assertEquals(0.01, parts.get(2).getPrecioBase(), 0.001);
    }

    /** With nothing listening, each call gives the failure value its callers check (null or false). */
    @Test
    public void unreachableServiceGivesTheCallersFailureValues() throws Exception {
        AppDriver.stopStandIn();
        int port = new URL(ServicioSoap.URL).getPort();
        try (Socket ignored = new Socket("127.0.0.1", port)) {
            throw new AssertionError("port " + port + " still serves");
        } catch (java.io.IOException expected) {
            // nothing listens
        }
        assertNull(soap.getDate());
        assertNull(soap.getAgent("vendedor1", "1234"));
        assertFalse(soap.validateAgent("vendedor1", "1234"));
        assertFalse(soap.getListRutas("1", "1"));
    }
}
