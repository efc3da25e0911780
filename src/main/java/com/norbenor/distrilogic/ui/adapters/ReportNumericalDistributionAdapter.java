/*
 * Shows a per-brand report row comparing the goal against the real numerical distribution: client
 * counts, percentages and the number of missing clients. Percentages are rounded by Utils.round to
 * 2 places, then formatted with exactly two decimals by a shared NumberFormat built once in the
 * constructor. The real percentage is coloured green only when it is strictly above the goal, and
 * red otherwise.
 */
package com.norbenor.distrilogic.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbenor.distrilogic.R;
import com.norbenor.distrilogic.entities.AgentNumericalDistributionEntity;
import com.norbenor.distrilogic.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class ReportNumericalDistributionAdapter extends RecyclerView.Adapter<ReportNumericalDistributionAdapter.NumericalDistributionViewHolder> {

    private Context context;
    private List<AgentNumericalDistributionEntity> agentNumericalDistributionEntityList;
    private int layout;
    /**
     * Shared by every bind. It is built from the default locale, so the decimal separator and
     * grouping follow the device settings.
     */
    private NumberFormat numberFormat;

    public ReportNumericalDistributionAdapter(Context context, List<AgentNumericalDistributionEntity> agentNumericalDistributionEntityList){
        this.context = context;
        this.agentNumericalDistributionEntityList = agentNumericalDistributionEntityList;
        // Fixing both the minimum and the maximum at 2 keeps trailing zeros. For example, 12.3 is
        // shown as 12.30 with a dot-decimal locale.
        numberFormat = DecimalFormat.getInstance();
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(2);
    }

    @Override
    public NumericalDistributionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate( R.layout.items_report_numerical_distribution, null, false);
        return new NumericalDistributionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NumericalDistributionViewHolder holder, int position) {
        holder.textViewProductBrand.setText(this.agentNumericalDistributionEntityList.get(position).getBrandName());
        holder.textViewGalClientNumberDN.setText( String.valueOf( this.agentNumericalDistributionEntityList.get(position).getGoalNumberClients() ) );
        // Builds the text from the formatted number plus " %". For example, a goal of 66.666 is
        // rounded to 2 places and shown as "66.67 %" with a dot-decimal locale.
        holder.textViewGoalClientPercentDN.setText( numberFormat.format(Utils.round( this.agentNumericalDistributionEntityList.get(position).getGoalPercentNumericalDistribution(), 2) ) + " %" );
        holder.textViewRealClientNumberDN.setText( String.valueOf( this.agentNumericalDistributionEntityList.get(position).getRealNumberClients() ) );
        holder.textViewRealClientPercentDN.setText( numberFormat.format(Utils.round( this.agentNumericalDistributionEntityList.get(position).getRealPercentNumericalDistribution(), 2) ) + " %" );

        // The comparison is strict and uses the unrounded values. For example, a real of 40.0
        // against a goal of 40.0 is coloured red, and only 40.01 or more turns green.
        if( this.agentNumericalDistributionEntityList.get(position).getRealPercentNumericalDistribution() > this.agentNumericalDistributionEntityList.get(position).getGoalPercentNumericalDistribution() )
            holder.textViewRealClientPercentDN.setTextColor( context.getResources().getColor(R.color.distrilogic_green_lite) );
        else
            holder.textViewRealClientPercentDN.setTextColor( context.getResources().getColor(R.color.distrilogic_red) );

        // The missing-client count is shown as a plain integer string, with no locale formatting.
        holder.textViewRRealClientNumberMissingDN.setText( String.valueOf( this.agentNumericalDistributionEntityList.get(position).getRealNumberClientsMissing() ) );
    }

    @Override
    public int getItemCount() {
        return this.agentNumericalDistributionEntityList.size();
    }

    /**
     * Caches the six report TextViews once per inflated row, so binds avoid repeated findViewById
     * lookups.
     */
    public class NumericalDistributionViewHolder extends RecyclerView.ViewHolder{

        TextView textViewProductBrand;
        TextView textViewGalClientNumberDN;
        TextView textViewGoalClientPercentDN;
        TextView textViewRealClientNumberDN;
        TextView textViewRealClientPercentDN;
        TextView textViewRRealClientNumberMissingDN;

        public NumericalDistributionViewHolder(View itemView) {
            super(itemView);
            textViewProductBrand                = itemView.findViewById(R.id.text_view_product_brand);
            textViewGalClientNumberDN           = itemView.findViewById(R.id.text_view_goal_client_number_dn);
            textViewGoalClientPercentDN         = itemView.findViewById(R.id.text_view_goal_client_percent_dn);
            textViewRealClientNumberDN          = itemView.findViewById(R.id.text_view_real_client_number_dn);
            textViewRealClientPercentDN         = itemView.findViewById(R.id.text_view_real_client_percent_dn);
            textViewRRealClientNumberMissingDN  = itemView.findViewById(R.id.text_view_real_client_number_missing_dn);
        }
    }

}
