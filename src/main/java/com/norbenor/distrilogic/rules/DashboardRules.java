/*
 * Parses one tagged text string into a Dashboard holding orders, sales, receipts and
 * accomplishments. Returns null if any part of the parsing fails.
 */
package com.norbenor.distrilogic.rules;

import com.norbenor.distrilogic.entities.Dashboard;

public class DashboardRules {

    public Dashboard getDashboard(String DashboardString){

        try {

            // Sections are split on two capital letters followed by "$". Index 0 is the text
            // before the first marker and is ignored, and indexes 1 to 4 are read in a fixed
            // order. Example: "AB$CD:10EF:20" splits into "" and "CD:10EF:20".
            String [] mainSplit = DashboardString.split("([A-Z])([A-Z])\\$");

            // Fields are split on two capital letters followed by ":". Index 0 is the text before
            // the first tag, so values start at 1; "CD:10EF:20" gives "", "10", "20".
            String [] ordersComplete = mainSplit[1].split("([A-Z])([A-Z]):");
            String [] salesComplete = mainSplit[2].split("([A-Z])([A-Z]):");
            String [] receiptsComplete = mainSplit[3].split("([A-Z])([A-Z]):");
            String [] accomplishmentsComplete = mainSplit[4].split("([A-Z])([A-Z]):");

            Dashboard dashboard = new Dashboard();

            // Tag letters are thrown away, so values are bound to constructor arguments by
            // position alone.
            Dashboard.Orders orders = new Dashboard.Orders(Double.valueOf(ordersComplete[1]), Double.valueOf(ordersComplete[2]));
            Dashboard.Sales sales = new Dashboard.Sales(Double.valueOf(salesComplete[1]), Double.valueOf(salesComplete[2]), Double.valueOf(salesComplete[3]), Integer.valueOf(salesComplete[4]));
            Dashboard.Receipts receipts = new Dashboard.Receipts(Double.valueOf(receiptsComplete[1]), Double.valueOf(receiptsComplete[2]), Double.valueOf(receiptsComplete[3]), Double.valueOf(receiptsComplete[4]), Double.valueOf(receiptsComplete[5]));
            // The second argument is the sum of fields 2 and 3, which are also passed separately.
            // Fields 4 to 7 are passed in the order 4, 6, 5, 7.
            Dashboard.Accomplishments accomplishments = new Dashboard.Accomplishments(Integer.valueOf(accomplishmentsComplete[1]), Integer.valueOf(accomplishmentsComplete[2])+ Integer.valueOf(accomplishmentsComplete[3]), Integer.valueOf(accomplishmentsComplete[2]), Integer.valueOf(accomplishmentsComplete[3]), Double.valueOf(accomplishmentsComplete[4]), Integer.valueOf(accomplishmentsComplete[6]), Double.valueOf(accomplishmentsComplete[5]), Integer.valueOf(accomplishmentsComplete[7]));

            dashboard.setOrders(orders);
            dashboard.setSales(sales);
            dashboard.setReceipts(receipts);
            dashboard.setAccomplishments(accomplishments);

            return dashboard;

        }catch (Exception e){
            // Any exception gives null: a null input, a missing section or field, or text that
            // does not parse as a number. Callers must check for it.
            return null;
        }

    }
}
