/*
 * Exercises the data rules against the app database under Robolectric: storing and finding an
 * agent, route clients and search, document totals, product prices by group, pending drafts,
 * parameters, promo gift lines and receipt payment lines. Each test writes through a rules class
 * and reads back through the same or a fresh one, so the asserted values come from stored rows
 * rather than the objects handed in. Helpers at the end build the clients, lines, prices and dates
 * the tests insert.
 */
package com.norbenor.distrilogic.rules;

import static org.junit.Assert.*;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ParametroDataSource;
import com.norbenor.distrilogic.entities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    /**
     * Robolectric sets up a fresh application for each test, so rows written by one test are not
     * seen by another.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Offline log-in: the stored agent is found by login and password, not with another password. */
    @Test
    public void storedAgentFoundByLoginAndPasswordOnly() {
        AgentRules rules = new AgentRules(context);
        Agente agent = new Agente();
        agent.setId(7);
        agent.setIdDis(3);
        agent.setLogin("1001");
        agent.setPassword("1234");
        agent.setPortafolioId((short) 2);
        rules.insert(agent);

        Agente found = rules.getAgent("1001", "1234");
        assertEquals(7, found.getId());
        assertEquals(3, found.getIdDis());
        assertEquals(2, found.getPortafolioId());
        // The same login with another password finds no agent at all: null, not a partly filled
        // one.
        assertNull(rules.getAgent("1001", "4321"));
    }

    /** Route clients come in route order; the search matches name or business name. */
    @Test
    public void routeClientsInRouteOrderAndSearched() {
        ClientRules rules = new ClientRules(context);
        rules.insertWebService(client(101, "Tienda Don Pepe", "Jose Perez", 11, 2));
        rules.insertWebService(client(102, "Bodega Maria", "Maria Lopez", 11, 1));
        rules.insertWebService(client(103, "Minimarket Sol", "Pepe Solis", 11, 3));
        rules.insertWebService(client(201, "Tienda Pepe Norte", "Ana Mora", 12, 1));
        // Route 11 only: 102, 101, 103 follow orders 1, 2, 3, and 201 on route 12 is left out.
        assertEquals(List.of(102, 101, 103), route(rules, ""));
        // Lower-case pepe finds 101 by name and 103 by business name, so case is ignored; 102 has
        // no match.
        assertEquals(List.of(101, 103), route(rules, "pepe"));
    }

    /**
     * 10% client discount, 12% IVA. 3 x 10.00, 5%, IVA: gross 30.00, client 3.00, product 1.35 (of
     * 27.00), net 25.65, IVA 3.08. 2 x 4.25, no IVA: gross 8.50, client 0.85, net 7.65.
     */
    @Test
    public void totalsApplyClientThenProductDiscountThenIva() {
        DocumentRules rules = new DocumentRules(context);
        Documento doc = new Documento();
        doc.setPorcDesc(10);
        doc.setPorcIva(12);
        // The returned object is kept, since its id is the one the lines below refer to.
        doc = rules.insert(doc);
        rules.insertDetail(line(doc.getId(), 3, 10.00, 5, true));
        rules.insertDetail(line(doc.getId(), 2, 4.25, 0, false));

        rules.ActualizarTotales(doc);

        Documento d = rules.getDocumento(doc.getId());
        // Gross 30.00 + 8.50 = 38.50, client discount 3.00 + 0.85 = 3.85; subtotalNeto holds only
        // the IVA line, 25.65, and the other field 7.65; IVA 12% of 25.65 = 3.078, so total 25.65
        // + 7.65 + 3.08 = 36.38.
        double[] expected = {38.50, 3.85, 1.35, 25.65, 7.65, 3.08, 36.38};
        double[] actual = {d.getSubtotalBruto(), d.getTotalDescCli(), d.getTotalDescPro(), d.getSubtotalNeto(),
                d.getSubtotalNetoSinImp(), d.getTotalIVA(), d.getTotal()};
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], actual[i], 0.001);
        // The first line's total includes its IVA: 25.65 + 3.078 = 28.728, read as 28.73.
        assertEquals(28.73, new DocumentDetailRules(context).getListDocumentDetail(doc.getId()).get(0).getTotal(), 0.001);
    }

    /** Products of price group 2 at its prices, without combo parts; an ended price is invalid. */
    @Test
    public void productsOfPriceGroupAtItsPrices() {
        ProductoRules rules = new ProductoRules(context);
        String[] names = {"Agua", "Arroz", "Taza", "Gaseosa"};
        for (int id = 1; id <= 4; id++) {
            Producto p = new Producto();
            p.setId(id);
            p.setProductoId(id);
            p.setNombre(names[id - 1]);
            p.setEsComponenteCombo(id == 3);
            rules.insert(p);
        }
        // Group 2 prices: product 1 at 0.30, 3 at 0.50, 4 ended yesterday; product 2 has only a
        // group 1 price.
        price(1, 1, 0.25, 300);
        price(1, 2, 0.30, 300);
        price(2, 1, 1.05, 300);
        price(3, 2, 0.50, 300);
        price(4, 2, 0.80, -1);
        rules.insertPromotion(1, 3, 12, 1, 1, day(-7), day(21)); // gift is a combo part
        rules.insertPromotion(4, 2, 12, 1, 1, day(-7), day(21)); // gift has no price in group 2

        List<Producto> list = rules.getListProducts("", 1, 0, "p.nombre", 2);
        // Arroz has no group 2 price and Taza is a combo part, so two rows remain, sorted by
        // p.nombre; neither promotion adds a row.
        assertEquals(List.of("Agua", "Gaseosa"), list.stream().map(Producto::getNombre).collect(Collectors.toList()));
        assertEquals(0.30, list.get(0).getPrecioBase(), 0.001);
        assertTrue(list.get(0).getEsValidoFechaActual());
        // Gaseosa still appears though its price ended yesterday, flagged invalid rather than
        // dropped.
        assertFalse(list.get(1).getEsValidoFechaActual());
    }

    /** A draft is the pending document of its own distributor and agent only. */
    @Test
    public void pendingDocumentBelongsToItsAgent() {
        DocumentRules rules = new DocumentRules(context);
        Cliente c = client(101, "Tienda Don Pepe", "Jose Perez", 11, 1);
        int draft = rules.getDocumentoPendiente(1, c, 3, 7).getId();
        // The same arguments return the draft already made instead of a new one; changing the last
        // argument from 7 to 8 gives another draft.
        assertEquals(draft, rules.getDocumentoPendiente(1, c, 3, 7).getId());
        assertNotEquals(draft, rules.getDocumentoPendiente(1, c, 3, 8).getId());
    }

    /** Parameters: a missing id reads as an empty one; a fractional valor is kept. */
    @Test
    public void parametersReadByIdKeepTheirValue() {
        ParamsRules rules = new ParamsRules(context);
        Parametro iva = new Parametro();
        iva.setId(20);
        iva.setNombre("IVA 12.5%");
        iva.setValor(12.5);
        rules.insert(iva);
        // An unknown id gives an object with id 0, not null.
        assertEquals(0, rules.getParametro(99).getId());
        ParametroDataSource ds = new ParametroDataSource(context);
        // The data source must be opened before reading and closed after.
        ds.open();
        assertEquals(12.5, ds.getParamentro(20).getValor(), 0.001);
        ds.close();
    }

    /** A promo product's line and its gift line are each held once as the gift comes, grows and goes. */
    @Test
    public void promoLineAndItsGiftAreHeldOnce() {
        Documento doc = new DocumentRules(context).insert(new Documento());
        DocumentDetailRules rules = new DocumentDetailRules(context, doc.getId());
        Producto gift = new Producto();
        gift.setId(6);
        gift.setCant(1);
        Producto p = new Producto();
        p.setId(5);
        p.setAplicaPromo(true);
        p.setCantParaPromo(3);
        p.setLstProductosComponentesCombo(List.of(gift));
        // 3 meets cantParaPromo and adds the gift line; 6 keeps one gift line instead of adding a
        // second; 5 with the promo off removes the gift, leaving the product line alone.
        for (int qty : new int[] {3, 6, 5}) {
            p.setAplicaPromo(qty != 5);
            p.setCant(qty);
            rules.addItem(p);
            assertEquals(qty == 5 ? 1 : 2, rules.getItems().size());
        }
    }

    /** Deleting receipt lines takes those of the receipt given, and the held lines follow. */
    @Test
    public void receiptLinesAreDeletedForTheReceiptGiven() {
        ReciboDetalleRules rules = new ReciboDetalleRules(context, 1);
        rules.addItemCobro(payment(1));
        new ReciboDetalleRules(context, 2).addItemCobro(payment(2));
        // Called on the receipt 1 instance with id 2: only receipt 2's line goes, so the argument,
        // not the instance, picks the receipt.
        rules.deleteAllItesCombros(2);
        assertEquals(1, new ReciboDetalleRules(context, 1).getItemsCobros().size());
        assertTrue(new ReciboDetalleRules(context, 2).getItemsCobros().isEmpty());
        rules.deleteAllItesCombros(1);
        // After deleting its own receipt, the instance's held list is empty too, not just the
        // stored rows.
        assertTrue(rules.getItemsCobros().isEmpty());
    }

    /**
     * One payment line of 10.0 for the given receipt; the other ids are fixed.
     */
    private static ReciboDetalle payment(int receiptId) {
        ReciboDetalle r = new ReciboDetalle();
        r.setDocumentoId(receiptId);
        r.setDocumentoVentaId(7);
        r.setTipoPagoId(1);
        r.setMonto(10.0);
        return r;
    }

    private static Cliente client(int id, String name, String businessName, int route, int order) {
        Cliente c = new Cliente();
        c.setId(id);
        c.setNombre(name);
        c.setRazonSocial(businessName);
        c.setRutaId(route);
        c.setOrden(order);
        return c;
    }

    private static List<Integer> route(ClientRules rules, String search) {
        return rules.getClientsByRoute(11, search).stream().map(Cliente::getId).collect(Collectors.toList());
    }

    private static DocumentoDetalle line(int docId, int qty, double price, double discount, boolean iva) {
        DocumentoDetalle d = new DocumentoDetalle();
        d.setDocumentoId(docId);
        d.setCantidad(qty);
        d.setPrecio(price);
        d.setPorcDesc(discount);
        d.setAplicaIva(iva);
        return d;
    }

    private void price(int productId, int group, double base, int endDays) {
        ListaPrecios lp = new ListaPrecios();
        // group * 100 + productId gives each pair its own id: group 2, product 4 gives 204.
        lp.setId(group * 100 + productId);
        lp.setProductoId(productId);
        lp.setGrupoListaPrecioId(group);
        lp.setPrecioBase(base);
        // Every price began 60 days ago; endDays -1 makes it end yesterday, 300 keeps it running.
        lp.setFechaInicio(day(-60));
        lp.setFechaFin(day(endDays));
        new ListaPreciosRules(context).insert(lp);
    }

    private static String day(int offset) {
        // ISO date at midnight: offset 0 gives today followed by T00:00:00.
        return LocalDate.now().plusDays(offset) + "T00:00:00";
    }
}
