/*
 * Stores, clears and reads an agent's dashboard summary and numerical-distribution rows through
 * DashboardAgentDataSource. getDashboardShowResult reads the stored summary, adds the visit, order
 * and sales totals from DocumentoDataSource, and recomputes the real counts and percentages on the
 * returned object. getCustomerUniverse reads the same stored summary but returns only its customer
 * universe. Each method opens and closes its data source around its own calls.
 */
package com.norbenor.distrilogic.rules;

import android.content.Context;

import com.norbenor.distrilogic.datasource.DashboardAgentDataSource;
import com.norbenor.distrilogic.datasource.DocumentoDataSource;
import com.norbenor.distrilogic.entities.AgentDashboardEntity;
import com.norbenor.distrilogic.entities.AgentNumericalDistributionEntity;

import java.util.List;

public class DashboardAgentRules {

    private Context context;
    private DashboardAgentDataSource dashboardAgentDataSource;
    /**
     * Used only by getDashboardShowResult, to read totals from documents.
     */
    private DocumentoDataSource documentoDataSource;

    public DashboardAgentRules(Context context)
    {
        this.context = context;
        this.dashboardAgentDataSource = new DashboardAgentDataSource(this.context);
        this.documentoDataSource = new DocumentoDataSource(this.context);
    }

    public void insertDashboardAgent(AgentDashboardEntity entity)
    {
        this.dashboardAgentDataSource.open();
        this.dashboardAgentDataSource.insertSummaryAgent(entity);
        this.dashboardAgentDataSource.close();
    }

    /**
     * The boolean is true on every return; it does not report what the insert did, and the same
     * holds for both delete methods.
     */
    public boolean insertNumericalDistribution(AgentNumericalDistributionEntity entity)
    {
        this.dashboardAgentDataSource.open();
        this.dashboardAgentDataSource.insertNumericalDistribution(entity);
        this.dashboardAgentDataSource.close();

        return true;
    }

    public boolean deleteAllSummaryAgent(){
        this.dashboardAgentDataSource.open();
        this.dashboardAgentDataSource.deleteAllSummaryAgent();
        this.dashboardAgentDataSource.close();

        return true;
    }

    public boolean deleteAllNumericalDistribution(){
        this.dashboardAgentDataSource.open();
        this.dashboardAgentDataSource.deleteAllNumericalDistribution();
        this.dashboardAgentDataSource.close();

        return true;
    }

    /**
     * Returns the data source's count for the agent; the initial 0 is always overwritten.
     */
    public int totalRowsSummaryAgent(int agentId){

        int totalRows=0;
        this.dashboardAgentDataSource.open();
        totalRows = this.dashboardAgentDataSource.totalRowsSummaryAgent(agentId);
        this.dashboardAgentDataSource.close();

        return totalRows;
    }

    /**
     * Returns null when no summary is stored, though the document totals are still queried.
     * Otherwise the stored real counts are raised by the document totals and each percentage is
     * recomputed from the raised count. The stored row itself is not written back.
     */
    public AgentDashboardEntity getDashboardShowResult(){

        this.dashboardAgentDataSource.open();
        AgentDashboardEntity result = this.dashboardAgentDataSource.getDashboardResult();
        this.dashboardAgentDataSource.close();

        this.documentoDataSource.open();
        int numberClientsVisit = this.documentoDataSource.getVisitsTotal();
        DocumentoDataSource.Orders documentOrders = this.documentoDataSource.getOrdersTotalAndOrderSales();
        // Both sources are closed before any arithmetic, so the computation below touches no
        // database.
        this.documentoDataSource.close();

        if(result != null) {

            // Stored visits plus visits counted from documents, narrowed to short to fit the
            // setter.
            short currentRealNumberVisits = (short) (result.getRealNumberVisits() + numberClientsVisit);
            result.setRealNumberVisits(currentRealNumberVisits);

            // With no clients to visit the percent is set to 0.0; double division by zero would
            // give Infinity or NaN. Example: 12 real visits against 40 clients to visit gives
            // 30.0.
            if(result.getNumberClientsToVisit() > 0) {
                double currentPercentRealVisits = (Double.valueOf(result.getRealNumberVisits()) / Double.valueOf(result.getNumberClientsToVisit())) * 100;
                result.setRealPercentVisits(currentPercentRealVisits);
            }else{
                result.setRealPercentVisits(0.0);
            }

            //ORDER
            short currentRealNumberOrders = (short)(result.getRealNumberOrders() + documentOrders.numClients);
            result.setRealNumberOrders(currentRealNumberOrders);

            // Orders are measured against the same clients-to-visit figure as visits, using the
            // count just raised by numClients.
            if(result.getNumberClientsToVisit() > 0) {
                double currentPercentRealOrders = (Double.valueOf(result.getRealNumberOrders()) / Double.valueOf(result.getNumberClientsToVisit())) * 100;
                result.setRealPercentOrders(currentPercentRealOrders);
            }else{
                result.setRealPercentOrders(0.0);
            }

            // Sales are added as a double with no narrowing, unlike the counts.
            double currentRealSalesOrders = result.getRealSalesOrders() + documentOrders.total;
            result.setRealSalesOrders(currentRealSalesOrders);
            System.out.println("Real Orders Day:" + String.valueOf(result.getRealSalesOrders()));

            // Effectiveness grows by the same numClients as orders, so both counts rise by the
            // same amount.
            short currentRealNumberEffectiveness = (short)(result.getRealNumberEffectiveness() + documentOrders.numClients);
            result.setRealNumberEffectiveness(currentRealNumberEffectiveness);

            // Effectiveness is measured against the customer universe, not clients to visit.
            // Example: 15 against a universe of 60 gives 25.0; a universe of 0 gives 0.0.
            if(result.getNumberCustomerUniverse() > 0) {
                double currentRealPercentEffectiveness = (Double.valueOf(result.getRealNumberEffectiveness()) / Double.valueOf(result.getNumberCustomerUniverse())) * 100;
                result.setRealPercentEffectiveness(currentRealPercentEffectiveness);
            }else{
                result.setRealPercentEffectiveness(0.0);
            }

        }

        return result;

    }

    public List<AgentNumericalDistributionEntity> getNumericalDistributionList(){

        this.dashboardAgentDataSource.open();
        List<AgentNumericalDistributionEntity> numericalDistributionList =  this.dashboardAgentDataSource.getNumericalDistribution();
        this.dashboardAgentDataSource.close();

        return numericalDistributionList;
    }

    /**
     * Returns 0 when no summary row is stored.
     */
    public int getCustomerUniverse(){

        int customerUniverse=0;

        this.dashboardAgentDataSource.open();
        AgentDashboardEntity result = this.dashboardAgentDataSource.getDashboardResult();
        this.dashboardAgentDataSource.close();

        if(result != null){
            customerUniverse = result.getNumberCustomerUniverse();
        }

        return customerUniverse;
    }
}
