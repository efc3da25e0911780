/*
 * Holds one agent's figures for a given year and month as plain fields: goals and actual results
 * for orders, visits, sales and effectiveness, sales projections, customer counts, a separate day
 * and date string, and a list of AgentNumericalDistributionEntity items. The class computes
 * nothing. Each percentage and projection is stored exactly as supplied rather than derived from
 * its matching goal or real count, so callers must keep related fields consistent. Every field is
 * reached only through its own getter and setter, and the class adds no methods beyond the ones it
 * inherits from EntityBase.
 */
package com.norbenor.distrilogic.entities;

import java.util.List;

public class AgentDashboardEntity extends EntityBase {
    /**
     * Fixed stream version for Java serialization. Changing it makes instances serialized under
     * the old value unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Like every numeric field here, it reads 0 until its setter is called.
     */
    private int agentId;
    /**
     * Year and month are separate shorts with no range check, so nothing here rejects a month
     * outside 1–12.
     */
    private short year;
    private short month;
    /**
     * Counts are shorts and hold at most 32767. A caller that casts a larger int down to short
     * stores a wrapped, possibly negative value, for example (short) 40000 gives -25536.
     */
    private short goalNumberOrders;
    /**
     * Percentages are stored as given. Nothing here computes them from the paired goal and real
     * counts, or fixes whether they are fractions or 0–100 values.
     */
    private double goalPercentOrders;
    private short realNumberOrders;
    private double realPercentOrders;
    private short realNumberVisits;
    private double realPercentVisits;
    private double goalSalesOrders;
    private double realSalesOrders;
    private double goalSalesMonth;
    private double realSalesMonth;
    private double realPercentSalesMonth;
    private short goalNumberEffectiveness;
    private double goalPercentEffectiveness;
    private short realNumberEffectiveness;
    private double realPercentEffectiveness;
    /**
     * Projection and drop figures also come from outside, and the class does no arithmetic on
     * them.
     */
    private double projectionSalesMonth;
    private double projectionPercentSalesMonth;
    private double projectDropMonth;
    private short numberCustomerUniverse;
    private short numberClientsToVisit;
    /**
     * A free-form string with no parsing or format check. It is not kept in sync with the separate
     * numeric day field.
     */
    private String currentDate;
    private short day;

    /**
     * Stays null until the setter is called, so readers must handle a missing list.
     */
    private List<AgentNumericalDistributionEntity> agentNumericalDistributionEntityList;

    public int getAgentId() {
        return agentId;
    }

    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public short getYear() {
        return year;
    }

    public void setYear(short year) {
        this.year = year;
    }

    public short getMonth() {
        return month;
    }

    public void setMonth(short month) {
        this.month = month;
    }

    public short getGoalNumberOrders() {
        return goalNumberOrders;
    }

    public void setGoalNumberOrders(short goalNumberOrders) {
        this.goalNumberOrders = goalNumberOrders;
    }

    public double getGoalPercentOrders() {
        return goalPercentOrders;
    }

    public void setGoalPercentOrders(double goalPercentOrders) {
        this.goalPercentOrders = goalPercentOrders;
    }

    public short getRealNumberOrders() {
        return realNumberOrders;
    }

    public void setRealNumberOrders(short realNumberOrders) {
        this.realNumberOrders = realNumberOrders;
    }

    public double getRealPercentOrders() {
        return realPercentOrders;
    }

    public void setRealPercentOrders(double realPercentOrders) {
        this.realPercentOrders = realPercentOrders;
    }

    public short getRealNumberVisits() {
        return realNumberVisits;
    }

    public void setRealNumberVisits(short realNumberVisits) {
        this.realNumberVisits = realNumberVisits;
    }

    public double getRealPercentVisits() {
        return realPercentVisits;
    }

    public void setRealPercentVisits(double realPercentVisits) {
        this.realPercentVisits = realPercentVisits;
    }

    public double getGoalSalesOrders() {
        return goalSalesOrders;
    }

    public void setGoalSalesOrders(double goalSalesOrders) {
        this.goalSalesOrders = goalSalesOrders;
    }

    public double getRealSalesOrders() {
        return realSalesOrders;
    }

    public void setRealSalesOrders(double realSalesOrders) {
        this.realSalesOrders = realSalesOrders;
    }

    public double getGoalSalesMonth() {
        return goalSalesMonth;
    }

    public void setGoalSalesMonth(double goalSalesMonth) {
        this.goalSalesMonth = goalSalesMonth;
    }

    public double getRealSalesMonth() {
        return realSalesMonth;
    }

    public void setRealSalesMonth(double realSalesMonth) {
        this.realSalesMonth = realSalesMonth;
    }

    public double getRealPercentSalesMonth() {
        return realPercentSalesMonth;
    }

    public void setRealPercentSalesMonth(double realPercentSalesMonth) {
        this.realPercentSalesMonth = realPercentSalesMonth;
    }

    public short getGoalNumberEffectiveness() {
        return goalNumberEffectiveness;
    }

    public void setGoalNumberEffectiveness(short goalNumberEffectiveness) {
        this.goalNumberEffectiveness = goalNumberEffectiveness;
    }

    public double getGoalPercentEffectiveness() {
        return goalPercentEffectiveness;
    }

    public void setGoalPercentEffectiveness(double goalPercentEffectiveness) {
        this.goalPercentEffectiveness = goalPercentEffectiveness;
    }

    public short getRealNumberEffectiveness() {
        return realNumberEffectiveness;
    }

    public void setRealNumberEffectiveness(short realNumberEffectiveness) {
        this.realNumberEffectiveness = realNumberEffectiveness;
    }

    public double getRealPercentEffectiveness() {
        return realPercentEffectiveness;
    }

    public void setRealPercentEffectiveness(double realPercentEffectiveness) {
        this.realPercentEffectiveness = realPercentEffectiveness;
    }

    public double getProjectionSalesMonth() {
        return projectionSalesMonth;
    }

    public void setProjectionSalesMonth(double projectionSalesMonth) {
        this.projectionSalesMonth = projectionSalesMonth;
    }

    public double getProjectionPercentSalesMonth() {
        return projectionPercentSalesMonth;
    }

    public void setProjectionPercentSalesMonth(double projectionPercentSalesMonth) {
        this.projectionPercentSalesMonth = projectionPercentSalesMonth;
    }

    public double getProjectDropMonth() {
        return projectDropMonth;
    }

    public void setProjectDropMonth(double projectDropMonth) {
        this.projectDropMonth = projectDropMonth;
    }

    public short getNumberCustomerUniverse() {
        return numberCustomerUniverse;
    }

    public void setNumberCustomerUniverse(short numberCustomerUniverse) {
        this.numberCustomerUniverse = numberCustomerUniverse;
    }

    public short getNumberClientsToVisit() {
        return numberClientsToVisit;
    }

    public void setNumberClientsToVisit(short numberClientsToVisit) {
        this.numberClientsToVisit = numberClientsToVisit;
    }

    public short getDay() {
        return day;
    }

    public void setDay(short day) {
        this.day = day;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public List<AgentNumericalDistributionEntity> getAgentNumericalDistributionEntityList() {
        return agentNumericalDistributionEntityList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through the
     * getter.
     */
    public void setAgentNumericalDistributionEntityList(List<AgentNumericalDistributionEntity> agentNumericalDistributionEntityList) {
        this.agentNumericalDistributionEntityList = agentNumericalDistributionEntityList;
    }

}
