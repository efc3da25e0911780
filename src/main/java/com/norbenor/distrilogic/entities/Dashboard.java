/*
 * Groups four dashboard summaries, each made of plain public fields set once in its constructor:
 * order totals, sales against budget, receipt amounts by payment type, and visit or coverage
 * counts. The outer class is a Parcelable. writeToParcel writes the four parts with
 * Parcel.writeValue, and the private Parcel constructor, reached through CREATOR, reads them back
 * in the same order. Each part is Serializable so writeValue can store it. None of the summary
 * values is computed here; percentages, coverage, effectiveness and semaphore codes are all stored
 * as supplied.
 */
package com.norbenor.distrilogic.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is a wrapper which unify all the items shown on the dashboard view
 * The nested classes are just wrappers used to organize data into new data structures used to represent a top view of the dashboard
 */
public class Dashboard implements Parcelable {
    /**
     * All four parts start null; writeValue writes a null part as null and reads it back as null.
     */
    private Orders mOrders;
    private Sales mSales;
    private Receipts mReceipts;
    private Accomplishments mAccomplishments;

    public Dashboard() {
    }

    public Orders getOrders() {
        return mOrders;
    }

    public void setOrders(Orders mOrders) {
        this.mOrders = mOrders;
    }

    public Sales getSales() {
        return mSales;
    }

    public void setSales(Sales mSales) {
        this.mSales = mSales;
    }

    public Receipts getReceipts() {
        return mReceipts;
    }

    public void setReceipts(Receipts mReceipts) {
        this.mReceipts = mReceipts;
    }

    public Accomplishments getAccomplishments() {
        return mAccomplishments;
    }

    public void setAccomplishments(Accomplishments mAccomplishments) {
        this.mAccomplishments = mAccomplishments;
    }

    //region Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, because the values
        // are read back by position.
        dest.writeValue(mOrders);
        dest.writeValue(mSales);
        dest.writeValue(mReceipts);
        dest.writeValue(mAccomplishments);
    }

    public static final Creator<Dashboard> CREATOR = new Creator<Dashboard>() {
        @Override
        public Dashboard createFromParcel(Parcel source) {
            return new Dashboard(source);
        }

        @Override
        public Dashboard[] newArray(int size) {
            return new Dashboard[size];
        }
    };

    private Dashboard(Parcel in) {
        // Each value is cast back to its nested type, so the order here must match writeToParcel
        // exactly.
        mOrders = (Orders) in.readValue(Orders.class.getClassLoader());
        mSales = (Sales) in.readValue(Sales.class.getClassLoader());
        mReceipts = (Receipts) in.readValue(Receipts.class.getClassLoader());
        mAccomplishments = (Accomplishments) in.readValue(Accomplishments.class.getClassLoader());
    }
    //endregion

    public static class Orders implements java.io.Serializable {
        /**
         * The nested classes are static, so they hold no reference to an outer Dashboard, and
         * serializing one does not pull in the outer object.
         */
        public double today;
        public double month;

        public Orders(double today, double month) {
            this.today = today;
            this.month = month;
        }
    }

    public static class Sales implements java.io.Serializable {
        public double budget;
        public double sales;
        /**
         * Stored as given rather than computed from budget and sales, so it need not equal sales
         * divided by budget.
         */
        public double percentage;
        /**
         * An int code supplied by the caller; nothing here maps it to a colour or checks its
         * range.
         */
        public int semaphore;

        public Sales(double budget, double sales, double percentage, int semaphore) {
            this.budget = budget;
            this.sales = sales;
            this.percentage = percentage;
            this.semaphore = semaphore;
        }
    }

    public static class Receipts implements java.io.Serializable {
        /**
         * One amount for each payment type, each stored independently; nothing here totals them.
         */
        public double money;
        public double cheque;
        public double retention;
        public double credit_note;
        public double transfer;

        public Receipts(double money, double cheque, double retention, double credit_note, double transfer) {
            this.money = money;
            this.cheque = cheque;
            this.retention = retention;
            this.credit_note = credit_note;
            this.transfer = transfer;
        }
    }

    public static class Accomplishments implements java.io.Serializable {
        public int clients;
        public int visits;
        public int orders;
        public int closed;
        /**
         * Coverage and effectiveness are stored as supplied, not derived from the counts above,
         * and each has its own semaphore code.
         */
        public double coverage;
        public int semaphoreCoverage;
        public double effectiveness;
        public int semaphoreEffectiveness;

        public Accomplishments(int clients, int visits, int orders, int closed, double coverage, int semaphoreCoverage, double effectiveness, int semaphoreEffectiveness) {
            this.clients = clients;
            this.visits = visits;
            this.orders = orders;
            this.closed = closed;
            this.coverage = coverage;
            this.semaphoreCoverage = semaphoreCoverage;
            this.effectiveness = effectiveness;
            this.semaphoreEffectiveness = semaphoreEffectiveness;
        }
    }
}
