/*
 * Routes product reads and writes through ProductoDataSource. Each method opens the data source
 * built in the constructor, makes one call and closes it. Besides products, it inserts and clears
 * combo members, promotions and discounts, and each group has its own insert and delete method.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.ProductoDataSource;
import com.norbenor.distrilogic.entities.Producto;

import java.util.List;

public class ProductoRules {

    private ProductoDataSource dataSourceProduct;

    public ProductoRules(Context context) {
        dataSourceProduct = new ProductoDataSource(context);
    }

    /**
     * Always passes 0 as the middle argument of getProducto, so only the product id and the price
     * list vary between lookups made here.
     */
    public Producto getProducto(int id, int precioId) {
        dataSourceProduct.open();
        Producto producto = dataSourceProduct.getProducto(id, 0, precioId);
        dataSourceProduct.close();

        return producto;
    }

    /**
     * All five filters go to the data source unchanged; matching on code, seller, price list,
     * search text and company happens there.
     */
    public List<Producto> getListProducts(String codigo, int idVendedor,
                                          int listaPrecioId, String criterioBusqueda, int empresaId) {
        dataSourceProduct.open();
        List<Producto> productosList = dataSourceProduct.getListProductos(codigo, idVendedor,
                listaPrecioId, criterioBusqueda, empresaId);
        dataSourceProduct.close();

        return productosList;
    }

    /**
     * The Double from the data source is unboxed to a primitive double on return.
     */
    public double getDescuentoProducto(int productoId, int listaDescuentoId) {
        dataSourceProduct.open();
        Double descuento = dataSourceProduct.getDescuentoProducto(productoId, listaDescuentoId);
        dataSourceProduct.close();

        return descuento;
    }

    public List<Producto> getProductosByCriterio(String criterio, int listaPreciosId) {
        dataSourceProduct.open();
        List<Producto> listaProductos = dataSourceProduct.getProductoAll(criterio,
                listaPreciosId);
        dataSourceProduct.close();

        return listaProductos;

    }

    public void insert(Producto producto) {
        dataSourceProduct.open();
        dataSourceProduct.insertProducto(producto);
        dataSourceProduct.close();
    }

    public void insertCombo(int comboId, Producto producto) {
        dataSourceProduct.open();
        dataSourceProduct.insertProductosCombo(comboId, producto);
        dataSourceProduct.close();
    }

    /**
     * Dates arrive as strings and are forwarded without parsing or range checks, so their format
     * is set between the caller and the data source.
     */
    public void insertPromotion(int promocionId, int productoId,
                                int listaPrecio, int unidadVenta, int cantidadPaga,
                                String fechaPromocionInicio, String fechaPromocionFin) {
        dataSourceProduct.open();
        dataSourceProduct.insertProductosPromocion(promocionId, productoId,
                listaPrecio, unidadVenta, cantidadPaga,
                fechaPromocionInicio, fechaPromocionFin);
        dataSourceProduct.close();
    }

    /**
     * motivoId is a String here while the other ids are int. It is forwarded as is, together with
     * the line number and the discount value.
     */
    public void insertDiscount(int productoId, String motivoId,
                               int linea, double descuento,
                               String fechaInicioDescuento, String fechaFinDescuento) {
        dataSourceProduct.open();
        dataSourceProduct.insertProductosDescuento(productoId, motivoId,
                linea, descuento, fechaInicioDescuento, fechaFinDescuento);

        dataSourceProduct.close();
    }

    public void deleteAll() {
        dataSourceProduct.open();
        dataSourceProduct.deleteProductoAll();
        dataSourceProduct.close();
    }

    public void deleteAllCombos() {
        dataSourceProduct.open();
        dataSourceProduct.deleteProductoComboAll();
        dataSourceProduct.close();
    }

    public void deleteAllPromotions() {
        dataSourceProduct.open();
        dataSourceProduct.deleteProductoPromocionAll();
        dataSourceProduct.close();
    }

    public void deleteAllDiscount() {
        dataSourceProduct.open();
        dataSourceProduct.deleteDiscountAll();
        dataSourceProduct.close();
    }
}
