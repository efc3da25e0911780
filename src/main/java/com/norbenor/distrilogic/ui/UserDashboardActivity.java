/*
 * Hosts two report fragments in a swipeable pager with matching tabs. onCreate inflates the
 * layout, binds the tab layout to the pager, fills an adapter with each fragment and its tab
 * title, and sets that adapter on the pager.
 */
package com.norbenor.distrilogic.ui;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.custom.BaseActivity;
import com.norbenor.distrilogic.ui.adapters.ViewPagerAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Actividad con el pager de reportes
 */
public class UserDashboardActivity extends BaseActivity {

    //Componentes graficos
    private TabLayout tabLayoutReports;
    private ViewPager viewPagerReports;

    /**
     * On create activity
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_dashboard);
        //Componentes graficos
        tabLayoutReports = (TabLayout) findViewById(R.id.tab_layout_report);
        viewPagerReports = (ViewPager) findViewById(R.id.view_pager_report);
        //Tab Layout
        tabLayoutReports.setupWithViewPager(viewPagerReports);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of the addFragments calls sets the page order, so the day report is the first
        // page.
        viewPagerAdapter.addFragments(new ReportDayMonthFragment(), "DÍA");
        viewPagerAdapter.addFragments(new ReportNumericalDistributionFragment(), "DIS. NUMÉRICA");
        // The tab layout was bound before any adapter existed. Through setupWithViewPager's
        // adapter listener it picks up this adapter and builds its tabs from it.
        viewPagerReports.setAdapter(viewPagerAdapter);
    }
}
