package com.norbenor.distrilogic.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.norbenor.distrilogic.entities.ListaPrecios;
import com.norbenor.distrilogic.entities.Producto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductoRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ProductoRules rules = new ProductoRules(context);
    private final ListaPreciosRules prices = new ListaPreciosRules(context);

    /**
     * The order's product list (SaleProductsActivity) for price group 2 and channel 1: only products
     * priced in group 2, with group 2's price, the channel's current discount, no combo components,
     * and a product whose group-2 price has ended marked as not valid today.
     */
    @Test
    public void listForPriceGroupHasOnlyItsProductsAtItsPrices() {
        product(1, "Agua sin gas", false);
        product(2, "Arroz", false);
        product(3, "Taza promocional", true);
        product(4, "Gaseosa cola", false);
        price(101, 1, 1, 0.25, -30, 300);
        price(201, 1, 2, 0.30, -30, 300);
        price(102, 2, 1, 1.05, -30, 300);
        price(203, 3, 2, 0.50, -30, 300);
        price(204, 4, 2, 0.80, -60, -1);
        rules.insertDiscount(1, "Descuento agua", 1, 5.0, day(-5), day(10));

        List<Producto> list = rules.getListProducts("", 1, 0, "p.nombre", 2);
        assertEquals(2, list.size());
        Producto water = list.get(0);
        assertEquals("Agua sin gas", water.getNombre());
        assertEquals(0.30, water.getPrecioBase(), 0.001);
        assertEquals(0.38, water.getPrecioPvp(), 0.001);
        assertEquals(5.0, water.getDescuento(), 0.001);
        assertTrue(water.getEsValidoFechaActual());
        assertEquals("Gaseosa cola", list.get(1).getNombre());
        assertFalse(list.get(1).getEsValidoFechaActual());

        assertEquals(1, rules.getListProducts("P004", 1, 0, "p.nombre", 2).size());
        assertEquals(1.05, rules.getListProducts("", 1, 0, "p.nombre", 1).get(1).getPrecioBase(), 0.001);
    }

    private void product(int id, String name, boolean comboComponent) {
        Producto p = new Producto();
        p.setId(id);
        p.setProductoId(id);
        p.setNombre(name);
        p.setCodigo("P00" + id);
        p.setEsComponenteCombo(comboComponent);
        rules.insert(p);
    }

    private void price(int id, int productId, int group, double base, int fromDays, int toDays) {
        ListaPrecios lp = new ListaPrecios();
        lp.setId(id);
        lp.setProductoId(productId);
        lp.setGrupoListaPrecioId(group);
        lp.setPrecioBase(base);
        lp.setPrecioPvp(Math.round(base * 125) / 100.0);
        lp.setFechaInicio(day(fromDays));
        lp.setFechaFin(day(toDays));
        prices.insert(lp);
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset) + "T00:00:00";
    }
}
