/*
 * Checks ServicioSoap against real HTTP responses, with AppDriver.startStandIn or stopStandIn
 * setting up what answers before each test. Results are checked either directly or by reading
 * back, through ProductoRules, the rows a list download stored. The tests fix the failure values
 * callers rely on: null for a single object and false for a list download. Those values hold both
 * when nothing listens and when the response carries a nil result.
 */
package com.norbenor.distrilogic.services;

import static org.junit.Assert.*;

import com.norbenor.distrilogic.AppDriver;
import com.norbenor.distrilogic.entities.Agente;
import com.norbenor.distrilogic.entities.Producto;
import com.norbenor.distrilogic.rules.ProductoRules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** ServicioSoap over the ksoap2 replacement, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServicioSoapTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own ServicioSoap on
     * the Robolectric application context.
     */
    private final ServicioSoap soap = new ServicioSoap(RuntimeEnvironment.getApplication());

    @Test
    public void agentIsReadFromTheServerOnlyWithItsPassword() throws Exception {
        AppDriver.startStandIn();
        Agente agent = soap.getAgent("1002", "5678");
        assertEquals(2, agent.getId());
        assertEquals("Lucia Paredes", agent.getNombre());
        assertEquals(2, agent.getPortafolioId());
        assertEquals("Portafolio consumo", agent.getPortafolioNombre());
        // The same agent code with a wrong password yields null from getAgent and false from
        // validateAgent, not an exception.
        assertNull(soap.getAgent("1002", "0000"));
        assertFalse(soap.validateAgent("1002", "0000"));
    }

    /** List rows are read by position into the tables: products, a nil code, a combo's nested components. */
    @Test
    public void listsAreStoredWithTheirNestedRows() throws Exception {
        AppDriver.startStandIn();
        // Both downloads report success as true before the stored rows are read back.
        assertTrue(soap.getListProductos("1", "1"));
        assertTrue(soap.getListaDePrecios("1", "1"));
        // The rows come back ordered by p.orden, which fixes which product sits at index 3 and
        // which at index 10.
        List<Producto> products = new ProductoRules(RuntimeEnvironment.getApplication()).getListProducts("", 0, 0, "p.orden", 2);
        assertEquals(11, products.size());
        // A product whose code arrives as nil is stored and read back as an empty string, not
        // null.
        assertEquals("", products.get(3).getCodigoSap());
        Producto combo = products.get(10);
        // The eleventh product is a combo; its nested component rows come back as its own list of
        // three parts.
        assertEquals(2.6, combo.getPrecioBase(), 0.001);
        List<Producto> parts = combo.getLstProductosComponentesCombo();
        assertEquals(3, parts.size());
        assertEquals(2, parts.get(1).getCant());
        assertTrue(parts.get(2).EsPromo());
    }

    /** With nothing listening, each call gives the failure value its callers check. */
    @Test
    public void unreachableServiceGivesTheCallersFailureValues() throws Exception {
        AppDriver.stopStandIn();
        // With nothing listening, every call returns its failure value instead of throwing.
        assertNull(soap.getDate());
        assertNull(soap.getAgent("1001", "1234"));
        assertFalse(soap.getListRutas("1", "1"));
    }

    /** A list the service sends as nil gives false, the failure value the download checks. */
    @Test
    public void nilListGivesFalse() throws Exception {
        AppDriver.stopStandIn();
        // A SOAP 1.1 envelope whose getRuteroAgenteResult element carries xsi:nil="true".
        byte[] nil = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<s:Body><getRuteroAgenteResponse xmlns=\"http://distrilogic/\"><getRuteroAgenteResult i:nil=\"true\"/>"
                + "</getRuteroAgenteResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", new URL(ServicioSoap.URL).getPort()), 0);
        server.createContext("/", x -> {
            // A fixed-length response: the length given to sendResponseHeaders must equal the
            // number of bytes written.
            x.sendResponseHeaders(200, nil.length);
            x.getResponseBody().write(nil);
            x.close();
        });
        server.start();
        try {
            assertFalse(soap.getListRuteroAgente("1", "1"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails, so later tests can
            // bind it again.
            server.stop(0);
        }
    }
}
