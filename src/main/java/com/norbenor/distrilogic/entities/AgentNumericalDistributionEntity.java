/*
 * Plain data holder for one brand in one year and month: goal and real client counts with their
 * percentages, plus a count of clients missing, each behind a getter and setter with no checks and
 * no derived value. Id, name and Java serialization come from EntityBase.
 */
package com.norbenor.distrilogic.entities;

/**
 * One brand's numerical distribution for the agent's month.
 */
public class AgentNumericalDistributionEntity extends EntityBase {
    /**
     * Fixed stream version; without it the JVM computes one from the class shape, and any field
     * change would make older serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Year and month are stored as given; nothing checks their range.
     */
    private short year;
    private short month;
    private short brandId;
    private String brandName;
    private short goalNumberClients;
    /**
     * Percentages are set apart from the counts; nothing here derives one from the other, so they
     * can disagree.
     */
    private double goalPercentNumericalDistribution;
    private short realNumberClients;
    private double realPercentNumericalDistribution;
    /**
     * A short holds at most 32767; a larger int cast to short before the setter wraps to a
     * negative count.
     */
    private short realNumberClientsMissing;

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

    public short getBrandId() {
        return brandId;
    }

    public void setBrandId(short brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public short getGoalNumberClients() {
        return goalNumberClients;
    }

    public void setGoalNumberClients(short goalNumberClients) {
        this.goalNumberClients = goalNumberClients;
    }

    public double getGoalPercentNumericalDistribution() {
        return goalPercentNumericalDistribution;
    }

    public void setGoalPercentNumericalDistribution(double goalPercentNumericalDistribution) {
        this.goalPercentNumericalDistribution = goalPercentNumericalDistribution;
    }

    public short getRealNumberClients() {
        return realNumberClients;
    }

    public void setRealNumberClients(short realNumberClients) {
        this.realNumberClients = realNumberClients;
    }

    public double getRealPercentNumericalDistribution() {
        return realPercentNumericalDistribution;
    }

    public void setRealPercentNumericalDistribution(double realPercentNumericalDistribution) {
        this.realPercentNumericalDistribution = realPercentNumericalDistribution;
    }

    public short getRealNumberClientsMissing() {
        return realNumberClientsMissing;
    }

    public void setRealNumberClientsMissing(short realNumberClientsMissing) {
        this.realNumberClientsMissing = realNumberClientsMissing;
    }
}
