/*
 * Lists the agent's numerical distribution rows in a RecyclerView and shows the customer universe
 * count above them, with both read from DashboardAgentRules when the view is created. The list is
 * handed to ReportNumericalDistributionAdapter; nothing reloads it afterwards, so fresh data
 * appears only when ReportContentFragment rebuilds its pager with a new instance.
 */
package com.norbenor.distrilogic.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseFragment;
import com.norbenor.distrilogic.entities.AgentNumericalDistributionEntity;
import com.norbenor.distrilogic.rules.DashboardAgentRules;
import com.norbenor.distrilogic.ui.adapters.ReportNumericalDistributionAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportNumericalDistributionFragment extends BaseFragment {
    private List<AgentNumericalDistributionEntity> agentNumericalDistributionEntityList;
    private DashboardAgentRules dashboardAgentRules;
    private TextView textViewCustomerUniverse;
    private RecyclerView recyclerViewItemsNumericalDistribution;

    public static ReportNumericalDistributionFragment getInstance(){
        return new ReportNumericalDistributionFragment();
    }

    public ReportNumericalDistributionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_numerical_distribution, container, false);
        // Unlike the day/month page, the rules object here is built from the Application, and in
        // onCreateView rather than in onCreate.
        dashboardAgentRules = new DashboardAgentRules(getActivity().getApplication());
        agentNumericalDistributionEntityList = new ArrayList<>();
        agentNumericalDistributionEntityList = dashboardAgentRules.getNumericalDistributionList();
        textViewCustomerUniverse = (TextView) rootView.findViewById(R.id.text_view_report_dn_customer_universe);
        recyclerViewItemsNumericalDistribution= (RecyclerView) rootView.findViewById(R.id.recyclerview_items_numerical_distribution);
        // The RecyclerView lays out no rows until a layout manager is set; the default orientation
        // stacks one row per entity vertically.
        recyclerViewItemsNumericalDistribution.setLayoutManager(new LinearLayoutManager(getContext()));
        ReportNumericalDistributionAdapter reportNumericalDistributionAdapter = new ReportNumericalDistributionAdapter(this.getContext(), agentNumericalDistributionEntityList);
        recyclerViewItemsNumericalDistribution.setAdapter(reportNumericalDistributionAdapter);
        // The label and the value are joined with one space, matching the customer universe line
        // on the day/month page.
        textViewCustomerUniverse.setText(getString(R.string.dashboard_customer_universe) + " " + dashboardAgentRules.getCustomerUniverse());

        return rootView;
    }
}
