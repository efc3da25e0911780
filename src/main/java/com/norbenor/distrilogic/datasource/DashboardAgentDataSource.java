/*
 * Stores and reads an agent's dashboard data in two local tables: a summary table of daily and
 * monthly goals, actuals and projections, and a table of per-brand numerical distribution rows. A
 * private mapper turns each entity into ContentValues before insert, and another rebuilds it from
 * a cursor. The cursor mappers read columns by position, so the column arrays, the projection
 * order and the getter indexes must stay in step. All queries and writes go through the base
 * handle inherited from VentasDataSource. The delete methods take no filter and clear a whole
 * table.
 */
package com.norbenor.distrilogic.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norbenor.distrilogic.entities.AgentDashboardEntity;
import com.norbenor.distrilogic.entities.AgentNumericalDistributionEntity;

import java.util.ArrayList;
import java.util.List;

public class DashboardAgentDataSource extends VentasDataSource {

    private static final String TABLE_SUMMARY_AGENT = "resumen_agente";
    private static final String TABLE_NUMERICAL_DISTRIBUTION = "distribucion_numerica";

    //columnas para las consultas
    private String[] COLUMNS_SUMMARY_AGENT = {
            "agente_id", "anio", "mes", "dia", "fecha", "universo_clientes","numero_clientes_ruta","objetivo_num_pedidos",
            "objetivo_porc_pedidos","objetivo_venta_pedidos","real_num_visitas","real_porc_visitas","real_num_pedidos",
            "real_porc_pedidos", "real_venta_pedidos", "objetivo_venta_mes", "objetivo_num_efectividad",
            "objetivo_porc_efectividad", "real_porc_ventas,real_ventas", "real_num_efectividad",
            "real_porc_efectividad", "proyeccion_venta", "proyeccion_porc", "proyeccion_drop"
    };
    /**
     * Same pattern: "marca_nombre,objetivo_num_clientes" becomes two result columns, so the 9
     * entries give 10 columns, read at indexes 0 to 9.
     */
    private static final String[] COLUMNS_NUMERICAL_DISTRIBUTION = {
            "Id", "anio", "mes", "marca_id", "marca_nombre,objetivo_num_clientes",
            "objetivo_porc_distribucion_numerica", "real_num_clientes",
            "real_porc_distribucion_numerica", "real_num_clientes_faltan"
    };

    public DashboardAgentDataSource(Context context){
        super(context);
    }

    /**
     * Builds an entity from the row the cursor currently points at, so the caller must have moved
     * it there first. An empty cursor yields null. If any read throws, the exception is printed
     * and the partly filled entity is still returned; fields after the failing index keep whatever
     * values the entity was constructed with.
     */
    private AgentDashboardEntity cursorToAgentDashboardDayMonth(Cursor cursor){
        AgentDashboardEntity ad = null;
        if(cursor.getCount() > 0){
            try {
                ad = new AgentDashboardEntity();
                ad.setAgentId(cursor.getInt(0));
                ad.setYear(cursor.getShort(1));
                ad.setMonth(cursor.getShort(2));
                ad.setDay(cursor.getShort(3));
                ad.setCurrentDate(cursor.getString(4));
                ad.setNumberCustomerUniverse(cursor.getShort(5));
                ad.setNumberClientsToVisit(cursor.getShort(6));
                ad.setGoalNumberOrders(cursor.getShort(7));
                ad.setGoalPercentOrders(cursor.getDouble(8));
                ad.setGoalSalesOrders(cursor.getDouble(9));
                ad.setRealNumberVisits(cursor.getShort(10));
                ad.setRealPercentVisits(cursor.getDouble(11));
                ad.setRealNumberOrders(cursor.getShort(12));
                ad.setRealPercentOrders(cursor.getDouble(13));
                ad.setRealSalesOrders(cursor.getDouble(14));
                ad.setGoalSalesMonth(cursor.getDouble(15));
                ad.setGoalNumberEffectiveness(cursor.getShort(16));
                ad.setGoalPercentEffectiveness(cursor.getDouble(17));
                // Indexes 18 and 19 come from the two names packed into one entry of
                // COLUMNS_SUMMARY_AGENT.
                ad.setRealPercentSalesMonth(cursor.getDouble(18));
                ad.setRealSalesMonth(cursor.getDouble(19));
                ad.setRealNumberEffectiveness(cursor.getShort(20));
                ad.setRealPercentEffectiveness(cursor.getDouble(21));
                ad.setProjectionSalesMonth(cursor.getDouble(22));
                ad.setProjectionPercentSalesMonth(cursor.getDouble(23));
                ad.setProjectDropMonth(cursor.getDouble(24));
            }catch (Exception ex){ex.printStackTrace();}
        }
        return ad;
    }
    /**
     * Uses named keys, so the order of these puts does not matter, unlike the cursor mapper. All
     * 25 columns are written, including agente_id.
     */
    private ContentValues getContentValuesAgentDashboardDayMonth(AgentDashboardEntity ad){
        ContentValues values = new ContentValues();
        values.put("agente_id",ad.getAgentId());
        values.put("anio",ad.getYear());
        values.put("mes",ad.getMonth());
        values.put("dia",ad.getDay());
        values.put("fecha",ad.getCurrentDate());
        values.put("universo_clientes",ad.getNumberCustomerUniverse());
        values.put("numero_clientes_ruta",ad.getNumberClientsToVisit());
        values.put("objetivo_num_pedidos",ad.getGoalNumberOrders());
        values.put("objetivo_porc_pedidos",ad.getGoalPercentOrders());
        values.put("objetivo_venta_pedidos",ad.getGoalSalesOrders());
        values.put("real_num_visitas",ad.getRealNumberVisits());
        values.put("real_porc_visitas",ad.getRealPercentVisits());
        values.put("real_num_pedidos",ad.getRealNumberOrders());
        values.put("real_porc_pedidos",ad.getRealPercentOrders());
        values.put("real_venta_pedidos",ad.getRealSalesOrders());
        values.put("objetivo_venta_mes",ad.getGoalSalesMonth());
        values.put("objetivo_num_efectividad",ad.getGoalNumberEffectiveness());
        values.put("objetivo_porc_efectividad",ad.getGoalPercentEffectiveness());
        values.put("real_porc_ventas",ad.getRealPercentSalesMonth());
        values.put("real_ventas",ad.getRealSalesMonth());
        values.put("real_num_efectividad",ad.getRealNumberEffectiveness());
        values.put("real_porc_efectividad",ad.getRealPercentEffectiveness());
        values.put("proyeccion_venta",ad.getProjectionSalesMonth());
        values.put("proyeccion_porc",ad.getProjectionPercentSalesMonth());
        values.put("proyeccion_drop",ad.getProjectDropMonth());
        return values;
    }
    /**
     * Has no empty check and no exception handling, unlike the summary mapper, so the cursor must
     * already be on a valid row. getNumericalDistribution ensures this by calling it only while
     * the cursor is not after the last row.
     */
    private AgentNumericalDistributionEntity cursorToAgentNumericalDistribution(Cursor cursor){
        AgentNumericalDistributionEntity n = new AgentNumericalDistributionEntity();
        n.setId(cursor.getInt(0));
        n.setYear(cursor.getShort(1));
        n.setMonth(cursor.getShort(2));
        n.setBrandId(cursor.getShort(3));
        n.setBrandName(cursor.getString(4));
        n.setGoalNumberClients(cursor.getShort(5));
        n.setGoalPercentNumericalDistribution(cursor.getDouble(6));
        n.setRealNumberClients(cursor.getShort(7));
        n.setRealPercentNumericalDistribution(cursor.getDouble(8));
        n.setRealNumberClientsMissing(cursor.getShort(9));
        return n;
    }
    /**
     * Id is not put, so only the nine data columns are written.
     */
    private ContentValues getContentValuesAgentNumericalDistribution(AgentNumericalDistributionEntity n){
        ContentValues values = new ContentValues();
        values.put("anio",n.getYear());
        values.put("mes",n.getMonth());
        values.put("marca_id",n.getBrandId());
        values.put("marca_nombre",n.getBrandName());
        values.put("objetivo_num_clientes",n.getGoalNumberClients());
        values.put("objetivo_porc_distribucion_numerica",n.getGoalPercentNumericalDistribution());
        values.put("real_num_clientes",n.getRealNumberClients());
        values.put("real_porc_distribucion_numerica",n.getRealPercentNumericalDistribution());
        values.put("real_num_clientes_faltan",n.getRealNumberClientsMissing());
        return values;
    }
    /**
     * Adds one summary row per call. getDashboardResult maps only the first row the query returns,
     * so calling this again without deleteAllSummaryAgent leaves extra rows that it does not
     * return.
     */
    public void insertSummaryAgent(AgentDashboardEntity ad){
        base.insert(TABLE_SUMMARY_AGENT,null,getContentValuesAgentDashboardDayMonth(ad));
    }
    public void insertNumericalDistribution(AgentNumericalDistributionEntity n){
        base.insert(TABLE_NUMERICAL_DISTRIBUTION,null,getContentValuesAgentNumericalDistribution(n));
    }
    /**
     * A null where clause deletes every row of the table.
     */
    public void deleteAllSummaryAgent(){
        base.delete(TABLE_SUMMARY_AGENT, null, null);
    }
    public void deleteAllNumericalDistribution(){
        base.delete(TABLE_NUMERICAL_DISTRIBUTION, null, null);
    }

    /**
     * Queries the whole summary table with no filter or order and maps the first row returned. On
     * an empty table getCount is 0, so the mapper returns null, and callers must handle a null
     * result.
     */
    public AgentDashboardEntity getDashboardResult(){
        Cursor cursor = base.query(TABLE_SUMMARY_AGENT,COLUMNS_SUMMARY_AGENT,null,null,null,null,null);
        cursor.moveToFirst();
        AgentDashboardEntity ad = cursorToAgentDashboardDayMonth(cursor);
        cursor.close();
        return ad;
    }
    /**
     * Collects every numerical distribution row in the order the query returns them. On an empty
     * table moveToFirst leaves the cursor after the last row, so the loop never runs and an empty
     * list is returned.
     */
    public List<AgentNumericalDistributionEntity>getNumericalDistribution(){
        List<AgentNumericalDistributionEntity> ND = new ArrayList<>();
        Cursor cursor = base.query(TABLE_NUMERICAL_DISTRIBUTION,COLUMNS_NUMERICAL_DISTRIBUTION,null,null,null,null,null);
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            AgentNumericalDistributionEntity numericalDistributionEntity = cursorToAgentNumericalDistribution(cursor);
            ND.add(numericalDistributionEntity);
            cursor.moveToNext();
        }
        cursor.close();
        return ND;
    }
    /**
     * Counts summary rows whose agente_id equals agentID; count skips rows where agente_id is
     * null. An aggregate query always returns one row, so total is that count, for example 0 when
     * the agent has no rows.
     */
    public int totalRowsSummaryAgent(int agentID){
        String sql =  "select count(agente_id) as total_filas from resumen_agente\n"
                    + "where (agente_id = " + agentID + ");\n";
        Cursor cursor = base.rawQuery(sql,null);
        int total = 0;
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }
}
